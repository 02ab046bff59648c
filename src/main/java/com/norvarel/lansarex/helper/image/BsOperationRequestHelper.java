/*
 * Handles the network side of order-card action buttons. Delete, cancel and complete each show a
 * confirm dialog that leads to a request; re-buy has no dialog and opens the cart when it
 * succeeds. Each request body wraps the order id in an ActionRequest serialized with Gson, and
 * each call runs under a DialogCallback built from the caller's context, so that context must be
 * an Activity. On success, cancel and complete broadcast the server's refreshed order with its
 * list position, and delete broadcasts a bare record flagged as a deletion. Data or network
 * failures show the error message as a toast.
 */
package com.norvarel.lansarex.helper.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleOrder;
import com.norvarel.lansarex.net.bean.borrowsale.operationResponse.BsOrderOperationResponseData;
import com.norvarel.lansarex.net.bean.borrowsale.upload.OrderTitleUpload;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.DialogCallback;
import com.norvarel.lansarex.ui.activity.borrowsale.ShopCartLatesetActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 订单操作按钮 所有的网络请求
 */
public class BsOperationRequestHelper {

    /**
     * Sends the refreshed order and its list index on orderOperationSuccessAction, and receivers
     * use the index to find the row to update; sendBroadcast reaches every receiver registered for
     * that action.
     */
    public static void broadcastOrderUpdate(Context context, BsOrderOperationResponseData data, int position) {
        Intent intent = new Intent();
        intent.setAction(ActionKeys.orderOperationSuccessAction);
        intent.putExtra(ExtraKeys.orderOperationSuccessData, data);
        intent.putExtra(ExtraKeys.orderPositionInList, position);
        context.sendBroadcast(intent);
    }

    /**
     * Uses the same action as updates, so receivers must read the boolean "isDelete" extra to tell
     * a removal from an update; the payload carries only order_number and label_id, with other
     * fields at their defaults.
     */
    public static void broadcastOrderDeleted(Context context, String order_number, String label_id) {
        BsOrderOperationResponseData data = new BsOrderOperationResponseData();
        data.label_id = label_id;
        data.order_number = order_number;
        Intent intent = new Intent();
        intent.setAction(ActionKeys.orderOperationSuccessAction);
        intent.putExtra(ExtraKeys.orderOperationSuccessData, data);
        // The key is a literal rather than an ExtraKeys constant, so receivers must read exactly
        // "isDelete".
        intent.putExtra("isDelete", true);
        context.sendBroadcast(intent);
    }

