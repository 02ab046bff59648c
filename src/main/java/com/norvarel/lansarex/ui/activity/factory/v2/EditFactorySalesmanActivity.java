/*
 * Shows the salesmen of one factory, whose id comes from the launching intent, and lets the user
 * add, delete, move up and toggle the admin level of each one. Every change is first sent to the
 * server through HttpRequester, and the list is changed in place only in that request's success
 * callback. The list is the adapter's own list from getData(), so later steps see the same data.
 * The adapter reports row actions back through onDelete, onSetPosition and onToggleAdmin.
 * Successful changes send the refreshWebAction broadcast, and the footer's add button is hidden
 * once the list holds six or more salesmen.
 */
package com.norvarel.lansarex.ui.activity.factory.v2;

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
 * Acts as the click listener for the back and add buttons and as the adapter's operation listener
 * for row actions.
 */
public class EditFactorySalesmanActivity extends BaseActivity implements View.OnClickListener, ShowSalesmanRecyclerViewAdapter.OnSalesmanOperationListener{
    /**
     * Owns the list that every success handler reads with getData() and changes in place before
     * calling the matching notify method.
     */
    private ShowSalesmanRecyclerViewAdapter showSalesmanRecyclerViewAdapter;

    private ImageView ivBack;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Footer row added to the adapter; it holds the add button and is shown only while the list
     * has fewer than six entries.
     */
    private View footerView;
    private RelativeLayout footerCommitLayout;
    private LinearLayout footerCommitButton;

    /**
     * Custom animator; prepareAdd or prepareRemove is called just before each notifyItemInserted
     * or notifyItemRemoved in this class.
     */
    private CustomItemAnimator itemAnimator;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Sent with every request; it is 0 when the intent carries no factory id extra.
     */
    private int factory_id;

