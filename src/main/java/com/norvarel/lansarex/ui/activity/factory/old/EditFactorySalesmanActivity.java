/*
 * Shows the salesmen of one factory and lets the user add one by phone number, delete one, move
 * one up a place, or switch one between level 2 and level 3, each through its own network request.
 * onCreate reads the factory id from the intent. initViews builds the list, its footer and
 * pull-to-refresh, then starts the first load, and setListeners wires the clicks. The adapter's
 * list, read through getData, is the shared state: each success handler edits it in place and
 * sends a position-specific notify, and the item animator's finish callbacks then rebind
 * everything. Successful add, delete, move and level changes broadcast refreshWebAction, and a
 * verification error blanks the stored token and opens the login screen.
 */
package com.norvarel.lansarex.ui.activity.factory.old;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.factory.FactorySalesmanDetailData;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.ui.adapter.ShowSalesmanRecyclerViewAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.recyclerview.animation.AnimationCallbacks;
import com.norvarel.lansarex.ui.custom.recyclerview.animation.CustomItemAnimator;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.LoginCacheCleaner;
import com.norvarel.lansarex.utils.api.LoginStatusChecker;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.lzy.okgo.model.HttpParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 标题：编辑工厂业务员
 */

public class EditFactorySalesmanActivity extends BaseActivity implements View.OnClickListener,
        ShowSalesmanRecyclerViewAdapter.OnSalesmanOperationListener {
    private ImageView backButton;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Owns the row list that every request handler reads and changes through getData, and carries
     * the footer view as its last row.
     */
    private ShowSalesmanRecyclerViewAdapter adapter;
    /**
     * Footer row holding the add-salesman entry; it is shown only while fewer than six salesmen
     * are listed, so hiding it also removes the way to add more.
     */
    private View footerView;
    private RelativeLayout relativeCommitLayout;
    private LinearLayout linearCommitLayout;
    private LinearLayoutManager layoutManager;
    /**
     * Kept as a field so the add, delete and move handlers can call prepareAdd or prepareRemove
     * right before the matching adapter notification.
     */
    private CustomItemAnimator itemAnimator;
    /**
     * Serializes the whole salesman list for the move request in moveSalesman.
     */
    private Gson gson;
    /**
     * Sent with every request as shop_id or factory_id; stays 0 when the launching intent carries
     * no factory id.
     */
    private int factoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_salesman);
        factoryId = getIntent().getIntExtra(ExtraKeys.factoryId, 0);

        // Must run before setListeners. That method uses backButton, linearCommitLayout
        // and adapter, which are only assigned here, so swapping the two calls throws a
        // NullPointerException.
        initViews();
        setListeners();
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        linearCommitLayout.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
    }

    private void initViews() {
        gson = new Gson();

        //初始化布局
        backButton = (ImageView) findViewTyped(R.id.edit_salesman_iv_back);
        recyclerView = (RecyclerView) findViewTyped(R.id.edit_salesman_rv_list);
        refreshLayout = (SwipeRefreshLayout) findViewTyped(R.id.swipeRefreshLayout);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // When an add or remove animation ends, the whole data set is rebound, so every row is
        // refreshed and not only the inserted or removed one.
        itemAnimator = new CustomItemAnimator(1.0F, new AnimationCallbacks.Listener() {
            @Override
            public void onAddFinished() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onRemoveFinished() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        recyclerView.setItemAnimator(itemAnimator);
        // Both animations take 300 ms, and the callbacks above fire once they finish.
        recyclerView.getItemAnimator().setAddDuration(300);
        recyclerView.getItemAnimator().setRemoveDuration(300);
        // Tells RecyclerView that changes to the items don't change the size of the view itself,
        // so item changes don't force a relayout of the whole list.
        recyclerView.setHasFixedSize(true);

        // Starts empty; loadSalesmen fills it through setData once the server answers.
        adapter = new ShowSalesmanRecyclerViewAdapter(recyclerView, new ArrayList<FactorySalesmanDetailData>(), this);
        recyclerView.setAdapter(adapter);

        // Inflated without a parent and attached as the adapter footer, and the two commit layouts
        // are then looked up inside this footer view.
        footerView = View.inflate(this, R.layout.item_salesman_list_footer, null);
        adapter.addFooterView(footerView);
        relativeCommitLayout = (RelativeLayout) footerView.findViewById(R.id.add_salesman_rl_commit);
        linearCommitLayout = (LinearLayout) footerView.findViewById(R.id.add_salesman_ll_commit);

        // No paging here, since loadSalesmen asks for the full list and sends no page parameter.
        adapter.setLoadMoreEnabled(false);

        // 设置下拉刷新进度条的颜色
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.srl_color1),
                getResources().getColor(R.color.srl_color2));
        //设置监听器
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads the whole list, and every callback of loadSalesmen turns the
                // spinner off again.
                refreshLayout.setRefreshing(true);
                loadSalesmen();
            }
        });

        // First load, run while onCreate is still executing, before setListeners has wired the
        // clicks.
        loadSalesmen();
    }

    /**
     * Fetches the factory's salesmen with a GET and replaces the adapter contents. Every outcome
     * (success, verify error, other error, null body, failure) switches the refresh spinner off,
     * so a pull-to-refresh never stays spinning.
     */
    private void loadSalesmen() {
        HttpRequester<BaseResponseBean<List<FactorySalesmanDetailData>>> httpRequester = new HttpRequester<>(
                EditFactorySalesmanActivity.this);
        Type type = new TypeToken<BaseResponseBean<List<FactorySalesmanDetailData>>>() {
        }.getType();
        // Plain string concatenation: with factoryId 12 the URL ends in shop_id=12, and the
        // constant must already supply any separator that goes before it.
        String url = UrlConstants.shopServantListQuery + "shop_id=" + factoryId;
        httpRequester.getForType(url, type, getClass().getSimpleName());

        httpRequester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<List<FactorySalesmanDetailData>>>() {
            @Override
            public void success(BaseResponseBean<List<FactorySalesmanDetailData>> bean) {
                handleSuccess(bean);
            }

            @Override
            public void errorDueToVerify(BaseResponseBean<List<FactorySalesmanDetailData>> bean) {
                handleVerifyError(bean);
            }

            @Override
            public void errorDueToOthers(BaseResponseBean<List<FactorySalesmanDetailData>> bean) {
                handleOtherError(bean);
            }

            @Override
            public void errorDueToNull(String item) {
                // A null body only stops the spinner and writes a log line; the user sees no
                // message.
                refreshLayout.setRefreshing(false);
                LogUtils.printLong("EditFactorySalesmanActivity", item);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                refreshLayout.setRefreshing(false);
                // Picks the toast by current connectivity. With no network the user gets the
                // network-exception text; otherwise the request is reported as failed, for example
                // by timeout.
                if (!NetworkStateUtils.isNetworkAvailable(EditFactorySalesmanActivity.this)) {
                    //网络连接异常
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    //请求超时
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }

            private void handleSuccess(BaseResponseBean<List<FactorySalesmanDetailData>> bean) {
                refreshLayout.setRefreshing(false);
                List<FactorySalesmanDetailData> salesmenList = bean.data;
                // A null data field leaves the current rows and the footer as they were.
                if (salesmenList != null) {
                    adapter.setData(salesmenList, 1);
                    // Six rows is the threshold: with 5 salesmen the add footer stays visible,
                    // with 6 or more it is hidden.
                    if (salesmenList.size() >= 6) {
                        footerView.setVisibility(View.GONE);
                    } else {
                        footerView.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Blanks the saved token and then opens the login screen. Unlike the delete, move and
            // level handlers, it doesn't call LoginCacheCleaner.
            private void handleVerifyError(BaseResponseBean<List<FactorySalesmanDetailData>> bean) {
                refreshLayout.setRefreshing(false);
                ToastUtils.show(bean.err_msg);
                SpUtils.put(EditFactorySalesmanActivity.this, ExtraKeys.userToken, "");
                LoginStatusChecker.gotoLogin(EditFactorySalesmanActivity.this, null);
            }

            private void handleOtherError(BaseResponseBean<List<FactorySalesmanDetailData>> bean) {
                refreshLayout.setRefreshing(false);
                ToastUtils.show(bean.err_msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow and the footer's add layout register this listener, and the view id
        // tells them apart.
        switch (v.getId()) {
            case R.id.edit_salesman_iv_back:
                finishActivityWithSlide(EditFactorySalesmanActivity.this);
                break;

            case R.id.add_salesman_ll_commit:
                showAddSalesmanDialog();
                break;

            default:
                break;
        }
    }

    /**
     * Builds a title-less dialog from dialog_add_salesman. Cancel only dismisses it, and confirm
     * sends the entered phone number to addSalesman.
     */
    private void showAddSalesmanDialog() {
        View dialogView = View.inflate(EditFactorySalesmanActivity.this, R.layout.dialog_add_salesman, null);
        final EditText editText = (EditText) dialogView.findViewById(R.id.dialog_add_et_phone);
        Button confirmButton = (Button) dialogView.findViewById(R.id.dialog_bt_confirm);
        Button cancelButton = (Button) dialogView.findViewById(R.id.dialog_bt_cancel);

        final Dialog dialog = new Dialog(EditFactorySalesmanActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏其标题
        dialog.setContentView(dialogView);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so input of only spaces counts as empty and shows the phone
                // hint instead of sending a request.
                String phoneNumber = editText.getText().toString().trim();
                if (!TextUtils.isEmpty(phoneNumber)) {
                    HttpParams params = new HttpParams();
                    params.put("mobile", phoneNumber);
                    params.put("factory_id", factoryId);

                    addSalesman(params);
                    // The dialog closes as soon as the request is sent. The result arrives later
                    // through addSalesman's callbacks, not in the dialog.
                    dialog.dismiss();
                } else {
                    ToastUtils.showResource(R.string.login_phonenumber_hint);
                }
            }
        });
        dialog.show();
    }

    /**
     * POSTs mobile and factory_id. The server answers with the new salesman, which is appended
     * locally instead of reloading the list. None of these callbacks touch the refresh spinner or
     * enableButtons.
     */
    private void addSalesman(HttpParams params) {
        HttpRequester<BaseResponseBean<FactorySalesmanDetailData>> httpRequester = new HttpRequester<>(
                EditFactorySalesmanActivity.this);
        Type type = new TypeToken<BaseResponseBean<FactorySalesmanDetailData>>() {
        }.getType();
        httpRequester.postForType(UrlConstants.salesmen, params, type, getClass().getSimpleName());

        httpRequester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<FactorySalesmanDetailData>>() {
            @Override
            public void success(BaseResponseBean<FactorySalesmanDetailData> bean) {
                handleSuccess(bean);
            }

            @Override
            public void errorDueToVerify(BaseResponseBean<FactorySalesmanDetailData> bean) {
                handleVerifyError(bean);
            }

            @Override
            public void errorDueToOthers(BaseResponseBean<FactorySalesmanDetailData> bean) {
                handleOtherError(bean);
            }

            @Override
            public void errorDueToNull(String item) {
                LogUtils.printLong("EditFactorySalesmanActivity", item);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                if (!NetworkStateUtils.isNetworkAvailable(EditFactorySalesmanActivity.this)) {
                    //网络连接异常
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    //请求超时
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }

                // Writes "null" in place of a status code when no response object came back with
                // the failure.
                LogUtils.printLong("EditFactorySalesmanActivity", "错误码是: " + (response == null ? "null" : String.valueOf(response.code()))
                        + " ---- " + e.getLocalizedMessage());
            }

            private void handleSuccess(BaseResponseBean<FactorySalesmanDetailData> bean) {
                FactorySalesmanDetailData salesmenDetailData = bean.data;
                if (salesmenDetailData != null) {
                    // Changes the adapter's own list so that the insert notification below matches
                    // its data. Example: with 4 rows the new one lands at index 4, the list holds
                    // 5, and the footer stays visible.
                    List<FactorySalesmanDetailData> existedList = adapter.getData();
                    existedList.add(salesmenDetailData);
                    itemAnimator.prepareAdd();
                    adapter.notifyItemInserted(existedList.size() - 1);

                    if (existedList.size() >= 6) {
                        footerView.setVisibility(View.GONE);
                    } else {
                        footerView.setVisibility(View.VISIBLE);
                    }
                }
                // The success toast and the broadcast also run when the response carries no
                // salesman data, in which case the list is left unchanged.
                ToastUtils.show("添加成功");

                // Tells any receiver registered for refreshWebAction that the salesman data
                // changed; the delete, move and level handlers send the same broadcast.
                Intent intent = new Intent();
                intent.setAction(ActionKeys.refreshWebAction);
                sendBroadcast(intent);
            }

            private void handleVerifyError(BaseResponseBean<FactorySalesmanDetailData> bean) {
                ToastUtils.show(bean.err_msg);
                SpUtils.put(EditFactorySalesmanActivity.this, ExtraKeys.userToken, "");
                LoginStatusChecker.gotoLogin(EditFactorySalesmanActivity.this, null);
            }

            private void handleOtherError(BaseResponseBean<FactorySalesmanDetailData> bean) {
                ToastUtils.show(bean.err_msg);
            }
        });
    }

    /**
     * The system back key finishes the screen with the same slide transition as the back arrow.
     */
    @Override
    public void onBackPressed() {
        finishActivityWithSlide(EditFactorySalesmanActivity.this);
    }

    @Override
    public void onDelete(int position, FactorySalesmanDetailData salesmenDetailData) {
        deleteSalesman(position, salesmenDetailData);
    }

    /**
     * Sends flag 3 with modify_id set to the chosen salesman's user_id, together with the
     * logged-in user id (0 if none is stored). Every outcome calls enableButtons, so the adapter's
     * buttons work again whether or not the delete succeeded.
     */
    private void deleteSalesman(final int position, final FactorySalesmanDetailData salesmenDetailData) {
        HttpRequester<BaseResponseBean<Object>> httpRequester = new HttpRequester<>(
                EditFactorySalesmanActivity.this);
        Type type = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();

        HttpParams params = new HttpParams();
        params.put("user_id", SpUtils.getInt(this, ExtraKeys.loginUserId, 0));
        params.put("factory_id", factoryId);
        params.put("flag", 3);
        params.put("modify_id", salesmenDetailData.user_id);

        httpRequester.postForType(UrlConstants.salesmenModify, params, type, getClass().getSimpleName());

        httpRequester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<Object>>() {
            @Override
            public void success(BaseResponseBean<Object> bean) {
                handleSuccess(bean);
            }

            @Override
            public void errorDueToVerify(BaseResponseBean<Object> bean) {
                handleVerifyError(bean);
            }

            @Override
            public void errorDueToOthers(BaseResponseBean<Object> bean) {
                handleOtherError(bean);
            }

            @Override
            public void errorDueToNull(String item) {
                adapter.enableButtons();
                LogUtils.printLong("EditFactorySalesmanActivity", item);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                adapter.enableButtons();
                if (!NetworkStateUtils.isNetworkAvailable(EditFactorySalesmanActivity.this)) {
                    //网络连接异常
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    //请求超时
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }

                LogUtils.printLong("EditFactorySalesmanActivity", "错误码是: " + (response == null ? "null" : String.valueOf(response.code()))
                        + " ---- " + e.getLocalizedMessage());
            }

            private void handleSuccess(BaseResponseBean<Object> bean) {
                adapter.enableButtons();

                List<FactorySalesmanDetailData> existedList = adapter.getData();
                // Removes by the index captured when delete was pressed. Example: deleting one of
                // 6 rows leaves 5, so the footer below becomes visible again.
                existedList.remove(position);
                itemAnimator.prepareRemove();
                adapter.notifyItemRemoved(position);
                if (existedList.size() >= 6) {
                    footerView.setVisibility(View.GONE);
                } else {
                    footerView.setVisibility(View.VISIBLE);
                }

                Intent intent = new Intent();
                intent.setAction(ActionKeys.refreshWebAction);
                sendBroadcast(intent);
            }

            // Besides blanking the token, clears the login cache through LoginCacheCleaner before
            // opening the login screen.
            private void handleVerifyError(BaseResponseBean<Object> bean) {
                adapter.enableButtons();
                ToastUtils.show(bean.err_msg);
                SpUtils.put(EditFactorySalesmanActivity.this, ExtraKeys.userToken, "");
                LoginCacheCleaner.clearLoginCache(EditFactorySalesmanActivity.this);
                LoginStatusChecker.gotoLogin(EditFactorySalesmanActivity.this, null);
            }

            private void handleOtherError(BaseResponseBean<Object> bean) {
                adapter.enableButtons();
                ToastUtils.show(bean.err_msg);
            }
        });
    }

    /**
     * Moves a salesman one place up. position must be at least 1, because the row above is read at
     * position - 1. The two sort_id values are traded before the request: if the row at position 2
     * has sort_id 5 and the row above has 4, they become 4 and 5. The list serialized in
     * moveSalesman therefore already carries the new order values.
     */
    @Override
    public void onSetPosition(int position, FactorySalesmanDetailData salesmenDetailData) {
        List<FactorySalesmanDetailData> salesmanList = adapter.getData();
        FactorySalesmanDetailData movingSalesman = salesmanList.get(position);
        FactorySalesmanDetailData switchedSalesman = salesmanList.get(position - 1);
        movingSalesman.sort_id--;
        switchedSalesman.sort_id++;
        moveSalesman(salesmanList, position, movingSalesman);
    }

    /**
     * Sends flag 1 with the whole list as JSON in salesmen_json. At this point only the sort_id
     * values have changed, not the list order. The rows move only on success, and every other
     * outcome calls undoSwap.
     */
    private void moveSalesman(final List<FactorySalesmanDetailData> salesmanList,
                              final int position, final FactorySalesmanDetailData movingSalesman) {
        HttpRequester<BaseResponseBean<Object>> httpRequester = new HttpRequester<>(
                EditFactorySalesmanActivity.this);
        Type type = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();

        HttpParams params = new HttpParams();
        params.put("user_id", SpUtils.getInt(this, ExtraKeys.loginUserId, 0));
        params.put("factory_id", factoryId);
        params.put("flag", 1);
        params.put("salesmen_json", gson.toJson(salesmanList));

        httpRequester.postForType(UrlConstants.salesmenModify, params, type, getClass().getSimpleName());

        httpRequester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<Object>>() {
            @Override
            public void success(BaseResponseBean<Object> bean) {
                handleSuccess(bean);
            }

            @Override
            public void errorDueToVerify(BaseResponseBean<Object> bean) {
                handleVerifyError(bean);
            }

            @Override
            public void errorDueToOthers(BaseResponseBean<Object> bean) {
                handleOtherError(bean);
            }

            @Override
            public void errorDueToNull(String item) {
                undoSwap();
                LogUtils.printLong("EditFactorySalesmanActivity", item);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                undoSwap();
                if (!NetworkStateUtils.isNetworkAvailable(EditFactorySalesmanActivity.this)) {
                    //网络连接异常
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    //请求超时
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }

                LogUtils.printLong("EditFactorySalesmanActivity", "错误码是: " + (response == null ? "null" : String.valueOf(response.code()))
                        + " ---- " + e.getLocalizedMessage());
            }

            private void handleSuccess(BaseResponseBean<Object> bean) {
                //把该业务员在列表中上移一位
                adapter.enableButtons();
                // Remove, then insert one step higher. For position 3 the row leaves index 3 and
                // comes back at index 2, which pushes the old index-2 row down to index 3. The
                // remove gets no prepareRemove; only prepareAdd precedes the insert.
                salesmanList.remove(position);
                adapter.notifyItemRemoved(position);
                salesmanList.add(position - 1, movingSalesman);
                itemAnimator.prepareAdd();
                adapter.notifyItemInserted(position - 1);

                Intent intent = new Intent();
                intent.setAction(ActionKeys.refreshWebAction);
                sendBroadcast(intent);
            }

            private void handleVerifyError(BaseResponseBean<Object> bean) {
                undoSwap();
                ToastUtils.show(bean.err_msg);
                SpUtils.put(EditFactorySalesmanActivity.this, ExtraKeys.userToken, "");
                LoginCacheCleaner.clearLoginCache(EditFactorySalesmanActivity.this);
                LoginStatusChecker.gotoLogin(EditFactorySalesmanActivity.this, null);
            }

            private void handleOtherError(BaseResponseBean<Object> bean) {
                undoSwap();
                ToastUtils.show(bean.err_msg);
            }

            // Swaps the two sort_id values of onSetPosition back after a failed request and
            // lets the buttons be pressed again.
            private void undoSwap() {
                movingSalesman.sort_id++;
                salesmanList.get(position - 1).sort_id--;
                adapter.enableButtons();
            }
        });
    }

    /**
     * Switches level 3 to 2 and level 2 to 3. Any other level_id sends no request and changes
     * nothing.
     */
    @Override
    public void onToggleAdmin(int position, FactorySalesmanDetailData salesmenDetailData) {
        List<FactorySalesmanDetailData> salesmanList = adapter.getData();
        FactorySalesmanDetailData data = salesmanList.get(position);
        int levelId = data.level_id;
        if (levelId == 3) {
            updateLevel(2, position, data);
        } else if (levelId == 2) {
            updateLevel(3, position, data);
        }
    }

    /**
     * Sends flag 2 with modify_id and the target level_id. The local level_id changes only on
     * success, so the failure paths have nothing to undo, and none of them call enableButtons.
     */
    private void updateLevel(final int levelId, final int position, final FactorySalesmanDetailData salesmenDetailData) {
        HttpRequester<BaseResponseBean<Object>> httpRequester = new HttpRequester<>(
                EditFactorySalesmanActivity.this);
        Type type = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();

        HttpParams params = new HttpParams();
        params.put("user_id", SpUtils.getInt(this, ExtraKeys.loginUserId, 0));
        params.put("factory_id", factoryId);
        params.put("flag", 2);
        params.put("modify_id", salesmenDetailData.user_id);
        params.put("level_id", levelId);

        httpRequester.postForType(UrlConstants.salesmenModify, params, type, getClass().getSimpleName());

        httpRequester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<Object>>() {
            @Override
            public void success(BaseResponseBean<Object> bean) {
                handleSuccess(bean);
            }

            @Override
            public void errorDueToVerify(BaseResponseBean<Object> bean) {
                handleVerifyError(bean);
            }

            @Override
            public void errorDueToOthers(BaseResponseBean<Object> bean) {
                handleOtherError(bean);
            }

            @Override
            public void errorDueToNull(String item) {
                LogUtils.printLong("EditFactorySalesmanActivity", item);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                if (!NetworkStateUtils.isNetworkAvailable(EditFactorySalesmanActivity.this)) {
                    //网络连接异常
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    //请求超时
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }

                LogUtils.printLong("EditFactorySalesmanActivity", "错误码是: " + (response == null ? "null" : String.valueOf(response.code()))
                        + " ---- " + e.getLocalizedMessage());
            }

            private void handleSuccess(BaseResponseBean<Object> bean) {
                //当成功之后
                salesmenDetailData.level_id = levelId;
                // Rebinds only this row, so it shows the new level.
                adapter.notifyItemChanged(position);

                Intent intent = new Intent();
                intent.setAction(ActionKeys.refreshWebAction);
                sendBroadcast(intent);
            }

            private void handleVerifyError(BaseResponseBean<Object> bean) {
                ToastUtils.show(bean.err_msg);
                SpUtils.put(EditFactorySalesmanActivity.this, ExtraKeys.userToken, "");
                LoginCacheCleaner.clearLoginCache(EditFactorySalesmanActivity.this);
                LoginStatusChecker.gotoLogin(EditFactorySalesmanActivity.this, null);
            }

            private void handleOtherError(BaseResponseBean<Object> bean) {
                ToastUtils.show(bean.err_msg);
            }
        });
    }
}