    // 删除订单 确认弹窗
    public static void confirmDeleteOrder(final Context context, final BorrowSaleOrder order) {
        // The delete request starts only from onConfirm; dismissing the dialog sends nothing.
        DialogHelper.createCustomConfirmDialog(context,
                "重要提示",
                "您是否确定删除订单?",
                "取消",
                "确定",
                new DialogHelper.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        deleteOrder(context, order);
                    }
                }).show();
    }

    // 删除订单 网络请求
    public static void deleteOrder(final Context context, final BorrowSaleOrder order) {
        ActionRequest<Object> actionRequest = new ActionRequest<>();
        // Only the order id is wrapped here, while cancel and complete also pass an action string.
        actionRequest.data = new OrderTitleUpload(order.orderId);
        String requestJson = new Gson().toJson(actionRequest);
        LogUtils.printLong("BsOperationRequestHelper", requestJson);

        // TypeToken keeps the generic type BaseResponseBean<Object> at runtime so the callback can
        // parse the body despite erasure; the data field is not read on delete.
        Type type = new TypeToken<BaseResponseBean<Object>>() {}.getType();
        // Sent as a DELETE with a JSON body; the cast needs an Activity, and any other Context
        // throws ClassCastException before the request goes out.
        HttpRequests.deleteUrl(context, UrlConstants.dsOrderDelete, requestJson, new DialogCallback((Activity) context,
                type, "正在删除订单中...") {
            // The order id goes into the order_number field of the broadcast, and label_id is an
            // empty string.
            @Override
            public void onSuccess(Object response, Call call, Response responser) {
                // 发送广播 通知订单状态变化
                broadcastOrderDeleted(context, order.orderId, "");
                ToastUtils.show("删除订单成功");
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                // The message comes from the error wrapped in the ApiException; no retry is made.
                ToastUtils.show(e.getError().getMessage());
            }
        });
    }

    /**
     * 取消订单 确认弹窗
     *
     * @param context 上下文
     * @param order   订单bean对象
     * @param position 在列表中的下标
     */
    public static void confirmCancelOrder(final Context context, final BorrowSaleOrder order, final int position) {
        // Cancelling happens only after the user confirms; position goes through unchanged so the
        // broadcast can find the row.
        DialogHelper.createCustomConfirmDialog(context,
                "重要提示",
                "客官，确定要取消订单吗?",
                "取消",
                "确定",
                new DialogHelper.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        BsOperationRequestHelper.cancelOrder(context, order, position);
                    }
                }).show();
    }

    /**
     * 取消订单 取消订单
     * @param context 上下文
     * @param order 订单bean对象
     * @param position 在列表中的下标
     */
    public static void cancelOrder(final Context context, final BorrowSaleOrder order, final int position) {
        ActionRequest<Object> actionRequest = new ActionRequest<>();
        // The "abort_order" action string goes with the order id to dsOrderAbort.
        actionRequest.data = new OrderTitleUpload(order.orderId, "abort_order");
        String requestJson = new Gson().toJson(actionRequest);
        LogUtils.printLong("BsOperationRequestHelper", requestJson);

        // Unlike delete, the response type names BsOrderOperationResponseData so onSuccess can
        // read the order's new state.
        Type type = new TypeToken<BaseResponseBean<BsOrderOperationResponseData>>() {}.getType();
        HttpRequests.postUrl(context, UrlConstants.dsOrderAbort, requestJson, new DialogCallback((Activity) context,
                type, "正在取消订单中...") {
            @Override
            public void onSuccess(Object response, Call call, Response responser) {
                // The unchecked cast depends on the callback having parsed the body with the type
                // declared above.
                BaseResponseBean<BsOrderOperationResponseData> baseResponseBean = (BaseResponseBean<BsOrderOperationResponseData>) response;
                BsOrderOperationResponseData data = baseResponseBean.data;
                // With no data in the response, nothing is broadcast, yet the success toast below
                // still shows.
                if (data != null) {
                    // 发送广播 通知订单状态变化
                    broadcastOrderUpdate(context, data, position);
                }
                ToastUtils.show("取消订单成功");
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                ToastUtils.show(e.getError().getMessage());
            }
        });
    }

    /**
     * 完成订单 确认弹窗
     * @param context 上下文
     * @param order 订单bean对象
     * @param position 在列表中的下标
     */
    public static void confirmCompleteOrder(final Context context, final BorrowSaleOrder order, final int position) {
        // The dialog warns that completing the order pays the manufacturer, so the request starts
        // only after confirmation.
        DialogHelper.createCustomConfirmDialog(context,
                "重要提示",
                "完成订单后，将打款给厂家，是否确定?",
                "取消",
                "确定",
                new DialogHelper.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        completeOrder(context, order, position);
                    }
                }).show();
    }

    /**
     * Mirrors cancelOrder, but sends the "confirm_order" action to dsOrderConfirm and broadcasts
     * the returned order state under the same rules.
     */
    public static void completeOrder(final Context context, final BorrowSaleOrder order, final int position) {
        ActionRequest<Object> actionRequest = new ActionRequest<>();
        actionRequest.data = new OrderTitleUpload(order.orderId, "confirm_order");
        String requestJson = new Gson().toJson(actionRequest);
        LogUtils.printLong("BsOperationRequestHelper", requestJson);

        Type type = new TypeToken<BaseResponseBean<BsOrderOperationResponseData>>() {}.getType();
        HttpRequests.postUrl(context, UrlConstants.dsOrderConfirm, requestJson, new DialogCallback((Activity) context,
                type, "正在提交您的请求中...") {
            @Override
            public void onSuccess(Object response, Call call, Response responser) {
                BaseResponseBean<BsOrderOperationResponseData> baseResponseBean = (BaseResponseBean<BsOrderOperationResponseData>) response;
                BsOrderOperationResponseData data = baseResponseBean.data;
                if (data != null) {
                    // 发送广播 通知订单状态变化
                    broadcastOrderUpdate(context, data, position);
                }
                ToastUtils.show("完成订单成功");
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                ToastUtils.show(e.getError().getMessage());
            }
        });
    }

    /**
     * Sends order_id as a query parameter in a GET to dsCartAgain and needs no confirmation
     * dialog.
     */
    public static void submitOrderAndOpenCart(final Context context, final BorrowSaleOrder order, final int position) {
        Type type = new TypeToken<BaseResponseBean<Object>>() {}.getType();
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", order.orderId);
        HttpRequests.getWithParams(context, UrlConstants.dsCartAgain, params, new DialogCallback((Activity) context,
                type, "正在提交您的请求中...") {
            @Override
            public void onSuccess(Object response, Call call, Response responser) {
                BaseResponseBean<Object> baseResponseBean = (BaseResponseBean<Object>) response;
                // The response body is not inspected; any success opens the shopping cart screen.
                ShopCartLatesetActivity.startForCount(context);
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                ToastUtils.show(e.getError().getMessage());
            }
        });
    }
}
