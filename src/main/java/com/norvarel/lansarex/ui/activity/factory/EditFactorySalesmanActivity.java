/*
 * Lets a user view and change one factory's salesmen: it loads the list for the factory ID passed
 * in the Intent, then handles add, delete, move-up and admin-toggle actions. Each action sends one
 * request through HttpRequester, and the result callback changes the adapter's own list in place,
 * runs an item animation and sends the refreshWebAction broadcast. The adapter's data list, the
 * item animator and the footer view are shared by all of these paths. The footer holds the add
 * button and is hidden once the list has six or more entries. A verify error in any request clears
 * the stored token and opens the login page.
 */
package com.norvarel.lansarex.ui.activity.factory;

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
 * 编辑工厂业务员
 */

public class EditFactorySalesmanActivity extends BaseActivity
        implements View.OnClickListener, ShowSalesmanRecyclerViewAdapter.OnSalesmanOperationListener {

    private ImageView ivBack;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    // 列表底部的添加业务员布局
    private View footerView;
    /**
     * Looked up from the footer, but only commitLinearLayout gets a click listener.
     */
    private RelativeLayout commitRelativeLayout;
    private LinearLayout commitLinearLayout;
    /**
     * One animator is shared by the add, delete and reorder paths; each calls prepareAdd or
     * prepareRemove on it right before the matching notifyItemInserted or notifyItemRemoved.
     */
    private CustomItemAnimator itemAnimator;

    /**
     * Its getData list is the single in-memory copy of the salesmen; the add, delete and reorder
     * callbacks mutate that list directly and then notify the adapter.
     */
    private ShowSalesmanRecyclerViewAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Defaults to 0 when the Intent has no factoryId extra; it is sent as factory_id in every
     * request this screen makes.
     */
    private int factoryId;          // 存储传递过来的工厂ID
    /**
     * Used only to serialize the whole list into salesmen_json when the order is saved.
     */
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_salesman);
        // Read before initViews, because initViews starts the first load, and that load puts
        // factoryId in the query string.
        factoryId = getIntent().getIntExtra(ExtraKeys.factoryId, 0);

        // This must run before the listeners are registered, because it creates the views and the
        // adapter that setListeners uses.
        initViews();

        // 注册点击事件
        setListeners();
    }

    /**
     * 注册点击事件
     */
    private void setListeners() {
        // commitLinearLayout belongs to the list footer, so it exists only after initViews
        // has inflated the footer.
        ivBack.setOnClickListener(this);
        commitLinearLayout.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
    }

    /**
     * 初始化控件和变量
     */
    private void initViews() {
        gson = new Gson();

        ivBack = (ImageView) findViewTyped(R.id.edit_salesman_iv_back);
        recyclerView = (RecyclerView) findViewTyped(R.id.edit_salesman_rv_list);
        refreshLayout = (SwipeRefreshLayout) findViewTyped(R.id.swipeRefreshLayout);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // After each add or remove animation finishes, notifyDataSetChanged rebinds every row. The
        // adapter is only assigned a few lines below, so the null guard covers a callback that
        // arrives before that.
        itemAnimator = new CustomItemAnimator(1f, new AnimationCallbacks.Listener() {
            @Override
            public void onAddFinished() {
                if (adapter != null) adapter.notifyDataSetChanged();
            }
            @Override
            public void onRemoveFinished() {
                if (adapter != null) adapter.notifyDataSetChanged();
            }
        });
        recyclerView.setItemAnimator(itemAnimator);
        // Both animations last 300 ms.
        recyclerView.getItemAnimator().setAddDuration(300);
        recyclerView.getItemAnimator().setRemoveDuration(300);
        recyclerView.setHasFixedSize(true);
        // Starts empty; loadSalesmen fills it through setData once the first response arrives.
        adapter = new ShowSalesmanRecyclerViewAdapter(recyclerView, new ArrayList<FactorySalesmanDetailData>(), this);
        recyclerView.setAdapter(adapter);
        // Inflated with no parent and added as the adapter footer; its visibility is what shows or
        // hides the add button, following the six-entry rule.
        footerView = View.inflate(this, R.layout.item_salesman_list_footer, null);
        adapter.addFooterView(footerView);
        commitRelativeLayout = (RelativeLayout) footerView.findViewById(R.id.add_salesman_rl_commit);
        commitLinearLayout = (LinearLayout) footerView.findViewById(R.id.add_salesman_ll_commit);
        // 关闭上拉加载更多
        adapter.setLoadMoreEnabled(false);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.srl_color1), getResources().getColor(R.color.srl_color2));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each load callback, success or error, sets refreshing back to false, so the
                // spinner stops whatever the outcome.
                refreshLayout.setRefreshing(true);
                loadSalesmen();
            }
        });

        // 初始化业务员列表
        loadSalesmen();
    }

    /**
     * 获取业务员列表
     */
    private void loadSalesmen(){
        // A new requester and listener are built on each call, so pull-to-refresh and the first
        // load each issue their own GET.
        HttpRequester requester = new HttpRequester<BaseResponseBean<List<FactorySalesmanDetailData>>>(this);
        Type type = new TypeToken<BaseResponseBean<List<FactorySalesmanDetailData>>>() {}.getType();
        // With factoryId 12 the URL is salesmenDisplay followed by "?factory_id=12".
        String url = UrlConstants.salesmenDisplay + "?factory_id=" + factoryId;
        requester.getForType(url, type, "EditFactorySalesmanActivity");
        requester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<List<FactorySalesmanDetailData>>>() {

            @Override
            public void success(BaseResponseBean<List<FactorySalesmanDetailData>> response) {
                handleLoadSuccess(response);
            }

            @Override
            public void errorDueToVerify(BaseResponseBean<List<FactorySalesmanDetailData>> response) {
                handleLoadVerifyFailure(response);
            }

            @Override
            public void errorDueToOthers(BaseResponseBean<List<FactorySalesmanDetailData>> response) {
                handleLoadFailure(response);
            }

            @Override
            public void errorDueToNull(String err_msg) {
                // A null response only stops the spinner and logs the message; the user sees no
                // toast and the list is left unchanged.
                refreshLayout.setRefreshing(false);
                LogUtils.printLong("EditFactorySalesmanActivity", err_msg);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                // A network or HTTP failure picks one of two toasts, depending on whether any
                // network is available at all.
                refreshLayout.setRefreshing(false);

                // 判断网络情况
                if (!NetworkStateUtils.isNetworkAvailable(EditFactorySalesmanActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }

            // Replaces the list with the server data; a null data field leaves both the list and
            // the footer as they were.
            public void handleLoadSuccess(BaseResponseBean<List<FactorySalesmanDetailData>> response){
                refreshLayout.setRefreshing(false);
                List<FactorySalesmanDetailData> responseData = response.data;
                // Footer rule, also used after add and delete: 5 salesmen leave the add button
                // visible, while 6 or more hide it.
                if(null != responseData){
                    // 加载数据
                    adapter.setData(responseData, 1);
                    // 设置底部的添加按钮是否显示
                    if(responseData.size() >= 6){
                        footerView.setVisibility(View.GONE);
                    }else{
                        footerView.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Shows the server message, empties the stored token and opens the login page; unlike
            // the delete, order and level paths, this path does not call LoginCacheCleaner.
            public void handleLoadVerifyFailure(BaseResponseBean<List<FactorySalesmanDetailData>> response){
                refreshLayout.setRefreshing(false);
                ToastUtils.show(response.err_msg);

                // 清空本地缓存的Token值
                SpUtils.put(EditFactorySalesmanActivity.this, ExtraKeys.userToken, "");
                // 跳转登录页面
                LoginStatusChecker.gotoLogin(EditFactorySalesmanActivity.this, null);
            }

            public void handleLoadFailure(BaseResponseBean<List<FactorySalesmanDetailData>> response){
                refreshLayout.setRefreshing(false);
                ToastUtils.show(response.err_msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow and the footer's add layout are routed here; any other view ID does
        // nothing.
        switch (v.getId()){
            case R.id.edit_salesman_iv_back:
                finishActivityWithSlide(this);
                break;
            case R.id.add_salesman_ll_commit:
                // 显示添加业务员Dialog
                showAddSalesmanDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 弹出添加业务员对话框
     */
    private void showAddSalesmanDialog(){
        // 对话框对应的布局
        View dialogView = View.inflate(this, R.layout.dialog_add_salesman, null);
        // 初始化对话框的控件
        EditText dialogEditText = (EditText) dialogView.findViewById(R.id.dialog_add_et_phone);
        // The dialog views are looked up on the inflated layout before it is set as the dialog
        // content, so they are bound to this dialog only.
        Button dialogButtonConfirm = (Button) dialogView.findViewById(R.id.dialog_bt_confirm);
        Button dialogButtonCancel = (Button) dialogView.findViewById(R.id.dialog_bt_cancel);

        // 设置对话框
        final Dialog dialog = new Dialog(this);
        // 定义对话框的样式
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置自定义对话框的布局
        dialog.setContentView(dialogView);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
            }
        });
        // 添加"取消"和"确定"监听方法
        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialogButtonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 检查手机号
                String phone = dialogEditText.getText().toString().trim();
                // The phone text is trimmed first, so input made only of spaces counts as empty;
                // it then shows the hint toast and keeps the dialog open.
                if(!TextUtils.isEmpty(phone)){
                    // 数据组织
                    HttpParams params = new HttpParams();
                    // The phone is sent as entered, with no format check beyond being non-empty.
                    params.put("mobile",phone);
                    params.put("factory_id",factoryId);

                    // 添加业务员
                    addSalesman(params);
                    // The dialog closes right after the request starts, so the result is reported
                    // later by toast while the dialog is already gone.
                    dialog.dismiss();
                }else{
                    ToastUtils.showResource(R.string.login_phonenumber_hint);
                }


            }
        });

        dialog.show();
    }

    /**
     * 添加业务员
     */
    private void addSalesman(HttpParams params) {
        // Posts mobile and factory_id to the salesmen URL; the response is expected to carry the
        // new salesman as a single object.
        HttpRequester requester = new HttpRequester<BaseResponseBean<FactorySalesmanDetailData>>(this);
        Type type = new TypeToken<BaseResponseBean<FactorySalesmanDetailData>>() {}.getType();
        requester.postForType(UrlConstants.salesmen, params, type, "EditFactorySalesmanActivity");
        requester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<FactorySalesmanDetailData>>() {

            @Override
            public void success(BaseResponseBean<FactorySalesmanDetailData> response) {
                handleAddSuccess(response);
            }

            @Override
            public void errorDueToVerify(BaseResponseBean<FactorySalesmanDetailData> response) {
                handleAddVerifyFailure(response);
            }

            @Override
            public void errorDueToOthers(BaseResponseBean<FactorySalesmanDetailData> response) {
                handleAddFailure(response);
            }

            @Override
            public void errorDueToNull(String err_msg) {
                // A null response is only logged, and the list and footer stay as they were.
                LogUtils.printLong("EditFactorySalesmanActivity", err_msg);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                // 判断网络情况
                if (!NetworkStateUtils.isNetworkAvailable(EditFactorySalesmanActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
                // The HTTP response may be null here, so the log writes "null" in place of a
                // status code.
                LogUtils.printLong("EditFactorySalesmanActivity", "错误码是: " + (response == null ? "null" : String.valueOf(response.code())) + " ---- " + e.getLocalizedMessage());
            }

            // Appends the returned salesman to the adapter's list, animates the insert and sets
            // the footer again; a null data field skips all of that.
            public void handleAddSuccess(BaseResponseBean<FactorySalesmanDetailData> response){
                // 加载数据
                FactorySalesmanDetailData responseData = response.data;
                if(null != responseData){
                    // 加载数据
                    List<FactorySalesmanDetailData> data = adapter.getData();
                    // The list is mutated before notifyItemInserted, so the adapter already holds
                    // the new row when the animation starts.
                    data.add(responseData);

                    // 进行增加动画
                    itemAnimator.prepareAdd();
                    // With 4 salesmen before the add, the list grows to 5 and the insert is
                    // reported at index 4.
                    adapter.notifyItemInserted(data.size()-1);

                    // 设置底部的添加按钮是否显示
                    if(data.size() >= 6){
                        footerView.setVisibility(View.GONE);
                    }else{
                        footerView.setVisibility(View.VISIBLE);
                    }

                }
                // The success toast and the broadcast run even when the response had no data and
                // nothing was added to the list.
                ToastUtils.show("添加成功");

                // 发送广播
                Intent intent = new Intent();
                // Each successful change is announced with the refreshWebAction action.
                intent.setAction(ActionKeys.refreshWebAction);
                sendBroadcast(intent);
            }
            public void handleAddVerifyFailure(BaseResponseBean<FactorySalesmanDetailData> response){
                ToastUtils.show(response.err_msg);

                // 清空本地缓存的Token值
                SpUtils.put(EditFactorySalesmanActivity.this, ExtraKeys.userToken, "");
                // 跳转登录页面
                LoginStatusChecker.gotoLogin(EditFactorySalesmanActivity.this, null);
            }

            public void handleAddFailure(BaseResponseBean<FactorySalesmanDetailData> response){
                ToastUtils.show(response.err_msg);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back uses the same slide-out finish as the back arrow, so both exits animate alike.
        finishActivityWithSlide(this);
    }

    /**
     * Called by the adapter with the row's position and item; the row is only removed from the
     * list after the server confirms.
     */
    @Override
    public void onDelete(final int position, FactorySalesmanDetailData item) {
        // 真实删除
        deleteSalesman(position, item);
    }

    /**
     * 删除业务员
     */
    private void deleteSalesman(final int position, FactorySalesmanDetailData item){
        // Delete, reorder and level change all post to salesmenModify and differ in flag: 3 for
        // delete, 1 for order, 2 for level.
        HttpRequester requester = new HttpRequester<BaseResponseBean<Object>>(this);
        Type type = new TypeToken<BaseResponseBean<Object>>() {}.getType();
        HttpParams params = new HttpParams();
        // The acting user's ID comes from shared preferences and defaults to 0 when none is
        // stored.
        params.put("user_id", SpUtils.getInt(this, ExtraKeys.loginUserId, 0));
        params.put("factory_id", factoryId);
        params.put("flag", 3);
        // The salesman to remove is named by his user_id, not by list position.
        params.put("modify_id", item.user_id);
        requester.postForType(UrlConstants.salesmenModify, params, type, "EditFactorySalesmanActivity");
        requester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<Object>>() {

            @Override
            public void success(BaseResponseBean<Object> response) {
                handleDeleteSuccess(response);
            }

            @Override
            public void errorDueToVerify(BaseResponseBean<Object> response) {
                handleDeleteVerifyFailure(response);
            }

            @Override
            public void errorDueToOthers(BaseResponseBean<Object> response) {
                handleDeleteFailure(response);
            }

            @Override
            public void errorDueToNull(String err_msg) {
                // Every outcome of the delete request, whether success, any error or failure,
                // calls enableButtons on the adapter.
                adapter.enableButtons();
                LogUtils.printLong("EditFactorySalesmanActivity", err_msg);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                adapter.enableButtons();
                // 判断网络情况
                if (!NetworkStateUtils.isNetworkAvailable(EditFactorySalesmanActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
                LogUtils.printLong("EditFactorySalesmanActivity", "错误码是: " + (response == null ? "null" : String.valueOf(response.code())) + " ---- " + e.getLocalizedMessage());
            }

            // Removes the entry at the position captured when delete was pressed, then animates
            // the removal and sends the refresh broadcast.
            public void handleDeleteSuccess(BaseResponseBean<Object> response){
                adapter.enableButtons();
                // 加载数据
                List<FactorySalesmanDetailData> data = adapter.getData();
                data.remove(position);

                // 进行删除动画
                itemAnimator.prepareRemove();
                adapter.notifyItemRemoved(position);

                // 设置底部的添加按钮是否显示
                if(data.size() >= 6){
                    // Deleting from 6 entries down to 5 makes the add footer visible again.
                    footerView.setVisibility(View.GONE);
                }else{
                    footerView.setVisibility(View.VISIBLE);
                }

                // 发送广播
                Intent intent = new Intent();
                intent.setAction(ActionKeys.refreshWebAction);
                sendBroadcast(intent);
            }

            // Besides emptying the token, this clears the rest of the cached login data before
            // opening the login page.
            public void handleDeleteVerifyFailure(BaseResponseBean<Object> response){
                adapter.enableButtons();
                ToastUtils.show(response.err_msg);

                // 清空本地缓存的Token值
                SpUtils.put(EditFactorySalesmanActivity.this, ExtraKeys.userToken, "");

                // 清空登录信息缓存
                LoginCacheCleaner.clearLoginCache(EditFactorySalesmanActivity.this);

                // 跳转登录页面
                LoginStatusChecker.gotoLogin(EditFactorySalesmanActivity.this, null);
            }

            public void handleDeleteFailure(BaseResponseBean<Object> response){
                adapter.enableButtons();
                ToastUtils.show(response.err_msg);
            }
        });
    }

    /**
     * Moves the row at position up by one. It reads position - 1, so position must be at least 1.
     * Example: current sort_id 3 and previous sort_id 2 become 2 and 3 before the request is sent.
     */
    @Override
    public void onSetPosition(int position, FactorySalesmanDetailData item) {
        List<FactorySalesmanDetailData> data = adapter.getData();
        final FactorySalesmanDetailData currentItem = data.get(position);
        final FactorySalesmanDetailData previousItem = data.get(position - 1);
        currentItem.sort_id--;
        previousItem.sort_id++;
        updateSalesmanOrder(data, position, currentItem);
    }

    /**
     * 重置业务员的顺序
     */
    private void updateSalesmanOrder(final List<FactorySalesmanDetailData> data, final int position, final FactorySalesmanDetailData currentItem){
        // The two items passed in have already had their sort_id values swapped by onSetPosition,
        // but their places in the list are not yet changed.
        HttpRequester requester = new HttpRequester<BaseResponseBean<Object>>(this);
        Type type = new TypeToken<BaseResponseBean<Object>>() {}.getType();
        HttpParams params = new HttpParams();
        params.put("user_id", SpUtils.getInt(this, ExtraKeys.loginUserId, 0));
        params.put("factory_id", factoryId);
        // Only the sort_id values go to the server; the list order is changed only once the
        // request succeeds.
        params.put("flag", 1);
        // The whole list is sent with flag 1, not just the two swapped rows. If the request fails,
        // the two sort_id values are swapped back.
        params.put("salesmen_json", gson.toJson(data));
        requester.postForType(UrlConstants.salesmenModify, params, type, "EditFactorySalesmanActivity");
        requester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<Object>>() {

            @Override
            public void success(BaseResponseBean<Object> response) {
                handleOrderSuccess(response);
            }

            @Override
            public void errorDueToVerify(BaseResponseBean<Object> response) {
                handleOrderVerifyFailure(response);
            }

            @Override
            public void errorDueToOthers(BaseResponseBean<Object> response) {
                handleOrderFailure(response);
            }

            @Override
            public void errorDueToNull(String err_msg) {
                // A null response is treated as a failure: the sort_id swap is reverted and the
                // buttons are enabled again.
                undoSwap();
                LogUtils.printLong("EditFactorySalesmanActivity", err_msg);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                undoSwap();
                // 判断网络情况
                if (!NetworkStateUtils.isNetworkAvailable(EditFactorySalesmanActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
                LogUtils.printLong("EditFactorySalesmanActivity", "错误码是: " + (response == null ? "null" : String.valueOf(response.code())) + " ---- " + e.getLocalizedMessage());
            }

            // Moves the row after the server accepts: with position 2, the item is removed at
            // index 2 and inserted at index 1, and each step is animated.
            public void handleOrderSuccess(BaseResponseBean<Object> response){
                adapter.enableButtons();
                // Removing first and inserting at position - 1 keeps the indexes valid; the item
                // that was at position - 1 stays in place and ends up one row lower.
                data.remove(position);
                adapter.notifyItemRemoved(position);
                data.add(position - 1, currentItem);

                // 进行增加动画
                itemAnimator.prepareAdd();
                // prepareAdd runs just before this insert, like in the add path, so the moved row
                // gets the insert animation.
                adapter.notifyItemInserted(position - 1);

                // 发送广播
                Intent intent = new Intent();
                intent.setAction(ActionKeys.refreshWebAction);
                sendBroadcast(intent);
            }

            // Reverts the swap before clearing the token and cache, so the in-memory sort_id
            // values match the server again before the login page opens.
            public void handleOrderVerifyFailure(BaseResponseBean<Object> response){
                undoSwap();
                ToastUtils.show(response.err_msg);

                // 清空本地缓存的Token值
                SpUtils.put(EditFactorySalesmanActivity.this, ExtraKeys.userToken, "");

                // 清空登录信息缓存
                LoginCacheCleaner.clearLoginCache(EditFactorySalesmanActivity.this);

                // 跳转登录页面
                LoginStatusChecker.gotoLogin(EditFactorySalesmanActivity.this, null);
            }

            // On a server-side error the swap is reverted and the server's message is shown.
            public void handleOrderFailure(BaseResponseBean<Object> response){
                undoSwap();
                ToastUtils.show(response.err_msg);
            }

            // Swaps the two sort_id values of onSetPosition back after a failed request and
            // lets the buttons be pressed again.
            public void undoSwap() {
                // The list was never reordered after a failure, so index position - 1 still holds
                // the previous item. With the earlier example, 2 and 3 go back to 3 and 2.
                currentItem.sort_id++;
                data.get(position - 1).sort_id--;
                adapter.enableButtons();
            }
        });
    }

    /**
     * Toggles a salesman between level 3 and level 2; any other level_id sends no request and
     * changes nothing.
     */
    @Override
    public void onToggleAdmin(final int position, FactorySalesmanDetailData item) {
        List<FactorySalesmanDetailData> data = adapter.getData();
        final FactorySalesmanDetailData factorySalesmanDetailData = data.get(position);
        int level_id = factorySalesmanDetailData.level_id;
        // 3 becomes 2 and 2 becomes 3; the local item keeps its old level until the server
        // confirms.
        if(level_id == 3){
            updateSalesmanLevel(2, position, factorySalesmanDetailData);
        }else if(level_id == 2){
            updateSalesmanLevel(3, position, factorySalesmanDetailData);
        }
    }

    /**
     * 更新业务员的等级
     */
    private void updateSalesmanLevel(final int level_id, final int position, final FactorySalesmanDetailData item){
        // Sends the new level_id together with flag 2 and the salesman's user_id as modify_id.
        HttpRequester requester = new HttpRequester<BaseResponseBean<Object>>(this);
        Type type = new TypeToken<BaseResponseBean<Object>>() {}.getType();
        HttpParams params = new HttpParams();
        params.put("user_id", SpUtils.getInt(this, ExtraKeys.loginUserId, 0));
        params.put("factory_id", factoryId);
        params.put("flag", 2);
        params.put("modify_id", item.user_id);
        params.put("level_id", level_id);
        requester.postForType(UrlConstants.salesmenModify, params, type, "EditFactorySalesmanActivity");
        requester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<Object>>() {

            @Override
            public void success(BaseResponseBean<Object> response) {
                handleLevelSuccess(response);
            }

            @Override
            public void errorDueToVerify(BaseResponseBean<Object> response) {
                handleLevelVerifyFailure(response);
            }

            @Override
            public void errorDueToOthers(BaseResponseBean<Object> response) {
                handleLevelFailure(response);
            }

            @Override
            public void errorDueToNull(String err_msg) {
                // A null response is only logged; item.level_id keeps its old value.
                LogUtils.printLong("EditFactorySalesmanActivity", err_msg);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                // 判断网络情况
                if (!NetworkStateUtils.isNetworkAvailable(EditFactorySalesmanActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
                // The response may be null, so the log prints "null" in place of a status code.
                LogUtils.printLong("EditFactorySalesmanActivity", "错误码是: " + (response == null ? "null" : String.valueOf(response.code())) + " ---- " + e.getLocalizedMessage());
            }

            // The local level is written only on success, then notifyItemChanged rebinds that
            // single row so it shows the new level.
            public void handleLevelSuccess(BaseResponseBean<Object> response){
                item.level_id = level_id;
                adapter.notifyItemChanged(position);
                // 发送广播
                Intent intent = new Intent();
                intent.setAction(ActionKeys.refreshWebAction);
                sendBroadcast(intent);
            }

            // The verify path shows the message, empties the token, clears the cached login data
            // and then opens the login page.
            public void handleLevelVerifyFailure(BaseResponseBean<Object> response){
                ToastUtils.show(response.err_msg);

                // 清空本地缓存的Token值
                SpUtils.put(EditFactorySalesmanActivity.this, ExtraKeys.userToken, "");

                // 清空登录信息缓存
                LoginCacheCleaner.clearLoginCache(EditFactorySalesmanActivity.this);

                // 跳转登录页面
                LoginStatusChecker.gotoLogin(EditFactorySalesmanActivity.this, null);
            }

            public void handleLevelFailure(BaseResponseBean<Object> response){
                // A server-side error shows its message and leaves the item's level unchanged.
                ToastUtils.show(response.err_msg);
            }
        });
    }
}
