/*
 * Lets a user manage the sellers of one shop: it fetches the list for the shop id carried in the
 * launching intent and shows it in a list whose footer holds an add button. It sends add, delete,
 * move-up and role-change requests to the server, each asynchronously. Each success callback
 * changes the list returned by the adapter, then tells the adapter the exact position so the
 * custom animator can play, and the animator redraws every row when it finishes. The footer is
 * hidden once the list holds seven or more entries and shown otherwise, and each successful change
 * sends a refresh broadcast.
 */
package com.norvarel.lansarex.ui.activity.factory;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.bean.factory.FactoryServantsDetailData;
import com.norvarel.lansarex.net.bean.factory.submit.ShopSellerRequests;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.DialogCallback;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.adapter.factory.ShowServantRvAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.ui.custom.recyclerview.animation.AnimationCallbacks;
import com.norvarel.lansarex.ui.custom.recyclerview.animation.CustomItemAnimator;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 编辑工厂业务员
 */
public class EditFactoryServantsActivity extends BaseActivity implements View.OnClickListener, ShowServantRvAdapter.OperationListener {
    private ImageView backButton;
    private RecyclerView recyclerView;
    private ShowServantRvAdapter adapter;
    private MultipleStatusView statusView;
    private LinearLayoutManager layoutManager;
    /**
     * Footer row appended to the adapter; it contains the commit layout that opens the add dialog,
     * and its visibility is recomputed after each load, add and delete.
     */
    private View footerView;
    private RelativeLayout commitRelativeLayout;
    private LinearLayout commitLayout;
    /**
     * Shop id read from the launching intent, 0 when the extra is absent; it is sent with the
     * list, add, delete, sort and role requests alike.
     */
    private int shopId;
    /**
     * Kept as a field so success callbacks can call prepareAdd or prepareRemove before notifying
     * the adapter.
     */
    private CustomItemAnimator itemAnimator;
    /**
     * Turns each ActionRequest into the JSON body of the POST requests below.
     */
    private Gson gson;

