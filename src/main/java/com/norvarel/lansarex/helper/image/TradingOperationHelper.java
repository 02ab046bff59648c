/*
 * Moves an order to its next trading step from a list or detail screen. Each static method either
 * opens an order activity with the order number and the item's list position, or sends a request
 * through HttpRequests. That request's DialogCallback toasts the outcome and, when the reply
 * carries TradingOperationResponseData, passes it to broadcastOperation so receivers can update
 * the row at that position. Dialog methods wrap several requests so they run only after the user
 * confirms. Every method that sends a request casts its Context to Activity, so it must be called
 * with an Activity.
 */
package com.norvarel.lansarex.helper.image;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.bean.transaction.operationResponse.InspectCheckGoodListData;
import com.norvarel.lansarex.net.bean.transaction.operationResponse.TradingOperationResponseData;
import com.norvarel.lansarex.net.bean.transaction.operationResponse.UserCloaseOrderReasonBean;
import com.norvarel.lansarex.net.bean.transaction.post.CloseOrderRequest;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.DialogCallback;
import com.norvarel.lansarex.ui.activity.deal.CheckGoodsListActivity;
import com.norvarel.lansarex.ui.activity.deal.SendGoodsActivity;
import com.norvarel.lansarex.ui.activity.deal.ShopPayActivity;
import com.norvarel.lansarex.ui.activity.deal.order_detail.OrderDetailActivity;
import com.norvarel.lansarex.ui.activity.deal.order_submit.SubmitOrderActivity;
import com.norvarel.lansarex.ui.activity.transaction.CommentDetailActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.bottomDialog.BottomListDialog;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.lzy.okgo.model.HttpParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 交易进度走到下一步的操作助手
 */

public class TradingOperationHelper {

    /**
     * Preset reasons offered by showCloseReasonDialog; the selected item's close_reason is what
     * closeOrder sends. Arrays.asList makes this list fixed-size, so add or remove on it throws
     * UnsupportedOperationException.
     */
    public static List<UserCloaseOrderReasonBean> closeOrderReasons  = Arrays.asList(
            new UserCloaseOrderReasonBean(0,"买家不想买了"),
            new UserCloaseOrderReasonBean(0,"缺货"),
            new UserCloaseOrderReasonBean(0,"其他原因"));

    /**
     * 进行广播  通知订单操作成功
     *
     * @param position 商品position
     */
    public static void broadcastOperation(Context context, TradingOperationResponseData data, int position) {
        // Receivers match on ActionKeys.orderOperationSuccessAction and read the reply under
        // orderOperationSuccessData and the list index under orderPositionInList, so changing the
        // action or either key breaks that contract. The intent names no target component, so
        // sendBroadcast delivers it to whichever receivers are registered for the action.
        Intent orderPayConfirmIntent = new Intent();
        orderPayConfirmIntent.setAction(ActionKeys.orderOperationSuccessAction);
        orderPayConfirmIntent.putExtra(ExtraKeys.orderOperationSuccessData, data);
        orderPayConfirmIntent.putExtra(ExtraKeys.orderPositionInList, position);
        context.sendBroadcast(orderPayConfirmIntent);
    }

    /**
     * 通知卖家确认
     */
    public static void notifySellerConfirm(final Context context, String orderNumber, int noticeType) {
        // TypeToken keeps the generic type BaseResponseBean<Object> at runtime, which a plain
        // class literal cannot carry, and it is handed to DialogCallback for the reply.
        Type type = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();
        HttpParams params = new HttpParams();
        params.put("order_number", orderNumber);
        // identity is the current mode from LocationHelper turned into a string. noticeType is
        // sent as given, so the caller chooses which notice the server sends.
        params.put("identity", LocationHelper.getMode(context) + "");
        params.put("notice_type", noticeType + "");
        // The cast throws ClassCastException for any Context that is not an Activity, such as an
        // application context. The Activity and the wait message are passed to DialogCallback.
        HttpRequests.postWithHttpParams(context, UrlConstants.sendNotice, params, new DialogCallback<BaseResponseBean<Object>>((Activity) context, type, "正在发送通知中...") {

            @Override
            public void onSuccess(BaseResponseBean<Object> objectResponseData, Call call, Response response) {
                ToastUtils.show("已发送系统消息通知卖家确认");
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.printLong("TradingOperationRequestHelper", e.getLocalizedMessage());
                // The toast shows the message carried by the ApiException's error, while the
                // localized message is only logged.
                ToastUtils.show(e.getError().getMessage());
            }
        });
    }

