/*
 * Starts payments through two SDKs. The Alipay flow runs PayTask on a background thread and hands
 * the result back through a Handler to one static PayCallback. The WeChat flow sends a PayReq
 * through the shared wxApi. A later payWithAlipay replaces the callback of an earlier one.
 * initWxApi must run before sendWxPayRequest, which uses wxApi directly.
 */
package com.norvarel.lansarex.helper.image;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.wxapi.PayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * Pay Helper
 *
 */
public class PayHelper {
    public static IWXAPI wxApi;
    private static PayCallback callback;

    public static void payWithAlipay(final Activity activity, final String orderInfo, PayCallback payCallback) {
        // A null callback or an empty order aborts with a toast before any thread starts. The
        // callback is stored before the order check, so an empty order still replaces the stored
        // callback.
        if (payCallback != null) {
            PayHelper.callback = payCallback;
        } else {
            ToastUtils.show("调起支付宝失败,请重试");
            return;
        }

        if (TextUtils.isEmpty(orderInfo)) {
            ToastUtils.show("调起支付宝失败,请重试");
            return;
        }
        // payV2 blocks until the payment UI finishes, so it runs on its own thread. The result map
        // is posted as message what=1 to payHandler to get back to that handler's thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Built during class initialisation with the no-argument constructor, so it is bound to the
     * Looper of the thread that first loads PayHelper, and the callbacks run there.
     */
    private static Handler payHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    // 取出支付结果状态码
                    String resultInfo = payResult.getResultStatus();
                    String resultStatus = resultInfo;
                    LogUtils.printLong("wang", "resultStatus:" + resultStatus);

                    // "9000" calls onPaySuccess and "6001" calls onPayCancel after a cancel toast.
                    // Any other status also calls onPayCancel, after a failure toast, so the
                    // callback cannot tell a cancel from a failure.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (callback != null) {
                            callback.onPaySuccess();
                        }
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        ToastUtils.show("支付取消");
                        if (callback != null) {
                            callback.onPayCancel();
                        }
                    } else {
                        ToastUtils.show("支付失败");
                        if (callback != null) {
                            callback.onPayCancel();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    public static void initWxApi(Context context, String appId) {
        // ---注册微信  需要先注册到微信 wechat sdk ,才能进行微信支付
        wxApi = WXAPIFactory.createWXAPI(context, appId, false);
    }

    public static void sendWxPayRequest(String appId, String partnerId,
                                        String prepayId, String packageValue, String nonceStr,
                                        long timeStamp, String sign
    ) {
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = packageValue;
        req.nonceStr = nonceStr;
        // PayReq holds the timestamp as a string, so the long is concatenated with "", e.g.
        // 1700000000 becomes "1700000000".
        req.timeStamp = timeStamp + "";
        req.sign = sign;
        wxApi.sendReq(req);
    }

    public interface PayCallback {
        void onPaySuccess();

        void onPayCancel();
    }
}
