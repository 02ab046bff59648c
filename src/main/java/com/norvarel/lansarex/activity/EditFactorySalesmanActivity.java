/*
 * Shows one factory's salesmen in a list and lets the user add a salesman by phone number, delete
 * one, move one up a place, or switch one between levels 2 and 3. Each action sends a request
 * through HttpRequest, and the adapter's list is changed only inside the success callback. After
 * every successful add, delete, move or level change, a SALESMAN_CHANGED broadcast is sent. Shared
 * state is the factoryId read from the launching intent, the list obtained from the adapter
 * through initLoadMoreHelper, and the footer row holding the add button, which is hidden once the
 * list reaches 6 entries. onCreate must run initViews before bindListeners, and initViews starts
 * the first load.
 */
package com.norvarel.lansarex.activity;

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
import com.norvarel.lansarex.adapter.ShowSalesmanRecyclerViewAdapter;
import com.norvarel.lansarex.base.BaseActivity;
import com.norvarel.lansarex.base.BaseResponse;
import com.norvarel.lansarex.bean.factory.FactorySalesman;
import com.norvarel.lansarex.net.HttpRequest;
import com.norvarel.lansarex.util.AccountUtils;
import com.norvarel.lansarex.util.ApiUrls;
import com.norvarel.lansarex.util.BroadcastActions;
import com.norvarel.lansarex.util.Constants;
import com.norvarel.lansarex.util.LogUtil2;
import com.norvarel.lansarex.util.LoginUtils;
import com.norvarel.lansarex.util.NetworkUtils;
import com.norvarel.lansarex.util.PrefUtil;
import com.norvarel.lansarex.util.ToastUtils;
import com.norvarel.lansarex.view.recyclerview.animator.RecyclerAnimatorListeners;
import com.norvarel.lansarex.view.recyclerview.animator.SlideItemAnimator;
import com.lzy.okgo.model.HttpParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 编辑工厂业务员的Activity
 */