    /**
     * 通知卖家发货
     */
    public static void notifySellerShip(final Context context, String orderNumber) {
        Type type = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();
        HttpParams params = new HttpParams();
        params.put("order_number", orderNumber);
        params.put("identity", LocationHelper.getMode(context) + "");
        // This is the same sendNotice request as notifySellerConfirm, except that notice_type is
        // fixed at 3 instead of coming from the caller.
        params.put("notice_type", "3");
        HttpRequests.postWithHttpParams(context, UrlConstants.sendNotice, params, new DialogCallback<BaseResponseBean<Object>>((Activity) context, type, "正在发送通知中...") {
            @Override
            public void onSuccess(BaseResponseBean<Object> objectResponseData, Call call, Response response) {
                ToastUtils.show("已发送系统消息通知卖家发货");

            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.printLong("TradingOperationRequestHelper", e.getLocalizedMessage());
                ToastUtils.show(e.getError().getMessage());
            }
        });

    }

    /**
     * 付款前提示确认验货单
     *
     * @param position        商品position
     * @param needInspectCheck 是否需要提示确认验货单
     * @param mode            身份模式
     */
    public static void checkInspectBeforePay(final Context context, final int position, final String orderNumber, boolean needInspectCheck, final int mode) {
        // When the buyer still has to confirm the inspection list, a dialog offers two routes.
        // nextOpera confirms the inspection on the server and then opens payment, and cancel opens
        // the inspection list for the given mode. Without that need, payment opens at once and no
        // examinePass request is sent.
        if (needInspectCheck) {
            DialogHelper.showRetryDialog(context, "重要提示", "您还未查看验货单,是否确认验货单?", "查看验货单", "确认验货并付款", new DialogHelper.RetryListener() {
                @Override
                public void nextOpera() {
                    TradingOperationHelper.confirmTradingOperation(context, position, orderNumber);
                }

                @Override
                public void cancel() {
                    TradingOperationHelper.openCheckGoodsList(context, position, orderNumber, mode);
                }
            });
        } else {
            TradingOperationHelper.openShopPay(context, position, orderNumber);
        }
    }

    /**
     * 卖家还未上传验货单时，提示买家是否立即支付余款的弹窗
     */
    public static void payWithoutInspection(final Context context, final int position, final String orderNumber) {
        // nextOpera opens payment directly, skipping the examinePass request; cancel does nothing
        // beyond closing the dialog.
        DialogHelper.showRetryDialog(context, "重要提示", "卖家还未上传验货单，货品状况可能存在风险，是否立即支付余款？", "暂不支付", "立即支付", new DialogHelper.RetryListener() {
            @Override
            public void nextOpera() {
                TradingOperationHelper.openShopPay(context, position, orderNumber);
            }

            @Override
            public void cancel() {
            }
        });
    }

    /**
     * 检查是否已经上传验货报告
     */
    public static void checkInspectReport(final Context context, final int position, final String orderNumber, final int mode) {
        // Asks fetchParticularExist whether an inspection list exists for the order, and opens the
        // list only when it does.
        String url = UrlConstants.fetchParticularExist;
        Type type = new TypeToken<BaseResponseBean<InspectCheckGoodListData>>() {
        }.getType();

        HashMap<String, String> params = new HashMap<>();
        params.put("order_number", orderNumber);
        HttpRequests.getWithParams(context, url, params, new DialogCallback<BaseResponseBean<InspectCheckGoodListData>>((Activity) context, type, "正在确认您的操作...") {
            @Override
            public void onSuccess(BaseResponseBean<InspectCheckGoodListData> objectResponseData, Call call, Response response) {
                InspectCheckGoodListData responseData;
                // When data is null, the callback ends with no toast and no screen.
                if ((responseData = objectResponseData.data) != null) {
                    //0是未上传
                    int exist = responseData.exist;
                    // Only exist == 0 is treated as missing. Any other value, 1 or 2 alike, opens
                    // the list in the caller's mode.
                    if (exist == 0) {
                        ToastUtils.show("当前卖家还未上传验货单，无法查看");
                    } else {
                        openCheckGoodsList(context, position, orderNumber, mode);
                    }

                }

            }

            @Override
            public void onDataOrNetError(ApiException e) {
                ToastUtils.show(e.getError().getMessage());
            }
        });

    }