    /**
     * Puts the shop id under ExtraKeys.factoryId; only an Activity context gets the slide
     * transition, because overridePendingTransition exists only on Activity.
     */
    public static void start(Context context, int shopId) {
        Intent intent = new Intent(context, EditFactoryServantsActivity.class);
        intent.putExtra(ExtraKeys.factoryId, shopId);
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_servants);
        shopId = getIntent().getIntExtra(ExtraKeys.factoryId, 0);
        // Order matters. initViews creates the views, adapter and footer, and
        // setListeners then attaches listeners to them, so swapping the calls would
        // touch null fields.
        initViews();
        setListeners();
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        commitLayout.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadServants();
            }
        });
    }

    private void initViews() {
        gson = new Gson();
        backButton = (ImageView) findViewTyped(R.id.edit_salesman_iv_back);
        recyclerView = (RecyclerView) findViewTyped(R.id.content_view);
        statusView = (MultipleStatusView) findViewTyped(R.id.edit_salesman_status_view);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is assigned only after this animator is built, hence the null checks; once
        // an add or remove animation ends, notifyDataSetChanged rebinds every row.
        itemAnimator = new CustomItemAnimator(1.0f, new AnimationCallbacks.Listener() {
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
        // Add and remove animations each last 300 ms.
        recyclerView.getItemAnimator().setAddDuration(300);
        recyclerView.getItemAnimator().setRemoveDuration(300);
        recyclerView.setHasFixedSize(true);
        // The adapter starts with an empty list that loadServants later replaces; the callbacks
        // below edit the list returned by getData and then send a matching notification.
        adapter = new ShowServantRvAdapter(recyclerView, new ArrayList<FactoryServantsDetailData>(), this);
        recyclerView.setAdapter(adapter);
        footerView = View.inflate(this, R.layout.item_salesman_list_footer, null);
        // The footer is added first and its children are looked up afterwards; commitLayout found
        // here is what setListeners later attaches the click listener to.
        adapter.addFooterView(footerView);
        commitRelativeLayout = (RelativeLayout) footerView.findViewById(R.id.add_salesman_rl_commit);
        commitLayout = (LinearLayout) footerView.findViewById(R.id.add_salesman_ll_commit);
        // The whole list comes from a single request, so paging is turned off.
        adapter.setLoadMoreEnabled(false);
        loadServants();
    }

    /**
     * Shows the loading view, then GETs the list for shopId; the retry listener set in
     * setListeners calls this again after a failure.
     */
    private void loadServants() {
        statusView.showLoading();
        // TypeToken keeps the full generic type so the callback can parse the body into
        // BaseResponseBean of an ArrayList, which onSuccess then casts back.
        final Type type = new TypeToken<BaseResponseBean<ArrayList<FactoryServantsDetailData>>>() {}.getType();
        HashMap<String, String> params = new HashMap<>();
        // The id travels as a string, e.g. 12 is sent as "12".
        params.put("shop_id", shopId + "");
        HttpRequests.getWithParams(this, UrlConstants.shopServantList, params, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                handleSuccess((BaseResponseBean<ArrayList<FactoryServantsDetailData>>) o, call, response);
            }

            public void handleSuccess(BaseResponseBean<ArrayList<FactoryServantsDetailData>> o, Call call, Response response) {
                ArrayList<FactoryServantsDetailData> detailData = o.data;
                if (detailData != null) {
                    adapter.setData(detailData, 1);
                    // Seven is the cut-off for the add button: 6 entries leave the footer visible,
                    // 7 or more hide it.
                    if (detailData.size() >= 7) {
                        footerView.setVisibility(View.GONE);
                    } else {
                        footerView.setVisibility(View.VISIBLE);
                    }
                    statusView.showContent();
                } else {
                    // Only a null list leads to the empty view; an empty but non-null list shows
                    // the content view with the footer visible, since 0 is below 7.
                    statusView.showEmpty();
                }
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.printLong("EditFactoryServantsActivity", e.getLocalizedMessage());
                // With a network the server's message is toasted and the error view shown. Without
                // one, the offline view is shown. Both views retry through the listener set in
                // setListeners.
                if (NetworkStateUtils.isNetworkAvailable(EditFactoryServantsActivity.this)) {
                    LogUtils.printLong("EditFactoryServantsActivity", "请求失败" + e);
                    ToastUtils.show(e.getError().getMessage());
                    statusView.showError();
                } else {
                    ToastUtils.showResource(R.string.network_exception_tip);
                    statusView.showNoNetwork();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button and the footer commit layout register this listener.
        switch (v.getId()) {
            case R.id.edit_salesman_iv_back:
                //返回
                finishActivityWithSlide(this);
                break;
            case R.id.add_salesman_ll_commit:
                //添加业务员
                showAddDialog();
                break;
        }
    }

    /**
     * Builds a titleless dialog with a phone field; confirm trims the input and only a non-empty
     * value triggers addServant and closes the dialog, while an empty value keeps it open and
     * toasts the phone hint.
     */
    private void showAddDialog() {
        View dialogView = View.inflate(this, R.layout.dialog_add_salesman, null);
        final EditText phoneEditText = (EditText) dialogView.findViewById(R.id.dialog_add_et_phone);
        final Button confirmButton = (Button) dialogView.findViewById(R.id.dialog_bt_confirm);
        Button cancelButton = (Button) dialogView.findViewById(R.id.dialog_bt_cancel);
        final Dialog dialog = new Dialog(this);
        // Window features have to be requested before setContentView installs the content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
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
                String trim = phoneEditText.getText().toString().trim();
                if (!TextUtils.isEmpty(trim)) {
                    addServant(shopId, trim);
                    // The dialog closes as soon as the request is sent, before the server answers;
                    // the outcome is reported by toast.
                    dialog.dismiss();
                } else {
                    ToastUtils.showResource(R.string.login_phonenumber_hint);
                }
            }
        });
        dialog.show();
    }

    /**
     * 添加工厂业务员
     */
    private void addServant(int shopId, String phone) {
        // The shop id and phone are wrapped in ActionRequest.data and posted as JSON, while
        // DialogCallback shows a progress dialog with the given text.
        ShopSellerRequests.ShopMobileData requestData = new ShopSellerRequests.ShopMobileData(shopId, phone);
        final ActionRequest<ShopSellerRequests.ShopMobileData> request = new ActionRequest<>();
        request.data = requestData;
        Type type = new TypeToken<BaseResponseBean<FactoryServantsDetailData>>() {}.getType();
        HttpRequests.postUrl(this, UrlConstants.shopServantAdd, gson.toJson(request), new DialogCallback(this, type, "正在添加业务员...") {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                handleSuccess((BaseResponseBean<FactoryServantsDetailData>) o, call, response);
            }

            public void handleSuccess(BaseResponseBean<FactoryServantsDetailData> o, Call call, Response response) {
                FactoryServantsDetailData data = o.data;
                // When the server returns the new entry it is appended at the end, e.g. a list of
                // 6 becomes 7, index 6 is announced as inserted and the footer hides; without data
                // the list is left as is, but the toast and broadcast still happen.
                if (data != null) {
                    List<FactoryServantsDetailData> detailData = adapter.getData();
                    detailData.add(data);
                    // The animator is told to expect an add before the insert is announced, the
                    // same order moveServant uses.
                    itemAnimator.prepareAdd();
                    adapter.notifyItemInserted(detailData.size() - 1);
                    if (detailData.size() >= 7) {
                        footerView.setVisibility(View.GONE);
                    } else {
                        footerView.setVisibility(View.VISIBLE);
                    }
                }
                ToastUtils.show("添加成功");
                Intent intent = new Intent();
                // Broadcast under ActionKeys.refreshWebAction so registered receivers can reload;
                // each success path in this screen sends it.
                intent.setAction(ActionKeys.refreshWebAction);
                sendBroadcast(intent);
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.printLong("EditFactoryServantsActivity", e.getLocalizedMessage());
                ToastUtils.show(e.getError().getMessage());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The system back key leaves with the same slide as the back button.
        finishActivityWithSlide(this);
    }

    /**
     * Adapter callback for a row's delete action; the row is removed locally only after the server
     * confirms.
     */
    @Override
    public void onDelete(int position, FactoryServantsDetailData factoryServantsDetailData) {
        deleteServant(position, factoryServantsDetailData);
    }

    /**
     * 删除工厂业务员
     */
    private void deleteServant(final int position, final FactoryServantsDetailData factoryServantsDetailData) {
        // Deletion is keyed by the shop id and the row's seller_id.
        ShopSellerRequests.SellerIdData requestData = new ShopSellerRequests.SellerIdData(shopId, factoryServantsDetailData.seller_id);
        final ActionRequest<ShopSellerRequests.SellerIdData> request = new ActionRequest<>();
        request.data = requestData;
        Type type = new TypeToken<BaseResponseBean<FactoryServantsDetailData>>() {}.getType();
        HttpRequests.postUrl(this, UrlConstants.shopServantDelete, gson.toJson(request), new DialogCallback(this, type, "正在删除业务员...") {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                handleSuccess((BaseResponseBean<FactoryServantsDetailData>) o, call, response);
            }

            public void handleSuccess(BaseResponseBean<FactoryServantsDetailData> o, Call call, Response response) {
                // enableAll runs on both the success and the failure path of the delete, so the
                // adapter is re-enabled whichever way the request ends.
                adapter.enableAll();
                List<FactoryServantsDetailData> detailData = adapter.getData();
                // Removes by the position captured when the delete was requested, e.g. deleting
                // index 2 of 7 leaves 6 entries and brings the footer back.
                detailData.remove(position);
                itemAnimator.prepareRemove();
                adapter.notifyItemRemoved(position);
                if (detailData.size() >= 7) {
                    footerView.setVisibility(View.GONE);
                } else {
                    footerView.setVisibility(View.VISIBLE);
                }
                Intent intent = new Intent();
                intent.setAction(ActionKeys.refreshWebAction);
                sendBroadcast(intent);
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                adapter.enableAll();
                LogUtils.printLong("EditFactoryServantsActivity", e.getLocalizedMessage());
                ToastUtils.show(e.getError().getMessage());
            }
        });
    }

    @Override
    public void onSetPosition(int position, FactoryServantsDetailData factoryServantsDetailData) {
        // The entry is looked up by position in the adapter's list rather than taken from the
        // passed object, and that same list is handed on so the move edits it.
        List<FactoryServantsDetailData> detailData = adapter.getData();
        moveServant(detailData, position, detailData.get(position));
    }

    /**
     * 移动服务人员的位置(从position 上移到 position - 1)
     */
    private void moveServant(final List<FactoryServantsDetailData> detailData, final int position, final FactoryServantsDetailData factoryServantsDetailData) {
        // The server is told to move this seller "up"; the local list changes only after success.
        ShopSellerRequests.SellerSortData requestData = new ShopSellerRequests.SellerSortData(shopId, factoryServantsDetailData.seller_id, "up");
        final ActionRequest<ShopSellerRequests.SellerSortData> request = new ActionRequest<>();
        request.data = requestData;
        Type type = new TypeToken<BaseResponseBean<FactoryServantsDetailData>>() {}.getType();
        HttpRequests.postUrl(this, UrlConstants.shopServantSort, gson.toJson(request), new DialogCallback(this, type, "正在移动位置中...") {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                handleSuccess((BaseResponseBean<FactoryServantsDetailData>) o, call, response);
            }

            public void handleSuccess(BaseResponseBean<FactoryServantsDetailData> o, Call call, Response response) {
                // Moves the entry locally by removing it at position and reinserting it at
                // position - 1, e.g. index 3 goes to 2 and the former entry at 2 shifts to 3; two
                // notifications let the animator play a remove and then an add.
                detailData.remove(position);
                adapter.notifyItemRemoved(position);
                detailData.add(position - 1, factoryServantsDetailData);
                itemAnimator.prepareAdd();
                adapter.notifyItemInserted(position - 1);
                Intent intent = new Intent();
                intent.setAction(ActionKeys.refreshWebAction);
                sendBroadcast(intent);
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                adapter.enableAll();
                LogUtils.printLong("EditFactoryServantsActivity", e.getLocalizedMessage());
                ToastUtils.show(e.getError().getMessage());
            }
        });
    }

    @Override
    public void onSetAdmin(int position, FactoryServantsDetailData factoryServantsDetailData) {
        //设置权限
        List<FactoryServantsDetailData> detailData = adapter.getData();
        FactoryServantsDetailData servantsDetailData = detailData.get(position);
        // Acts only on entries whose seller_type is "1": a "manager" is sent 0 and a "servant" is
        // sent 1, so the role flips; any other role or seller_type sends no request.
        if (servantsDetailData != null && TextUtils.equals("1", servantsDetailData.seller_type)) {
            if (TextUtils.equals("manager", servantsDetailData.system_role)) {
                setRole(0, position, servantsDetailData);
            } else if (TextUtils.equals("servant", servantsDetailData.system_role)) {
                setRole(1, position, servantsDetailData);
            }
        }
    }

    /**
     * 设置权限 1-设置为管理员，0-设置为业务员
     */
    private void setRole(final int isManager, final int position, final FactoryServantsDetailData factoryServantsDetailData) {
        ShopSellerRequests.SellerManageData requestData = new ShopSellerRequests.SellerManageData(shopId, factoryServantsDetailData.seller_id, isManager);
        final ActionRequest<ShopSellerRequests.SellerManageData> request = new ActionRequest<>();
        request.data = requestData;
        Type type = new TypeToken<BaseResponseBean<FactoryServantsDetailData>>() {}.getType();
        HttpRequests.postUrl(this, UrlConstants.shopServantManager, gson.toJson(request), new DialogCallback(this, type, "正在设置权限中...") {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                handleSuccess((BaseResponseBean<FactoryServantsDetailData>) o, call, response);
            }

            public void handleSuccess(BaseResponseBean<FactoryServantsDetailData> o, Call call, Response response) {
                FactoryServantsDetailData data = o.data;
                // A non-null server copy is passed with the list's own object to
                // replaceServantData; the row at position is rebound whether or not data came
                // back.
                if (data != null) {
                    FactoryServantsDetailData.replaceServantData(factoryServantsDetailData, data);
                }
                adapter.notifyItemChanged(position);
                Intent intent = new Intent();
                intent.setAction(ActionKeys.refreshWebAction);
                sendBroadcast(intent);
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.printLong("EditFactoryServantsActivity", e.getLocalizedMessage());
                ToastUtils.show(e.getError().getMessage());
            }
        });
    }
}