    /**
     * Turns the whole list into the salesmen_json field of the reorder request.
     */
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_salesman);
        // Read before initViews, because initViews starts loadSalesmen, which puts factory_id into
        // the request URL.
        factory_id = getIntent().getIntExtra(ExtraKeys.factoryId, 0);

        // Must run before setListeners, which uses footerCommitButton and the adapter; both are
        // null until initViews assigns them.
        initViews();

        setListeners();
    }

    private void setListeners() {
        ivBack.setOnClickListener(this);
        footerCommitButton.setOnClickListener(this);
        // The adapter gets this activity as its listener, so row actions come back to onDelete,
        // onSetPosition and onToggleAdmin.
        showSalesmanRecyclerViewAdapter.setOnItemClickListener(this);
    }

    private void initViews() {
        gson = new Gson();
        ivBack = (ImageView) findViewTyped(R.id.edit_salesman_iv_back);
        recyclerView = (RecyclerView) findViewTyped(R.id.edit_salesman_rv_list);
        refreshLayout = (SwipeRefreshLayout) findViewTyped(R.id.swipeRefreshLayout);

        linearLayoutManager = new LinearLayoutManager(this);

        //设置布局管理器
        recyclerView.setLayoutManager(linearLayoutManager);
        //设置条目的变化动画

        itemAnimator = new CustomItemAnimator(1.0F, new AnimationCallbacks.Listener() {
            @Override
            public void onAddFinished() {
                if (showSalesmanRecyclerViewAdapter != null){
                    showSalesmanRecyclerViewAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onRemoveFinished() {
                if (showSalesmanRecyclerViewAdapter != null){
                    showSalesmanRecyclerViewAdapter.notifyDataSetChanged();
                }
            }
        });

        recyclerView.setItemAnimator(itemAnimator);
        // Add and remove animations both last 300 ms.
        recyclerView.getItemAnimator().setAddDuration(300);
        recyclerView.getItemAnimator().setRemoveDuration(300);

        recyclerView.setHasFixedSize(true);

        //适配器
        showSalesmanRecyclerViewAdapter = new ShowSalesmanRecyclerViewAdapter(recyclerView, new ArrayList<FactorySalesmanDetailData>(), this);
        recyclerView.setAdapter(showSalesmanRecyclerViewAdapter);

        //添加尾布局
        footerView = View.inflate(this, R.layout.item_salesman_list_footer, null);
        // The add button sits in the footer layout rather than the activity layout, so it is found
        // through footerView.
        showSalesmanRecyclerViewAdapter.addFooterView(footerView);
        footerCommitLayout = (RelativeLayout) footerView.findViewById(R.id.add_salesman_rl_commit);
        footerCommitButton = (LinearLayout) footerView.findViewById(R.id.add_salesman_ll_commit);

        //禁用自动的上拉加载功能
        showSalesmanRecyclerViewAdapter.setLoadMoreEnabled(false);

        //设置SwipeRefreshlayout的配色
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.srl_color1), getResources().getColor(R.color.srl_color2));
        // A pull-to-refresh fetches the list again; each loadSalesmen callback turns the spinner
        // off.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                loadSalesmen();
            }
        });

        //网络请求初始数据
        loadSalesmen();
    }

    /**
     * 获取业务人员列表
     */
    private void loadSalesmen() {

        // Fetches the factory's salesmen with a GET request. When data is present, setData
        // replaces the adapter's list. When data is null, the list and footer are left as they
        // are. Every outcome stops the refresh spinner.
        HttpRequester<BaseResponseBean<List<FactorySalesmanDetailData>>> httpRequester = new HttpRequester<>(this);

        // The TypeToken keeps the full generic type, so the response can be parsed into a list of
        // FactorySalesmanDetailData.
        Type type = new TypeToken<BaseResponseBean<List<FactorySalesmanDetailData>>>(){}.getType();
        // The id goes in the query string; for example, factory 12 gives salesmenDisplay +
        // "?factory_id=12".
        String getUrl = UrlConstants.salesmenDisplay + "?factory_id=" + factory_id;
        httpRequester.getForType(getUrl, type, "EditFactorySalesmanActivity");

        httpRequester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<List<FactorySalesmanDetailData>>>() {

            @Override
            public void success(BaseResponseBean<List<FactorySalesmanDetailData>> responseBean) {
                refreshLayout.setRefreshing(false);

                List<FactorySalesmanDetailData> salesmanData = responseBean.data;
                if (salesmanData != null) {
                    //有数据的时候
                    showSalesmanRecyclerViewAdapter.setData(salesmanData, 1);

                    // Six or more entries hide the add footer and fewer show it. For example, 6
                    // salesmen hide it and 5 show it.
                    if (salesmanData.size() >= 6){
                        footerView.setVisibility(View.GONE);
                    }else {
                        footerView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void errorDueToVerify(BaseResponseBean<List<FactorySalesmanDetailData>> responseBean) {
                refreshLayout.setRefreshing(false);

                ToastUtils.show(responseBean.err_msg);
                SpUtils.putString(EditFactorySalesmanActivity.this, ExtraKeys.userToken, "");
                LoginStatusChecker.gotoLogin(EditFactorySalesmanActivity.this, null);
            }

            @Override
            public void errorDueToOthers(BaseResponseBean<List<FactorySalesmanDetailData>> responseBean) {
                refreshLayout.setRefreshing(false);
                ToastUtils.show(responseBean.err_msg);
            }

            @Override
            public void errorDueToNull(String msg) {
                refreshLayout.setRefreshing(false);
                LogUtils.printLong("EditFactorySalesmanActivity", msg);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                refreshLayout.setRefreshing(false);

                if (!NetworkStateUtils.isNetworkAvailable(EditFactorySalesmanActivity.this)){
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The two handled ids are the back arrow and the footer's add button.
        switch (view.getId()){
            case R.id.edit_salesman_iv_back:
                finishActivityWithSlide(this);
                break;
            case R.id.add_salesman_ll_commit:
                //添加业务员按钮
                showAddDialog();
                break;
        }
    }

    /**
     * Builds a dialog without a title where the user enters the new salesman's phone number.
     * Confirm with a non-empty number starts addSalesman and closes the dialog at once, without
     * waiting for the result. An empty number shows a hint and leaves the dialog open.
     */
    private void showAddDialog() {
        final View dialogView = View.inflate(this, R.layout.dialog_add_salesman, null);

        final EditText editText = (EditText) dialogView.findViewById(R.id.dialog_add_et_phone);
        Button positiveBtn = (Button) dialogView.findViewById(R.id.dialog_bt_confirm);
        Button negativeBtn = (Button) dialogView.findViewById(R.id.dialog_bt_cancel);

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
            }
        });

        /**取消按钮的监听*/
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        /**确定按钮的监听*/
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so input made only of spaces counts as empty and shows the hint.
                String phone = editText.getText().toString().trim();

                if (!TextUtils.isEmpty(phone)){
                    HttpParams params = new HttpParams();
                    params.put("mobile", phone);
                    params.put("factory_id", factory_id);
                    addSalesman(params);

                    dialog.dismiss();
                }else {
                    ToastUtils.showResource(R.string.login_phonenumber_hint);
                }
            }
        });

        dialog.show();
    }

    /**
     * 增加业务员的网络请求方法
     */
    private void addSalesman(HttpParams params) {
        HttpRequester<BaseResponseBean<FactorySalesmanDetailData>> httpRequester = new HttpRequester<>(this);

        Type type = new TypeToken<BaseResponseBean<FactorySalesmanDetailData>>(){}.getType();
        httpRequester.postForType(UrlConstants.salesmen, params, type, "EditFactorySalesmanActivity");

        httpRequester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<FactorySalesmanDetailData>>() {

            @Override
            public void success(BaseResponseBean<FactorySalesmanDetailData> responseBean) {
                FactorySalesmanDetailData salesmanData = responseBean.data;
                if (salesmanData != null){
                    //有数据，添加入新的条目
                    List<FactorySalesmanDetailData> salesmanDataList = showSalesmanRecyclerViewAdapter.getData();
                    // Changes the adapter's own list, so the notify call that follows matches its
                    // contents.
                    salesmanDataList.add(salesmanData);

                    itemAnimator.prepareAdd();
                    showSalesmanRecyclerViewAdapter.notifyItemInserted(salesmanDataList.size() - 1);

                    if (salesmanDataList.size() >= 6){
                        footerView.setVisibility(View.GONE);
                    }else {
                        footerView.setVisibility(View.VISIBLE);
                    }
                }

                // The toast and the broadcast sit outside the null check, so they run even when
                // the response carries no salesman.
                ToastUtils.show("添加成功");

                // Announces the change with the refreshWebAction broadcast; each successful change
                // in this class sends the same broadcast.
                Intent intent = new Intent();
                intent.setAction(ActionKeys.refreshWebAction);
                sendBroadcast(intent);
            }

            @Override
            public void errorDueToVerify(BaseResponseBean<FactorySalesmanDetailData> responseBean) {
                ToastUtils.show(responseBean.err_msg);
                SpUtils.putString(EditFactorySalesmanActivity.this, ExtraKeys.userToken, "");
                LoginStatusChecker.gotoLogin(EditFactorySalesmanActivity.this, null);
            }

            @Override
            public void errorDueToOthers(BaseResponseBean<FactorySalesmanDetailData> responseBean) {
                ToastUtils.show(responseBean.err_msg);
            }

            @Override
            public void errorDueToNull(String msg) {
                LogUtils.printLong("EditFactorySalesmanActivity", msg);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                if (!NetworkStateUtils.isNetworkAvailable(EditFactorySalesmanActivity.this)){
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }

                // Logs the HTTP status code, or "null" when there is no response, along with the
                // exception message.
                LogUtils.printLong("EditFactorySalesmanActivity", "错误码是: " + (response == null ? "null" : String.valueOf(response.code())) + " ---- " + e.getLocalizedMessage());
            }
        });
    }

    /**
     *
     * 重写返回键的功能
     */
    @Override
    public void onBackPressed() {
        // Back press closes the screen with the same slide transition as the back arrow.
        finishActivityWithSlide(this);
    }

    @Override
    public void onDelete(int position, FactorySalesmanDetailData salesmanData) {
        deleteSalesman(position, salesmanData);
    }

    /**
     * 删除一个业务员的网络请求
     */
    private void deleteSalesman(final int position, final FactorySalesmanDetailData positionSalesmanData) {

        HttpRequester<BaseResponseBean<Object>> httpRequester = new HttpRequester<>(this);

        Type type = new TypeToken<BaseResponseBean<Object>>(){}.getType();
        HttpParams httpParams = new HttpParams();
        httpParams.put("user_id", SpUtils.getInt(this, ExtraKeys.loginUserId, 0));
        httpParams.put("factory_id", factory_id);
        httpParams.put("flag", 3);
        httpParams.put("modify_id", positionSalesmanData.user_id);

        httpRequester.postForType(UrlConstants.salesmenModify, httpParams, type, "EditFactorySalesmanActivity");

        httpRequester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<Object>>() {

            @Override
            public void success(BaseResponseBean<Object> responseBean) {
                showSalesmanRecyclerViewAdapter.enableButtons();//恢复点击事件

                List<FactorySalesmanDetailData> salesmanDataList = showSalesmanRecyclerViewAdapter.getData();
                // The index was captured when the request was made, so the list must not have been
                // reordered in the meantime.
                salesmanDataList.remove(position);

                itemAnimator.prepareRemove();
                showSalesmanRecyclerViewAdapter.notifyItemRemoved(position);

                // Removing one of six entries leaves 5, which shows the add footer again.
                if (salesmanDataList.size() >= 6){
                    footerView.setVisibility(View.GONE);
                }else {
                    footerView.setVisibility(View.VISIBLE);
                }

                Intent intent = new Intent();
                intent.setAction(ActionKeys.refreshWebAction);
                sendBroadcast(intent);
            }

            @Override
            public void errorDueToVerify(BaseResponseBean<Object> responseBean) {
                showSalesmanRecyclerViewAdapter.enableButtons();//恢复点击事件

                ToastUtils.show(responseBean.err_msg);
                SpUtils.putString(EditFactorySalesmanActivity.this, ExtraKeys.userToken, "");
                // Unlike the verify handlers in loadSalesmen and addSalesman, this one also clears
                // the login cache before redirecting.
                LoginCacheCleaner.clearLoginCache(EditFactorySalesmanActivity.this);
                LoginStatusChecker.gotoLogin(EditFactorySalesmanActivity.this, null);
            }

            @Override
            public void errorDueToOthers(BaseResponseBean<Object> responseBean) {
                showSalesmanRecyclerViewAdapter.enableButtons();//恢复点击事件

                ToastUtils.show(responseBean.err_msg);
            }

            @Override
            public void errorDueToNull(String msg) {
                showSalesmanRecyclerViewAdapter.enableButtons();//恢复点击事件

                LogUtils.printLong("EditFactorySalesmanActivity", msg);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                showSalesmanRecyclerViewAdapter.enableButtons();//恢复点击事件

                if (!NetworkStateUtils.isNetworkAvailable(EditFactorySalesmanActivity.this)){
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }

                LogUtils.printLong("EditFactorySalesmanActivity", "错误码是: " + (response == null ? "null" : String.valueOf(response.code())) + " ---- " + e.getLocalizedMessage());
            }
        });
    }

    @Override
    public void onSetPosition(final int position, final FactorySalesmanDetailData salesmanData) {
        List<FactorySalesmanDetailData> salesmanDataList = showSalesmanRecyclerViewAdapter.getData();

        /**改变list内部的值,请求服务器要用*/
        FactorySalesmanDetailData salesmanData1 = salesmanDataList.get(position);
        FactorySalesmanDetailData salesmanData_old = salesmanDataList.get(position - 1);

        // The values are changed before the request because the whole list, with its new sort ids,
        // is what gets sent to the server.
        salesmanData1.sort_id--;
        salesmanData_old.sort_id++;

        updateSalesmanOrder(salesmanDataList, position, salesmanData1);
    }

    /**
     * 设置一个业务员的顺序，和服务器同步的网络方法
     */
    private void updateSalesmanOrder(final List<FactorySalesmanDetailData> salesmanDataList, final int position, final FactorySalesmanDetailData salesmanData) {

        HttpRequester<BaseResponseBean<Object>> httpRequester = new HttpRequester<>(this);

        Type type = new TypeToken<BaseResponseBean<Object>>(){}.getType();
        HttpParams httpParams = new HttpParams();

        httpParams.put("user_id", SpUtils.getInt(this, ExtraKeys.loginUserId, 0));
        httpParams.put("factory_id", factory_id);
        httpParams.put("flag", 1);
        httpParams.put("salesmen_json", gson.toJson(salesmanDataList));

        httpRequester.postForType(UrlConstants.salesmenModify, httpParams, type, "EditFactorySalesmanActivity");
        httpRequester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<Object>>() {

            @Override
            public void success(BaseResponseBean<Object> responseBean) {
                showSalesmanRecyclerViewAdapter.enableButtons();//恢复点击事件
                //更改原来的list
                salesmanDataList.remove(position);
                showSalesmanRecyclerViewAdapter.notifyItemRemoved(position);
                //把单个的salesmanData添加入集合
                salesmanDataList.add(position - 1, salesmanData);

                itemAnimator.prepareAdd();
                showSalesmanRecyclerViewAdapter.notifyItemInserted(position - 1);

                Intent intent = new Intent();
                intent.setAction(ActionKeys.refreshWebAction);
                sendBroadcast(intent);
            }

            @Override
            public void errorDueToVerify(BaseResponseBean<Object> responseBean) {
                undoSwap();

                ToastUtils.show(responseBean.err_msg);
                SpUtils.putString(EditFactorySalesmanActivity.this, ExtraKeys.userToken, "");
                LoginCacheCleaner.clearLoginCache(EditFactorySalesmanActivity.this);
                LoginStatusChecker.gotoLogin(EditFactorySalesmanActivity.this, null);
            }

            @Override
            public void errorDueToOthers(BaseResponseBean<Object> responseBean) {
                undoSwap();

                ToastUtils.show(responseBean.err_msg);
            }

            @Override
            public void errorDueToNull(String msg) {
                undoSwap();

                LogUtils.printLong("EditFactorySalesmanActivity", msg);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                undoSwap();

                if (!NetworkStateUtils.isNetworkAvailable(EditFactorySalesmanActivity.this)){
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }

                LogUtils.printLong("EditFactorySalesmanActivity", "错误码是: " + (response == null ? "null" : String.valueOf(response.code())) + " ---- " + e.getLocalizedMessage());
            }

            // Swaps the two sort_id values of onSetPosition back after a failed request and
            // lets the buttons be pressed again.
            private void undoSwap() {
                salesmanData.sort_id++;
                // The list has not been reordered on failure, so position - 1 still holds the
                // neighbour whose sort_id was raised.
                salesmanDataList.get(position - 1).sort_id--;
                showSalesmanRecyclerViewAdapter.enableButtons();//恢复点击事件
            }
        });
    }

    @Override
    public void onToggleAdmin(int position, FactorySalesmanDetailData salesmanData) {
        FactorySalesmanDetailData positionData = showSalesmanRecyclerViewAdapter.getData().get(position);

        int level = positionData.level_id;

        if (level == 3){
            changeSalesmanLevel(2, position, positionData);
        }else if (level == 2){
            changeSalesmanLevel(3, position, positionData);
        }
    }

    /**
     * 改变业务员的等级 flag = 2
     */
    private void changeSalesmanLevel(final int updatedLevel, final int position, final FactorySalesmanDetailData salesmanData) {
        HttpRequester<BaseResponseBean<Object>> httpRequester = new HttpRequester<>(this);

        Type type = new TypeToken<BaseResponseBean<Object>>(){}.getType();
        HttpParams params = new HttpParams();

        params.put("user_id", SpUtils.getInt(this, ExtraKeys.loginUserId, 0));
        params.put("factory_id", factory_id);
        params.put("flag", 2);
        params.put("modify_id", salesmanData.user_id);
        params.put("level_id", updatedLevel);

        httpRequester.postForType(UrlConstants.salesmenModify, params, type, "EditFactorySalesmanActivity");

        httpRequester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<Object>>() {

            @Override
            public void success(BaseResponseBean<Object> responseBean) {

                //更改受影响的业务员数据的等级
                salesmanData.level_id = updatedLevel;
                showSalesmanRecyclerViewAdapter.notifyItemChanged(position);

                Intent intent = new Intent();
                intent.setAction(ActionKeys.refreshWebAction);
                sendBroadcast(intent);
            }

            @Override
            public void errorDueToVerify(BaseResponseBean<Object> responseBean) {
                // Clears the token and login cache, then opens the login screen, the same way the
                // delete and reorder handlers do.
                ToastUtils.show(responseBean.err_msg);
                SpUtils.putString(EditFactorySalesmanActivity.this, ExtraKeys.userToken, "");
                LoginCacheCleaner.clearLoginCache(EditFactorySalesmanActivity.this);
                LoginStatusChecker.gotoLogin(EditFactorySalesmanActivity.this, null);
            }

            @Override
            public void errorDueToOthers(BaseResponseBean<Object> responseBean) {
                ToastUtils.show(responseBean.err_msg);
            }

            @Override
            public void errorDueToNull(String msg) {
                LogUtils.printLong("EditFactorySalesmanActivity", msg);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                // Same hint choice as the other requests: no-connection hint first, otherwise the
                // general request-failure hint.
                if (!NetworkStateUtils.isNetworkAvailable(EditFactorySalesmanActivity.this)){
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }

                LogUtils.printLong("EditFactorySalesmanActivity", "错误码是: " + (response == null ? "null" : String.valueOf(response.code())) + " ---- " + e.getLocalizedMessage());
            }
        });
    }
}