    /**
     * 打开验货单列表
     *
     * @param position   商品position
     * @param mode       身份模式
     */
    public static void openCheckGoodsList(Context context, int position, String orderNumber, int mode) {
        // Only LocationHelper.MODE_ALT selects the startPreviewSelfer preview. Every other mode
        // value, including unexpected ones, falls through to the buyer preview.
        if (mode == LocationHelper.MODE_ALT) {
            CheckGoodsListActivity.startPreviewSelfer(context, orderNumber, position);
        } else {
            CheckGoodsListActivity.startPreviewBuyer(context, orderNumber, position);
        }
    }

    /**
     * 确认验货后打开支付页面
     */
    public static void confirmTradingOperation(final Context context, final int position, final String orderNumber) {
        // Marks the inspection as passed through examinePass; payment opens only if that request
        // succeeds, and an error just shows a toast.
        String url = UrlConstants.examinePass;
        Type type = new TypeToken<BaseResponseBean<TradingOperationResponseData>>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        params.put("order_number", orderNumber);
        params.put("identity", LocationHelper.getMode(context) + "");
        HttpRequests.getWithParams(context, url, params, new DialogCallback<BaseResponseBean<TradingOperationResponseData>>((Activity) context, type, "正在确认您的操作...") {
            @Override
            public void onSuccess(BaseResponseBean<TradingOperationResponseData> objectResponseData, Call call, Response response) {
                // Payment opens before the data check, so it opens even when the reply has no
                // data. The broadcast follows only when data is non-null.
                openShopPay(context, position, orderNumber);
                TradingOperationResponseData responseData;
                if ((responseData = objectResponseData.data) != null) {
                    broadcastOperation(context, responseData, position);
                }
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                ToastUtils.show(e.getError().getMessage());
            }
        });

    }

    /**
     * 打开支付页面
     *
     * @param position   商品position
     */
    public static void openShopPay(Context context, int position, String orderNumber) {
        ShopPayActivity.startDetailAtPosition(context, orderNumber, position);
    }

    /**
     * 催促卖家
     */
    public static void notifyBuyerPayWithType(final Context context, String orderNumber, int noticeType) {
        // Sends the same sendNotice request as notifyBuyerPay, with the caller's noticeType; the
        // two methods differ only in the success toast text.
        Type type = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();
        HttpParams params = new HttpParams();
        params.put("order_number", orderNumber);
        params.put("identity", LocationHelper.getMode(context) + "");
        params.put("notice_type", noticeType + "");
        HttpRequests.postWithHttpParams(context, UrlConstants.sendNotice, params, new DialogCallback<BaseResponseBean<Object>>((Activity) context, type, "正在发送通知中...") {

            @Override
            public void onSuccess(BaseResponseBean<Object> objectResponseData, Call call, Response response) {
                ToastUtils.show("已发送系统消息催促卖家");
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.printLong("TradingOperationRequestHelper", e.getLocalizedMessage());
                ToastUtils.show(e.getError().getMessage());
            }
        });
    }

    /**
     * 通知买家付款
     */
    public static void notifyBuyerPay(final Context context, String orderNumber, int noticeType) {

        // identity and notice_type follow the same rules as in notifySellerConfirm: the
        // LocationHelper mode and the caller's value, both as strings.
        Type type = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();
        HttpParams params = new HttpParams();
        params.put("order_number", orderNumber);
        params.put("identity", LocationHelper.getMode(context) + "");
        params.put("notice_type", noticeType + "");
        HttpRequests.postWithHttpParams(context, UrlConstants.sendNotice, params, new DialogCallback<BaseResponseBean<Object>>((Activity) context, type, "正在发送通知中...") {

            @Override
            public void onSuccess(BaseResponseBean<Object> objectResponseData, Call call, Response response) {
                ToastUtils.show("已发送系统消息通知买家支付");
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.printLong("TradingOperationRequestHelper", e.getLocalizedMessage());
                ToastUtils.show(e.getError().getMessage());
            }
        });
    }

