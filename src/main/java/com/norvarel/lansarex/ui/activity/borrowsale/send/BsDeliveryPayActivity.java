/*
 * Runs the payment screen for a shipment order and walks it through three server calls. On
 * creation it reads the order data and remarks from the launching intent and posts them to the
 * payment-rule endpoint, which fills in the guarantee text, order number, total price and service
 * hotline. The user picks Alipay or WeChat with two check boxes, and confirming posts the order
 * again with that choice to get payment credentials, which are handed to the matching SDK through
 * PayHelper. An Alipay success callback, or a WeChat success result arriving by broadcast, leads
 * to confirmPay, which posts the trade number from payConfirm to the confirm endpoint, then opens
 * the result screen and finishes. The fields payWay and payConfirm link these steps, and the
 * broadcast receiver stays registered from init until onDestroy.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.send;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.PayHelper;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSubmitPay;
import com.norvarel.lansarex.net.bean.borrowsale.BsDeliveryOrderData;
import com.norvarel.lansarex.net.bean.borrowsale.BsDeliveryPayData;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.bean.wallet.PayParameterDetailData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.DialogCallback;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 代发货支付页面
 */
public class BsDeliveryPayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The values 0 and 1 are sent to the server as the chosen payment way in submitPay, and
     * handleResponse compares against them to decide which SDK to launch.
     */
    private static int PAY_TYPE_ALIPAY = 0;
    private static int PAY_TYPE_WECHAT = 1;

    private ImageView backImageView;
    private MultipleStatusView statusView;
    private TextView securityTitleView;
    private TextView securityView;
    private TextView orderNumberTitleView;
    private TextView orderNumberView;
    private RelativeLayout aliPayLayout;
    private RelativeLayout wxPayLayout;
    private CheckBox aliPayCheckBox;
    private CheckBox wxPayCheckBox;
    private TextView totalPriceView;
    private Button confirmButton;
    private TextView hotLineView;

    private BsDeliveryOrderData.RecursionData recursionData;
    private String remarks;

    private String servicePhone;

    private Dialog loadingDialog;

    /**
     * Defaults to Alipay, and onClick updates it on each selection. It is read twice: once when
     * the order request is built and again when its response arrives.
     */
    private int payWay = PAY_TYPE_ALIPAY; // 0为支付宝; 1为微信; -1为未选择支付方式

    /**
     * Set only by a successful submitPay response; confirmPay reads its trade number, price and
     * type, so confirmation depends on this having been filled first.
     */
    private BorrowSubmitPay.BorrowSubmitPayConfirm payConfirm;

    // 微信支付回调广播
    private PayResultReceiver payResultReceiver;


    /**
     * The order data goes in as a Serializable extra and the remarks as a string, under the same
     * keys that onCreate reads back. The slide transition is applied only when the context is an
     * Activity, because overridePendingTransition exists only there.
     */
    public static void start(Context context, BsDeliveryOrderData.RecursionData recursionData, String remarks) {
        Intent intent = new Intent(context, BsDeliveryPayActivity.class);
        intent.putExtra("recursionData", recursionData);
        intent.putExtra("remarks", remarks);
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
        setContentView(R.layout.activity_bs_delivery_pay);

        Intent intent = getIntent();
        // These keys must match the ones used in start, or both values come back null.
        recursionData = (BsDeliveryOrderData.RecursionData) intent.getSerializableExtra("recursionData");
        remarks = intent.getStringExtra("remarks");

        // The order matters: views must be found before init, which may call statusView.showEmpty,
        // and before initListeners attaches handlers to them.
        initViews();
        init();
        initListeners();
    }


    private void initViews() {
        backImageView = (ImageView) findViewTyped(R.id.bs_pay_iv_back);
        statusView = (MultipleStatusView) findViewTyped(R.id.bs_pay_status_view);
        securityTitleView = (TextView) findViewTyped(R.id.bs_pay_security_title);
        securityView = (TextView) findViewTyped(R.id.bs_pay_security);
        orderNumberTitleView = (TextView) findViewTyped(R.id.bs_pay_order_number_title);
        orderNumberView = (TextView) findViewTyped(R.id.bs_pay_order_number);
        aliPayLayout = (RelativeLayout) findViewTyped(R.id.bs_pay_rl_payWay_zfb);
        wxPayLayout = (RelativeLayout) findViewTyped(R.id.bs_pay_rl_payWay_wx);
        aliPayCheckBox = (CheckBox) findViewTyped(R.id.cb_ali);
        wxPayCheckBox = (CheckBox) findViewTyped(R.id.cb_wx);
        totalPriceView = (TextView) findViewTyped(R.id.bs_pay_total_price);
        confirmButton = (Button) findViewTyped(R.id.bs_pay_confirm);
        hotLineView = (TextView) findViewTyped(R.id.bs_pay_hotLine);
    }


    /**
     * 初始化加载框和支付结果广播,并加载支付信息
     */
    private void init() {
        // The dialog is made non-cancelable so the user cannot dismiss it while the server
        // confirms a payment; confirmPay shows it and both of its callbacks dismiss it.
        loadingDialog = DialogHelper.createLoadingDialog(this, "正在确认支付中...");
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);

        // The receiver is registered here, before any payment can start, so the WeChat result
        // broadcast is caught; onDestroy unregisters it.
        payResultReceiver = new PayResultReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionKeys.payResultAction);
        registerReceiver(payResultReceiver, filter);

        // Without order data no request can be built, so the empty state is shown and the page
        // waits for the user to go back.
        if (recursionData != null) {
            loadPayInfo();
        } else {
            statusView.showEmpty();
            ToastUtils.show("获取支付初始数据失败,请返回重试");
        }
    }

    /**
     * 加载支付相关信息
     */
    private void loadPayInfo() {
        // The request body wraps the upload in ActionRequest.data. It is built from the order data
        // and remarks only, with no payment way, unlike the one in submitPay.
        ActionRequest<BsDeliveryPayData.BsDeliveryPayUpload> uploadData = new ActionRequest<>();
        uploadData.data = new BsDeliveryPayData.BsDeliveryPayUpload(recursionData, remarks);
        String postJson = new Gson().toJson(uploadData);
        LogUtils.printLong("BsDeliveryPayActivity", postJson);
        // The anonymous TypeToken subclass keeps the full generic type, so the callback can parse
        // the JSON into BaseResponseBean<BsDeliveryPayData>.
        Type type = new TypeToken<BaseResponseBean<BsDeliveryPayData>>() {
        }.getType();
        HttpRequests.postUrl(this, UrlConstants.dsShipmentPaymentRuleV2, postJson, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object result, Call call, Response response) {
                BaseResponseBean<BsDeliveryPayData> bean = (BaseResponseBean<BsDeliveryPayData>) result;
                handleResponse(bean, call, response);
            }

            // A response whose data is null counts as a failure and shows the error view, even
            // though the request itself succeeded.
            public void handleResponse(BaseResponseBean<BsDeliveryPayData> bean, Call call, Response response) {
                BsDeliveryPayData data = bean.data;
                if (data != null) {
                    showPayInfo(data);
                    statusView.showContent();
                } else {
                    statusView.showError();
                }
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                // Being offline is handled apart from a server failure: offline shows the
                // no-network view and a fixed message, while other errors show the error view and
                // the server's message.
                if (!NetworkStateUtils.isNetworkAvailable(BsDeliveryPayActivity.this)) {
                    statusView.showNoNetwork();
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.printLong("BsDeliveryPayActivity", "请求失败" + e);
                    statusView.showError();
                    ToastUtils.show(e.getError().getMessage());
                }
            }
        });
    }

    private void showPayInfo(BsDeliveryPayData data) {
        BsDeliveryPayData.PaymentDetailData paymentDetailData = data.payment_detail;
        // If payment_detail is null, the views keep their layout text and servicePhone stays null,
        // so tapping the hotline does nothing.
        if (paymentDetailData != null) {
            securityView.setText(paymentDetailData.trading_guarantee);
            orderNumberView.setText(paymentDetailData.display_order_number);
            totalPriceView.setText(paymentDetailData.payment_price);
            servicePhone = paymentDetailData.service;
            // The phone number is put into the HTML string as it is, and only it is colored; the
            // label before it is not.
            hotLineView.setText(Html.fromHtml("客服热线: <font color='#FFA200'>" + servicePhone + "</font>"));
        }
    }


    private void initListeners() {
        backImageView.setOnClickListener(this);
        aliPayLayout.setOnClickListener(this);
        wxPayLayout.setOnClickListener(this);
        // Both the row layouts and the check boxes themselves take clicks, and every one of these
        // handlers keeps at most one box checked.
        aliPayCheckBox.setOnClickListener(this);
        wxPayCheckBox.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        hotLineView.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping a row sets both boxes outright. Tapping a box only clears the other, because
            // the CheckBox has already toggled itself. So tapping a checked box unchecks it and
            // leaves neither checked while payWay still holds that type.
            case R.id.bs_pay_rl_payWay_zfb:
                payWay = PAY_TYPE_ALIPAY;
                aliPayCheckBox.setChecked(true);
                wxPayCheckBox.setChecked(false);
                break;
            case R.id.cb_ali:
                payWay = PAY_TYPE_ALIPAY;
                wxPayCheckBox.setChecked(false);
                break;
            case R.id.cb_wx:
                payWay = PAY_TYPE_WECHAT;
                aliPayCheckBox.setChecked(false);
                break;
            case R.id.bs_pay_iv_back:
                onBackPressed();
                break;
            case R.id.bs_pay_rl_payWay_wx:
                payWay = PAY_TYPE_WECHAT;
                wxPayCheckBox.setChecked(true);
                aliPayCheckBox.setChecked(false);
                break;
            case R.id.bs_pay_confirm:
                //必须选中一个对号才可以提交支付
                if (aliPayCheckBox.isChecked() || wxPayCheckBox.isChecked()) {
                    if (payWay == -1) {
                        ToastUtils.show("必须选择支付方式");
                        return;
                    }
                    // 提交支付
                    submitPay();
                    return;
                } else {
                    ToastUtils.show("必须选择支付方式");
                }
                break;
            case R.id.bs_pay_hotLine:
                // The dialer is opened only once a hotline number has been loaded; ACTION_DIAL
                // shows the number pre-filled but does not place the call.
                if (!TextUtils.isEmpty(servicePhone)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + servicePhone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivityWithSlide(this, intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 提交支付
     */
    private void submitPay() {
        // The same upload as in loadPayInfo, now with payWay added, so the server creates the
        // order for the chosen method.
        ActionRequest<BsDeliveryPayData.BsDeliveryPayUpload> uploadData = new ActionRequest<>();
        uploadData.data = new BsDeliveryPayData.BsDeliveryPayUpload(recursionData, remarks, payWay);
        String postJson = new Gson().toJson(uploadData);
        LogUtils.printLong("BsDeliveryPayActivity", postJson);
        Type type = new TypeToken<BaseResponseBean<BorrowSubmitPay.BorrowSubmitPayConfirm>>() {
        }.getType();
        HttpRequests.postUrl(this, UrlConstants.dsShipmentOrder, postJson, new DialogCallback(this, type, "正在请求支付中...") {
            @Override
            public void onSuccess(Object result, Call call, Response response) {
                BaseResponseBean<BorrowSubmitPay.BorrowSubmitPayConfirm> bean = (BaseResponseBean<BorrowSubmitPay.BorrowSubmitPayConfirm>) result;
                handleResponse(bean, call, response);
            }

            public void handleResponse(BaseResponseBean<BorrowSubmitPay.BorrowSubmitPayConfirm> bean, Call call, Response response) {
                // Kept in a field because the SDK result arrives later, after this callback has
                // returned, and confirmPay needs the trade details from it.
                payConfirm = bean.data;
                if (payConfirm != null) {
                    // payWay is read when the response arrives, not when the request was built, so
                    // it decides which SDK is launched.
                    if (payWay == PAY_TYPE_ALIPAY) {
                        launchAlipay(payConfirm.alipayment_result);
                    } else {
                        launchWechatPay(payConfirm);
                    }
                } else {
                    ToastUtils.show("请求支付失败，请重试");
                }
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                ToastUtils.show(e.getError().getMessage());
            }
        });
    }


    private void launchWechatPay(BorrowSubmitPay.BorrowSubmitPayConfirm data) {
        // Each WeChat credential field is passed to PayHelper separately. The outcome does not
        // come back here; it arrives later through PayResultReceiver.
        PayParameterDetailData wxData = data.wxpayment_result;
        if (wxData != null) {
            PayHelper.sendWxPayRequest(wxData.appid, wxData.partnerid, wxData.prepayid, wxData.package_a, wxData.noncestr, wxData.timestamp, wxData.sign);
        } else {
            ToastUtils.show("获取微信支付凭证失败");
        }
    }


    /**
     * The Alipay outcome comes back through this callback. Success goes straight to server
     * confirmation, while cancel does nothing and leaves the user on this page to try again.
     */
    private void launchAlipay(String libJson) {
        PayHelper.payWithAlipay(this, libJson, new PayHelper.PayCallback() {
            @Override
            public void onPaySuccess() {
                confirmPay(0);
            }

            @Override
            public void onPayCancel() {

            }
        });
    }


    // 微信支付回调广播用来处理支付结果
    private class PayResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ActionKeys.payResultAction.equals(action)) {
                // If the extra is missing, 100 is used, which falls to the default branch of
                // handlePayResult and shows the message with code 100.
                int resultCode = intent.getIntExtra(ExtraKeys.payResultKey, 100);
                handlePayResult(resultCode);
            }
        }
    }

    private void handlePayResult(int resultCode) {
        // Only code 0 goes on to server confirmation. -2 and -1 show cancel and failure messages,
        // and any other code is shown with its number.
        switch (resultCode) {
            case 0:
                confirmPay(1);
                break;
            case -2:
                ToastUtils.show("支付取消");
                break;
            case -1:
                ToastUtils.show("支付失败");
                break;
            default:
                ToastUtils.show("支付异常,错误码:" + resultCode);
                break;
        }
    }


    private void confirmPay(int payWay) {
        // The dialog is shown before the request, and both the success and error callbacks dismiss
        // it.
        loadingDialog.show();
        BsDeliveryPayData.BsConfirmPayUpload uploadData = new BsDeliveryPayData.BsConfirmPayUpload();
        // All three values are copied from payConfirm, the order response saved by submitPay.
        uploadData.out_trade_no = payConfirm.out_trade_no;
        uploadData.payment_price = payConfirm.payment_price;
        uploadData.payment_type = payConfirm.payment_type;

        Type type = new TypeToken<BaseResponseBean<BsDeliveryPayData.BsDeliveryPaySuccessData>>() {
        }.getType();
        ActionRequest actionRequest = new ActionRequest(uploadData);
        String payLibJson = new Gson().toJson(actionRequest);

        HttpRequests.postUrl(this, UrlConstants.dsShipmentPaymentConfirm, payLibJson, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object result, Call call, Response response) {
                BaseResponseBean<BsDeliveryPayData.BsDeliveryPaySuccessData> bean = (BaseResponseBean<BsDeliveryPayData.BsDeliveryPaySuccessData>) result;
                handleResponse(bean, call, response);
            }

            public void handleResponse(BaseResponseBean<BsDeliveryPayData.BsDeliveryPaySuccessData> bean, Call call, Response response) {
                BsDeliveryPayData.BsDeliveryPaySuccessData successData = bean.data;
                // Dismissed before branching, so the dialog closes whether or not data came back.
                loadingDialog.dismiss();
                if (successData != null) {
                    gotoPaySuccess(successData);
                } else {
                    ToastUtils.show("确认支付结果失败，请联系示例平台客服");
                }
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                loadingDialog.dismiss();
                ToastUtils.show(e.getError().getMessage());
            }
        });
    }

    /**
     * finish removes this page, so going back from the result screen does not return to payment.
     */
    private void gotoPaySuccess(BsDeliveryPayData.BsDeliveryPaySuccessData successData) {
        BsSendPayResultActivity.start(this, successData);
        finish();
    }


    @Override
    public void onBackPressed() {
        // Both the back icon and the system back key end up here. Only onConfirm leaves the page,
        // and it calls the base back handling directly so this dialog is not shown again.
        DialogHelper.createCustomConfirmDialog(this, "温馨提示", "付完全款才算进货成功哦，好货不等人，请尽快付款哦!", "继续付款", "确认放弃"
                , new DialogHelper.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        BsDeliveryPayActivity.super.onBackPressed();
                    }
                })
                .show();
    }


    @Override
    protected void onDestroy() {
        // The null check covers the case where init never ran; otherwise this unregisters the
        // receiver registered in init.
        if (payResultReceiver != null) {
            unregisterReceiver(payResultReceiver);
        }
        super.onDestroy();
    }
}