public class EditFactorySalesmanActivity extends BaseActivity
        implements View.OnClickListener, ShowSalesmanRecyclerViewAdapter.SalesmanOperationListener {
    private ImageView ivBack;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Footer row added to the adapter after the list; it holds the add button and is shown or
     * hidden by the same size-6 rule after load, add and delete.
     */
    private View footerView;
    private RelativeLayout commitRelativeLayout;
    private LinearLayout commitLinearLayout;
    /**
     * Slide animator: prepareAdd or prepareRemove is called on it right before the matching
     * notifyItemInserted or notifyItemRemoved, and its finish callbacks trigger a full rebind.
     */
    private SlideItemAnimator itemAnimator;

    private ShowSalesmanRecyclerViewAdapter salesmanAdapter;
    private LinearLayoutManager layoutManager;

    /**
     * Factory whose salesmen are edited, taken from the intent extra with 0 when the extra is
     * missing; sent as factory_id with every request.
     */
    private int factoryId;

    /**
     * Used only by moveSalesman, to send the whole reordered list as JSON.
     */
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_salesman);

        // Read before initViews because initViews ends with loadSalesmen, which puts factoryId
        // into the request URL.
        factoryId = getIntent().getIntExtra(Constants.FACTORY_ID, 0);

        // Order matters: bindListeners uses salesmanAdapter and commitLinearLayout, which exist
        // only after initViews has run.
        initViews();
        bindListeners();
    }

    private void bindListeners() {
        ivBack.setOnClickListener(this);
        commitLinearLayout.setOnClickListener(this);
        salesmanAdapter.setLoadMoreHelper(this);
    }

    private void initViews() {
        gson = new Gson();

        ivBack = (ImageView) findView(R.id.edit_salesman_iv_back);
        recyclerView = (RecyclerView) findView(R.id.edit_salesman_rv_list);
        swipeRefreshLayout = (SwipeRefreshLayout) findView(R.id.swipeRefreshLayout);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // After each add or remove animation the whole adapter is rebound, so the rows that did
        // not move are redrawn too. The null checks cover the adapter field, which is assigned
        // further down this method.
        itemAnimator = new SlideItemAnimator(1f, new RecyclerAnimatorListeners.AnimatorListener() {
            @Override
            public void onAddFinished() {
                if (salesmanAdapter != null) {
                    salesmanAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onRemoveFinished() {
                if (salesmanAdapter != null) {
                    salesmanAdapter.notifyDataSetChanged();
                }
            }
        });

        recyclerView.setItemAnimator(itemAnimator);
        // Both add and remove animations last 300 ms.
        recyclerView.getItemAnimator().setAddDuration(300);
        recyclerView.getItemAnimator().setRemoveDuration(300);

        recyclerView.setHasFixedSize(true);

        // Starts with an empty list that loadSalesmen fills. The activity itself is passed as the
        // third argument, and it implements the adapter's SalesmanOperationListener callbacks
        // onDelete, onPositionClick and onAdminToggle.
        salesmanAdapter = new ShowSalesmanRecyclerViewAdapter(recyclerView, new ArrayList<FactorySalesman>(), this);
        recyclerView.setAdapter(salesmanAdapter);

        footerView = View.inflate(this, R.layout.item_salesman_list_footer, null);
        salesmanAdapter.addFooterView(footerView);
        commitRelativeLayout = (RelativeLayout)footerView.findViewById(R.id.add_salesman_rl_commit);
        // The inner LinearLayout is the click target; onClick matches its id to open the add
        // dialog.
        commitLinearLayout = (LinearLayout)footerView.findViewById(R.id.add_salesman_ll_commit);
        // Load-more is off because one request returns the whole list.
        salesmanAdapter.setLoadMoreEnabled(false);

        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.srl_color1),
                getResources().getColor(R.color.srl_color2));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each callback of loadSalesmen turns the spinner off again, whatever the outcome.
                swipeRefreshLayout.setRefreshing(true);
                loadSalesmen();
            }
        });

        // First load runs as soon as the views and adapter are ready.
        loadSalesmen();
    }

    /**
     * Fetches the factory's salesmen with a GET carrying factory_id as a query parameter. On
     * success it replaces the adapter data. Every callback stops the refresh spinner, so a
     * pull-to-refresh never stays spinning.
     */
    private void loadSalesmen() {
        HttpRequest<BaseResponse<List<FactorySalesman>>> request = new HttpRequest<>(this);
        // The anonymous TypeToken subclass captures the full generic type, so the response is
        // parsed as a list of FactorySalesman and not as untyped maps.
        Type type = new TypeToken<BaseResponse<List<FactorySalesman>>>() {
        }.getType();
        request.get(ApiUrls.FACTORY_SALESMEN_LIST + "?factory_id=" + factoryId,
                type, "EditFactorySalesmanActivity");
        request.setCallback(new HttpRequest.HttpCallback<BaseResponse<List<FactorySalesman>>>() {
            @Override
            public void onSuccess(BaseResponse<List<FactorySalesman>> response) {
                swipeRefreshLayout.setRefreshing(false);
                List<FactorySalesman> factorySalesmen = response.data;
                // If data is null, the list already shown is left as it is.
                if (factorySalesmen != null) {
                    salesmanAdapter.setData(factorySalesmen, 1);
                    // Footer rule: with 5 salesmen the add button stays visible; with 6 or more it
                    // is hidden. addSalesman and deleteSalesman apply the same rule.
                    if (factorySalesmen.size() >= 6) {
                        footerView.setVisibility(View.GONE);
                    } else {
                        footerView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onTokenExpired(BaseResponse<List<FactorySalesman>> response) {
                swipeRefreshLayout.setRefreshing(false);
                ToastUtils.show(response.err_msg);
                // The stored token is overwritten with an empty string before the login screen is
                // opened.
                PrefUtil.put(EditFactorySalesmanActivity.this, Constants.PREF_TOKEN, "");
                LoginUtils.startLogin(EditFactorySalesmanActivity.this, null);
            }

            @Override
            public void onFailed(BaseResponse<List<FactorySalesman>> response) {
                swipeRefreshLayout.setRefreshing(false);
                ToastUtils.show(response.err_msg);
            }

            @Override
            public void onParseError(String json) {
                swipeRefreshLayout.setRefreshing(false);
                LogUtil2.logError("EditFactorySalesmanActivity", json);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                swipeRefreshLayout.setRefreshing(false);
                // The toast depends on whether the device has a connection at all, or whether it
                // is connected and the request still failed.
                if (!NetworkUtils.isConnected(EditFactorySalesmanActivity.this)) {
                    ToastUtils.show(R.string.network_exception_tip);
                } else {
                    ToastUtils.show(R.string.request_netword_failure_tips1);
                }
                // Logs the HTTP status code, or "null" when there was no response, together with
                // the exception message.
                LogUtil2.logError("EditFactorySalesmanActivity", "错误码是: " + (response == null ? "null" : String.valueOf(response.code())) + " ---- " + e.getLocalizedMessage());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles only the back icon and the footer add button; other ids fall through with no
        // action.
        switch (v.getId()) {
            case R.id.edit_salesman_iv_back:
                closePage(this);
                break;
            case R.id.add_salesman_ll_commit:
                showAddSalesmanDialog();
                break;
        }
    }

    /**
     * 展示添加业务员的Dialog
     */
    private void showAddSalesmanDialog() {
        // Builds a title-less dialog with a phone field and confirm and cancel buttons.
        View v = View.inflate(this, R.layout.dialog_add_salesman, null);
        final EditText phoneNumberEditText = (EditText)v.findViewById(R.id.dialog_add_et_phone);
        Button confirmButton = (Button)v.findViewById(R.id.dialog_bt_confirm);
        Button cancelButton = (Button)v.findViewById(R.id.dialog_bt_cancel);

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(v);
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
                String phoneNumber = phoneNumberEditText.getText().toString().trim();
                // Blank input, after trimming, only shows the phone hint and keeps the dialog
                // open. Otherwise the request is sent and the dialog closes at once, without
                // waiting for the server reply.
                if (!TextUtils.isEmpty(phoneNumber)) {
                    HttpParams params = new HttpParams();
                    params.put("mobile", phoneNumber, new boolean[0]);
                    params.put("factory_id", factoryId, new boolean[0]);
                    addSalesman(params);
                    dialog.dismiss();
                } else {
                    ToastUtils.show(R.string.login_phonenumber_hint);
                }
            }
        });

        dialog.show();
    }

    /**
     * Posts mobile and factory_id to the add endpoint. On success the returned salesman is
     * appended to the end of the list.
     */
    private void addSalesman(HttpParams params) {
        HttpRequest<BaseResponse<FactorySalesman>> request = new HttpRequest<>(this);
        Type type = new TypeToken<BaseResponse<FactorySalesman>>() {
        }.getType();
        request.post(ApiUrls.ADD_SALESMAN, params, type, "EditFactorySalesmanActivity");
        request.setCallback(new HttpRequest.HttpCallback<BaseResponse<FactorySalesman>>() {
            @Override
            public void onSuccess(BaseResponse<FactorySalesman> response) {
                FactorySalesman salesman = response.data;
                if (salesman != null) {
                    // The returned list is treated as the adapter's own data: with 3 rows, the new
                    // salesman is appended at index 3, and notifyItemInserted(3) animates it in.
                    List<FactorySalesman> salesmen = salesmanAdapter.initLoadMoreHelper();
                    salesmen.add(salesman);
                    itemAnimator.prepareAdd();
                    salesmanAdapter.notifyItemInserted(salesmen.size() - 1);
                    if (salesmen.size() >= 6) {
                        footerView.setVisibility(View.GONE);
                    } else {
                        footerView.setVisibility(View.VISIBLE);
                    }
                }
                // The toast and broadcast run even when the response carried no salesman, in which
                // case the list is left unchanged.
                ToastUtils.show("添加成功");
                Intent intent = new Intent();
                // Lets any receiver registered for SALESMAN_CHANGED know the roster changed.
                intent.setAction(BroadcastActions.SALESMAN_CHANGED);
                sendBroadcast(intent);
            }

            @Override
            public void onTokenExpired(BaseResponse<FactorySalesman> response) {
                ToastUtils.show(response.err_msg);
                PrefUtil.put(EditFactorySalesmanActivity.this, Constants.PREF_TOKEN, "");
                LoginUtils.startLogin(EditFactorySalesmanActivity.this, null);
            }

            @Override
            public void onFailed(BaseResponse<FactorySalesman> response) {
                ToastUtils.show(response.err_msg);
            }

            @Override
            public void onParseError(String json) {
                LogUtil2.logError("EditFactorySalesmanActivity", json);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (!NetworkUtils.isConnected(EditFactorySalesmanActivity.this)) {
                    ToastUtils.show(R.string.network_exception_tip);
                } else {
                    ToastUtils.show(R.string.request_netword_failure_tips1);
                }
                LogUtil2.logError("EditFactorySalesmanActivity", "错误码是: " + (response == null ? "null" : String.valueOf(response.code())) + " ---- " + e.getLocalizedMessage());
            }
        });
    }

    /**
     * Back press goes through closePage, the same as the back icon.
     */
    @Override
    public void onBackPressed() {
        closePage(this);
    }

    @Override
    public void onDelete(int position, FactorySalesman salesman) {
        deleteSalesman(position, salesman);
    }

    /**
     * Sends flag 3 with modify_id set to the salesman's user_id. The row at position is removed
     * only after the server confirms. Every callback calls enableOperations first, so the
     * adapter's operations are re-enabled on every outcome.
     */
    private void deleteSalesman(final int position, final FactorySalesman deleteSalesman) {
        HttpRequest<BaseResponse<Object>> request = new HttpRequest<>(this);
        Type type = new TypeToken<BaseResponse<Object>>() {
        }.getType();
        HttpParams params = new HttpParams();
        params.put("user_id", PrefUtil.get(this, Constants.USER_ID), new boolean[0]);
        params.put("factory_id", factoryId, new boolean[0]);
        params.put("flag", 3, new boolean[0]);
        params.put("modify_id", deleteSalesman.user_id, new boolean[0]);
        request.post(ApiUrls.UPDATE_SALESMAN, params, type, "EditFactorySalesmanActivity");
        request.setCallback(new HttpRequest.HttpCallback<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                salesmanAdapter.enableOperations();
                List<FactorySalesman> salesmen = salesmanAdapter.initLoadMoreHelper();
                // Uses the position captured when delete was tapped, so the list must not have
                // been reordered while the request was in flight.
                salesmen.remove(position);
                itemAnimator.prepareRemove();
                salesmanAdapter.notifyItemRemoved(position);
                if (salesmen.size() >= 6) {
                    footerView.setVisibility(View.GONE);
                } else {
                    footerView.setVisibility(View.VISIBLE);
                }
                Intent intent = new Intent();
                intent.setAction(BroadcastActions.SALESMAN_CHANGED);
                sendBroadcast(intent);
            }

            @Override
            public void onTokenExpired(BaseResponse<Object> response) {
                salesmanAdapter.enableOperations();
                ToastUtils.show(response.err_msg);
                PrefUtil.put(EditFactorySalesmanActivity.this, Constants.PREF_TOKEN, "");
                // This path also clears the stored account info, which the load and add
                // token-expired paths do not do.
                AccountUtils.clearUserInfo(EditFactorySalesmanActivity.this);
                LoginUtils.startLogin(EditFactorySalesmanActivity.this, null);
            }

            @Override
            public void onFailed(BaseResponse<Object> response) {
                salesmanAdapter.enableOperations();
                ToastUtils.show(response.err_msg);
            }

            @Override
            public void onParseError(String json) {
                salesmanAdapter.enableOperations();
                LogUtil2.logError("EditFactorySalesmanActivity", json);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                salesmanAdapter.enableOperations();
                if (!NetworkUtils.isConnected(EditFactorySalesmanActivity.this)) {
                    ToastUtils.show(R.string.network_exception_tip);
                } else {
                    ToastUtils.show(R.string.request_netword_failure_tips1);
                }
                LogUtil2.logError("EditFactorySalesmanActivity", "错误码是: " + (response == null ? "null" : String.valueOf(response.code())) + " ---- " + e.getLocalizedMessage());
            }
        });
    }

    /**
     * Moves the tapped salesman up one place. position must be at least 1, since position 0 would
     * read index -1. The two sort_ids are shifted before sending: with sort_ids 4 at position 1
     * and 5 at position 2, tapping position 2 makes them 5 and 4.
     */
    @Override
    public void onPositionClick(int position, FactorySalesman salesman) {
        List<FactorySalesman> salesmen = salesmanAdapter.initLoadMoreHelper();
        // 将position位置与上一个位置的sort_id互换后提交
        FactorySalesman salesmanI = salesmen.get(position);
        FactorySalesman salesmanJ = salesmen.get(position - 1);
        salesmanI.sort_id--;
        salesmanJ.sort_id++;
        // The list positions are still the old ones here; only the sort_id values carry the new
        // order to the server.
        moveSalesman(salesmen, position, salesmanI);
    }

    /**
     * Sends flag 1 with the whole list serialized as salesmen_json. Here user_id is read with a
     * default of 0. On success the rows are swapped on screen; on any other outcome the sort_id
     * shift made by onPositionClick is undone.
     */
    private void moveSalesman(final List<FactorySalesman> salesmen, final int position, final FactorySalesman topSalesman) {
        HttpRequest<BaseResponse<Object>> request = new HttpRequest<>(this);
        Type type = new TypeToken<BaseResponse<Object>>() {
        }.getType();
        HttpParams params = new HttpParams();
        params.put("user_id", PrefUtil.get(this, Constants.USER_ID, 0), new boolean[0]);
        params.put("factory_id", factoryId, new boolean[0]);
        params.put("flag", 1, new boolean[0]);
        params.put("salesmen_json", gson.toJson(salesmen), new boolean[0]);
        request.post(ApiUrls.UPDATE_SALESMAN, params, type, "EditFactorySalesmanActivity");
        request.setCallback(new HttpRequest.HttpCallback<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                salesmanAdapter.enableOperations();
                // Remove then reinsert: for position 2, the salesman is removed at index 2 and
                // inserted at index 1, which swaps it with the row above. Only the insert gets
                // prepareAdd.
                salesmen.remove(position);
                salesmanAdapter.notifyItemRemoved(position);
                salesmen.add(position - 1, topSalesman);
                itemAnimator.prepareAdd();
                salesmanAdapter.notifyItemInserted(position - 1);
                Intent intent = new Intent();
                intent.setAction(BroadcastActions.SALESMAN_CHANGED);
                sendBroadcast(intent);
            }

            @Override
            public void onTokenExpired(BaseResponse<Object> response) {
                // Reverses the shift from onPositionClick: 4 and 5 go back to 5 and 4. Each
                // failure callback below does the same before re-enabling operations.
                topSalesman.sort_id++;
                salesmen.get(position - 1).sort_id--;
                salesmanAdapter.enableOperations();
                ToastUtils.show(response.err_msg);
                PrefUtil.put(EditFactorySalesmanActivity.this, Constants.PREF_TOKEN, "");
                AccountUtils.clearUserInfo(EditFactorySalesmanActivity.this);
                LoginUtils.startLogin(EditFactorySalesmanActivity.this, null);
            }

            @Override
            public void onFailed(BaseResponse<Object> response) {
                topSalesman.sort_id++;
                salesmen.get(position - 1).sort_id--;
                salesmanAdapter.enableOperations();
                ToastUtils.show(response.err_msg);
            }

            @Override
            public void onParseError(String json) {
                topSalesman.sort_id++;
                salesmen.get(position - 1).sort_id--;
                salesmanAdapter.enableOperations();
                LogUtil2.logError("EditFactorySalesmanActivity", json);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                topSalesman.sort_id++;
                salesmen.get(position - 1).sort_id--;
                salesmanAdapter.enableOperations();
                if (!NetworkUtils.isConnected(EditFactorySalesmanActivity.this)) {
                    ToastUtils.show(R.string.network_exception_tip);
                } else {
                    ToastUtils.show(R.string.request_netword_failure_tips1);
                }
                LogUtil2.logError("EditFactorySalesmanActivity", "错误码是: " + (response == null ? "null" : String.valueOf(response.code())) + " ---- " + e.getLocalizedMessage());
            }
        });
    }

    /**
     * Reads the salesman from the list at position and not from the argument. Level 3 is sent as 2
     * and level 2 as 3; any other level_id sends no request.
     */
    @Override
    public void onAdminToggle(int position, FactorySalesman salesman) {
        List<FactorySalesman> salesmen = salesmanAdapter.initLoadMoreHelper();
        FactorySalesman salesmanObject = salesmen.get(position);
        int levelId = salesmanObject.level_id;
        if (levelId == 3) {
            changeLevel(2, position, salesmanObject);
        } else if (levelId == 2) {
            changeLevel(3, position, salesmanObject);
        }
    }

    /**
     * Sends flag 2 with modify_id and the new level_id. The local level_id is changed only after
     * success, and then just that row is rebound with notifyItemChanged. On failure the row keeps
     * its old level.
     */
    private void changeLevel(final int newLevel, final int position, final FactorySalesman salesmen) {
        HttpRequest<BaseResponse<Object>> request = new HttpRequest<>(this);
        Type type = new TypeToken<BaseResponse<Object>>() {
        }.getType();
        HttpParams params = new HttpParams();
        params.put("user_id", PrefUtil.get(this, Constants.USER_ID), new boolean[0]);
        params.put("factory_id", factoryId, new boolean[0]);
        params.put("flag", 2, new boolean[0]);
        params.put("modify_id", salesmen.user_id, new boolean[0]);
        params.put("level_id", newLevel, new boolean[0]);
        request.post(ApiUrls.UPDATE_SALESMAN, params, type, "EditFactorySalesmanActivity");
        request.setCallback(new HttpRequest.HttpCallback<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                salesmen.level_id = newLevel;
                salesmanAdapter.notifyItemChanged(position);
                Intent intent = new Intent();
                intent.setAction(BroadcastActions.SALESMAN_CHANGED);
                sendBroadcast(intent);
            }

            @Override
            public void onTokenExpired(BaseResponse<Object> response) {
                ToastUtils.show(response.err_msg);
                PrefUtil.put(EditFactorySalesmanActivity.this, Constants.PREF_TOKEN, "");
                AccountUtils.clearUserInfo(EditFactorySalesmanActivity.this);
                LoginUtils.startLogin(EditFactorySalesmanActivity.this, null);
            }

            @Override
            public void onFailed(BaseResponse<Object> response) {
                ToastUtils.show(response.err_msg);
            }

            @Override
            public void onParseError(String json) {
                LogUtil2.logError("EditFactorySalesmanActivity", json);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Same connectivity-based error toast and status logging as the other requests.
                if (!NetworkUtils.isConnected(EditFactorySalesmanActivity.this)) {
                    ToastUtils.show(R.string.network_exception_tip);
                } else {
                    ToastUtils.show(R.string.request_netword_failure_tips1);
                }
                LogUtil2.logError("EditFactorySalesmanActivity", "错误码是: " + (response == null ? "null" : String.valueOf(response.code())) + " ---- " + e.getLocalizedMessage());
            }
        });
    }
}