    /**
     * 确认收货弹窗
     */
    public static void confirmReceiptDialog(final Context context, final int position, final String orderNumber) {
        // The confirmReceipt request is built and sent only inside onConfirm, so nothing reaches
        // the server until the dialog reports a confirm.
        Dialog dialog = DialogHelper.createCustomConfirmDialog(context, "温馨提示", "您确定进行收货确认吗？", "取消", "确认收货", new DialogHelper.ConfirmListener() {
            @Override
            public void onConfirm() {
                String url = UrlConstants.confirmReceipt;
                Type type = new TypeToken<BaseResponseBean<TradingOperationResponseData>>() {
                }.getType();
                HashMap<String, String> params = new HashMap<>();
                params.put("order_number", orderNumber);
                params.put("identity", LocationHelper.getMode(context) + "");
                HttpRequests.getWithParams(context, url, params, new DialogCallback<BaseResponseBean<TradingOperationResponseData>>((Activity) context, type, "正在确认您的操作中...") {
                    @Override
                    public void onSuccess(BaseResponseBean<TradingOperationResponseData> objectResponseData, Call call, Response response) {
                        // The success toast is shown before the data check, so a reply without
                        // data still reads as success but sends no broadcast.
                        ToastUtils.show("确认收货成功");
                        TradingOperationResponseData responseData;
                        if ((responseData = objectResponseData.data) != null)
                            broadcastOperation(context, responseData, position);
                    }

                    @Override
                    public void onDataOrNetError(ApiException e) {
                        ToastUtils.show(e.getError().getMessage());
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * 打开详情页
     */
    public static void openOrderDetail(Context context, String orderNumber, int position) {
        // The parameter order here is (context, orderNumber, position), unlike the (context,
        // position, orderNumber) order most methods in this class use. Because the types differ,
        // swapping them fails to compile.
        OrderDetailActivity.startWithPosition(context, orderNumber, position);
    }

    /**
     * 关闭订单
     */
    public static void closeOrder(final Context context, final int position, final String orderNumber, final String closeReason) {
        String url = UrlConstants.activeClose;
        Type type = new TypeToken<BaseResponseBean<TradingOperationResponseData>>() {
        }.getType();

        // Unlike the other requests, this one posts a JSON body. The order number and reason go
        // into a CloseOrderRequest, which is wrapped as ActionRequest.data and serialized by Gson,
        // and no identity parameter is sent.
        CloseOrderRequest closeOrderRequest = new CloseOrderRequest(orderNumber, closeReason);
        ActionRequest<CloseOrderRequest> actionRequest = new ActionRequest<>();
        actionRequest.data = closeOrderRequest;

        HttpRequests.postUrl(context, url, new Gson().toJson(actionRequest), new DialogCallback<BaseResponseBean<TradingOperationResponseData>>((Activity) context, type, "正在确认您的操作中...") {
            @Override
            public void onSuccess(BaseResponseBean<TradingOperationResponseData> objectResponseData, Call call, Response response) {
                ToastUtils.show("关闭订单成功");
                TradingOperationResponseData responseData;
                if ((responseData = objectResponseData.data) != null)
                    broadcastOperation(context, responseData, position);
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                ToastUtils.show(e.getError().getMessage());
            }

        });

    }

    /**
     * 显示关闭原因选择的弹窗
     */
    public static void showCloseReasonDialog(final Context context, final int position, final String orderNumber) {

        // Copies the shared preset reasons into a new ArrayList, so the dialog gets its own
        // resizable list rather than the shared fixed-size one.
        ArrayList<UserCloaseOrderReasonBean> list = new ArrayList<>();
        list.addAll(closeOrderReasons);

        BottomListDialog<UserCloaseOrderReasonBean> dialog = new BottomListDialog<>(context, "关闭原因", list);
        dialog.setItemSelectListener(new BottomListDialog.ItemSelectListener<UserCloaseOrderReasonBean>() {
            @Override
            public void onItemSelected(int index, UserCloaseOrderReasonBean result) {
                // Picking any row closes the order at once with that row's close_reason, with no
                // second confirmation.
                closeOrder(context, position, orderNumber, result.close_reason);
            }
        });
        dialog.show();

    }


    /**
     * 打开提交确认订单界面
     */
    public static void openSubmitOrder(final Context context, final int position, final String orderNumber) {
        SubmitOrderActivity.launchForOrder(context, orderNumber, position);

    }

    /**
     * 拒绝确认订单弹窗
     */
    public static void rejectOrderDialog(final Context context, final int position, final String orderNumber) {
        Dialog dialog = DialogHelper.createCustomConfirmDialog(context, "确定拒绝订单吗？", "拒绝订单后，将退还卖家支付的定金", "取消", "确定", new DialogHelper.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Rejecting sends state 0 through updateOrderState once the dialog reports a
                // confirm.
                updateOrderState(context, position, orderNumber, false);
            }
        });
        dialog.show();
    }

    /**
     * 接受确认订单弹窗
     */
    public static void acceptOrderDialog(final Context context, final int position, final String orderNumber) {
        Dialog dialog = DialogHelper.createCustomConfirmDialog(context, "确定接受订单吗？", "接受订单后，您将收到买家支付的定金\n您需要开始备货生产", "取消", "确定", new DialogHelper.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Accepting sends state 1 through updateOrderState once the dialog reports a
                // confirm.
                updateOrderState(context, position, orderNumber, true);
            }
        });
        dialog.show();
    }

    /**
     * 拒绝or接受确认订单
     */
    private static void updateOrderState(final Context context, final int position, String orderNumber, final boolean accept) {

        // Shared by the accept and reject dialogs; the accept flag chooses both the state value
        // sent to secondConfirm and the success toast.
        Type type = new TypeToken<BaseResponseBean<TradingOperationResponseData>>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        params.put("order_number", orderNumber);
        params.put("identity", LocationHelper.getMode(context) + "");
        // accept true sends state=1, and false sends state=0.
        if (accept) {
            params.put("state", "1");
        } else {
            params.put("state", "0");
        }
        HttpRequests.getWithParams(context, UrlConstants.secondConfirm, params, new DialogCallback<BaseResponseBean<TradingOperationResponseData>>((Activity) context, type, "正在确认订单中...") {

            @Override
            public void onSuccess(BaseResponseBean<TradingOperationResponseData> objectResponseData, Call call, Response response) {

                if (accept)
                    ToastUtils.show("确认订货单成功");
                else
                    ToastUtils.show("拒绝订货单成功");

                TradingOperationResponseData responseData;
                if ((responseData = objectResponseData.data) != null)
                    broadcastOperation(context, responseData, position);
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.printLong("TradingOperationRequestHelper", e.getLocalizedMessage());

                // This is the only error path in the class that checks connectivity. With no
                // network it shows the network_exception_tip resource; otherwise it logs the
                // exception and shows the server's error message.
                if (!NetworkStateUtils.isNetworkAvailable(context)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.printLong("TradingOperationRequestHelper", "请求失败" + e);
                    ToastUtils.show(e.getError().getMessage());
                }
            }
        });

    }

    /**
     * 打开上传验货单界面
     */
    public static void openCheckGoods(final Context context, final int position,String orderNumber) {
        // Opens CheckGoodsListActivity through startUpload, unlike the two preview starts in
        // openCheckGoodsList.
        CheckGoodsListActivity.startUpload(context, orderNumber, position);
    }

    /**
     * 打开发货界面
     */
    public static void openSendGoods(final Context context, final int position, String orderNumber) {
        SendGoodsActivity.launchAtPosition(context, orderNumber, position);
    }


    /**
     * 打开评论详情
     */
    public static void openCommentDetail(final Context context, final int position, String order_number) {
        // Starts the comment screen with ActionKeys.skipToCommentDetailForSeeAction as its action,
        // along with the order number and the list position.
        CommentDetailActivity.start(context, ActionKeys.skipToCommentDetailForSeeAction, order_number, position);
    }
}
