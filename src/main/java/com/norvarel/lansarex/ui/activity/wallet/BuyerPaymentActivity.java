/*
 * Runs the buyer's payment screen for one order: it loads the amount, payee account and tips from
 * the server, lets the user pick WeChat (0), Alipay (1) or offline (2), fetches payment parameters
 * and hands them to PayHelper, then asks the server to confirm the result. showPayDetail fills the
 * shared fields beAbleToPay, earnestAndResidual and offlineTip, which the confirm flow reads
 * later. Before an online payment launches, a record keyed "orderNumber-earnestAndResidual" is
 * saved to SpUtils and to a cached key list. A later confirm tap finds that record and checks it
 * first. A successful confirmation clears it, and so does a server-reported error.
 */
package com.norvarel.lansarex.ui.activity.wallet;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.NorvaRelApplication;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.LocationHelper;
import com.norvarel.lansarex.helper.image.PayHelper;
import com.norvarel.lansarex.helper.image.TradingOperationHelper;
import com.norvarel.lansarex.net.bean.main.SettingParamsData;
import com.norvarel.lansarex.net.bean.transaction.operationResponse.TradingOperationResponseData;
import com.norvarel.lansarex.net.bean.transaction.post.UserPayRecordData;
import com.norvarel.lansarex.net.bean.wallet.PayParameterDetailData;
import com.norvarel.lansarex.net.bean.wallet.UserPayDetailData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.DialogCallback;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.WebViewActivity;
import com.norvarel.lansarex.ui.activity.deal.order_detail.OrderDetailActivity;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.ui.custom.popupTip.TipPopupWindow;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.RepeatGuard;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.module.cache.ObjectCache;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Implements OnClickListener so that the single switch in onClick handles every view registered in
 * bindListeners.
 */
public class BuyerPaymentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the intent. It is the order_number request parameter and the prefix of the payment
     * record key; for example, "A100" with earnestAndResidual 1 gives "A100-1".
     */
    private String orderNumber; // 用于新的请求数据的请求参数字段
    /**
     * Sent to the server as payment_type. The initial value 1 must match the Alipay check mark set
     * in initViews.
     */
    private int paymentType = 1;    // 0代表wx,1代表zfb,2代表hengha
    /**
     * Taken from the orderPositionInList extra, defaulting to -1. It is passed to
     * TradingOperationHelper.broadcastOperation only when fromDetail is false.
     */
    private int tradeType;
    /**
     * When true, a confirmed payment opens OrderDetailActivity instead of broadcasting the
     * operation result.
     */
    private boolean fromDetail = false;

    private ImageView backButton;
    private TextView helpText;
    private TextView targetText;
    private TextView safeguardText;
    private TextView orderIdText;

    private LinearLayout wxLayout;
    private ImageView wxCheck;

    private LinearLayout zfbLayout;
    private ImageView zfbCheck;

    private LinearLayout norvaRelLayout;
    private ImageView norvaRelCheck;
    private ImageView norvaRelTipIcon;
    private LinearLayout norvaRelContentLayout;
    private TextView norvaRelContentText;

    private TextView priceText;

    private Button confirmButton;
    private TextView contactText;

    private MultipleStatusView statusView;
    /**
     * Set by showPayDetail. Until then it is null and the tip popup shows its fallback text.
     */
    private String offlineTip;
    /**
     * Set by showPayDetail, where 0 blocks the confirm button. Because an int field starts at 0,
     * taps before the detail loads are refused with the same toast.
     */
    private int beAbleToPay;
    /**
     * The value 1 selects the earnest endpoints and any other value the residual ones. It is also
     * the suffix of the record key, so it stays 0 until the detail arrives.
     */
    private int earnestAndResidual;
    /**
     * Shown only on the WeChat path, and dismissed only in onPause.
     */
    private Dialog loadingDialog;

    /**
     * 广播接收者的相关
     */
    private PaymentResultReceiver resultReceiver;
    /**
     * Registered in initViews and unregistered in onDestroy. It reacts only to the action, ignores
     * any extras, and confirms using whatever paymentType is selected at that moment.
     */
    private class PaymentResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ActionKeys.payResultAction.equals(action)) {  // 支付结果，请求接口确认
                requestServiceForResult(paymentType);
            }
        }
    }

    // 存储支付记录
    private ArrayList<String> payKeyRecords;
    /**
     * Not read anywhere in the code shown.
     */
    private int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyer_payment);
        setThemeSyncEnabled(true);

        Intent intent = getIntent();
        orderNumber = intent.getStringExtra(ExtraKeys.orderNumber);
        // The default of -1 is what reaches broadcastOperation when the extra is absent.
        tradeType = intent.getIntExtra(ExtraKeys.orderPositionInList, -1);
        fromDetail = intent.getBooleanExtra("detail", false);

        // Must run before bindListeners, which dereferences the view fields this assigns; swapping
        // the two would throw a NullPointerException.
        initViews();

        bindListeners();
    }


    @Override
    public void onPause() {
        super.onPause();
        // 当退出此界面时，关闭弹出框
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // resultReceiver is assigned only inside initViews. The check avoids unregistering a null
        // receiver.
        if (resultReceiver != null) {
            unregisterReceiver(resultReceiver);
        }
    }

    /**
     * 初始化加载框、广播接收者和视图，然后请求支付数据
     */
    private void initViews() {
        // Never null. getPayKeyRecords returns an empty list when nothing is cached.
        payKeyRecords = getPayKeyRecords();

        loadingDialog = DialogHelper.createLoadingDialog(this, "正在调起微信支付中...");
        // Non-cancelable, so only onPause removes it once shown.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);

        //broadcast
        resultReceiver = new PaymentResultReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionKeys.payResultAction);
        // Registered for the activity's lifetime, matched by the unregister in onDestroy.
        registerReceiver(resultReceiver, filter);

        backButton = findViewTyped(R.id.buyer_payment_iv_back);
        helpText = findViewTyped(R.id.buyer_payment_tv_help);
        targetText = findViewTyped(R.id.buyer_payment_tv_target);
        safeguardText = findViewTyped(R.id.buyer_payment_tv_safeguard);
        orderIdText = findViewTyped(R.id.buyer_payment_tv_order_id);

        wxLayout = findViewTyped(R.id.buyer_payment_ll_wx);
        wxCheck = findViewTyped(R.id.buyer_payment_iv_wx);
        zfbLayout = findViewTyped(R.id.buyer_payment_ll_zfb);
        zfbCheck = findViewTyped(R.id.buyer_payment_iv_zfb);
        norvaRelLayout = findViewTyped(R.id.buyer_payment_ll_norvarel);
        norvaRelCheck = findViewTyped(R.id.buyer_payment_iv_norvarel);
        norvaRelTipIcon = findViewTyped(R.id.buyer_payment_iv_norvarel_tip);
        norvaRelContentLayout = findViewTyped(R.id.buyer_payment_ll_norvarel_content);
        norvaRelContentText = findViewTyped(R.id.buyer_payment_tv_norvarel_content);

        priceText = findViewTyped(R.id.buyer_payment_tv_price);

        confirmButton = findViewTyped(R.id.buyer_payment_bt_confirm);

        contactText = findViewTyped(R.id.buyer_payment_tv_contact);

        statusView = findViewTyped(R.id.buyer_payment_status_view);

        // This fallback stays when the settings JSON is missing or invalid. For an empty string,
        // Gson returns null, and the resulting NullPointerException on data.service_phone is
        // swallowed by the catch. The same lookup is repeated in onClick and in the retry dialog's
        // cancel.
        String phone = "0000-00000000";
        try {
            String tmpJson = SpUtils.getString(NorvaRelApplication.getAppContext(), ExtraKeys.settingParamsKey);
            SettingParamsData data = new Gson().fromJson(tmpJson, SettingParamsData.class);
            phone = data.service_phone;
        } catch (Exception ignore) {
        }
        // The phone is inserted into HTML markup, so Html.fromHtml renders it underlined in
        // orange.
        String tipStr = "客服专线：<font color='#FFA200'><u>" + phone + "</u></font>";
        contactText.setText(Html.fromHtml(tipStr));

        // Starting check marks. They must agree with paymentType 1 set just below and with the
        // same selection in onClick.
        wxCheck.setImageResource(R.drawable.category_unselected);
        zfbCheck.setImageResource(R.drawable.category_selected);
        norvaRelCheck.setImageResource(R.drawable.category_unselected);
        paymentType = 1;
        // The offline account block is visible only while the offline option is selected.
        norvaRelContentLayout.setVisibility(View.GONE);

        // Stays in the loading state until loadPaymentDetail reports success or an error. The retry
        // button repeats the request.
        statusView.showLoading();

        // 请求支付数据
        loadPaymentDetail();
    }

    // 请求页面金额值
    private void loadPaymentDetail() {
        // The anonymous TypeToken subclass keeps the generic type so the callback can parse the
        // wrapped UserPayDetailData.
        final Type type = new TypeToken<BaseResponseBean<UserPayDetailData>>(){}.getType();

        HashMap<String, String> map = new HashMap<>();
        map.put("order_number", orderNumber);
        // The identity comes from LocationHelper.getMode and is sent with every request here,
        // except confirmRecordedPayment, which uses the identity saved in the record.
        map.put("identity", "" + LocationHelper.getMode(this));

        // Uses a callback without a progress dialog, because statusView already shows the loading
        // state.
        HttpRequests.getWithParams(this, UrlConstants.paymentPullPage, map, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object data1, Call call, Response response) {
                handleDetailResponse((BaseResponseBean<UserPayDetailData>) data1, call, response);
            }

            public void handleDetailResponse(BaseResponseBean<UserPayDetailData> responseBean, Call call, Response response) {
                UserPayDetailData detailData = responseBean.data;
                // A response without data is treated like a failure and shows the error view,
                // whose retry button calls this method again.
                if (detailData != null) {
                    showPayDetail(detailData);
                    statusView.showContent();
                } else {
                    statusView.showError();
                }
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                // Separates the no-network view from the generic error view. Both offer retry.
                if (!NetworkStateUtils.isNetworkAvailable(BuyerPaymentActivity.this)) {
                    statusView.showNoNetwork();
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    statusView.showError();
                }
            }
        });
    }

    /**
     * Copies the server values into the fields that the confirm flow reads. The local orderNumber
     * shadows the field and is used only for display.
     */
    private void showPayDetail(UserPayDetailData detailData) {
        String accountName = detailData.account_name;
        String accountNumber = detailData.account_number;
        String openingBank = detailData.opening_bank;
        String orderNumber = detailData.order_number_for_display;
        String factoryBrand = detailData.factory_brand;
        String safeGuard = detailData.trading_safeguard;
        double price = detailData.current_price;
        offlineTip = detailData.offline_tip;

        earnestAndResidual = detailData.earnest_and_residual;

        beAbleToPay = detailData.be_able_to_pay;

        String contact = detailData.contact;

        targetText.setText(TextUtils.isEmpty(factoryBrand) ? "" : factoryBrand);
        safeguardText.setText(TextUtils.isEmpty(safeGuard) ? "" : safeGuard);
        orderIdText.setText(TextUtils.isEmpty(orderNumber) ? "" : orderNumber);
        // Java formats the double with at least one decimal, so 1200 shows as "1200.0元".
        priceText.setText(price + "元");

        // String concatenation turns a null account field into the text "null".
        norvaRelContentText.setText("户名：" + accountName + "\n账号：" + accountNumber + "\n开户行：" + openingBank + "\n联系方式：" + contact);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        helpText.setOnClickListener(this);

        wxLayout.setOnClickListener(this);
        zfbLayout.setOnClickListener(this);
        norvaRelLayout.setOnClickListener(this);

        norvaRelTipIcon.setOnClickListener(this);

        confirmButton.setOnClickListener(this);

        contactText.setOnClickListener(this);

        // 重试
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                statusView.showLoading();
                loadPaymentDetail();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buyer_payment_iv_back:
                onBackPressed();
                break;

            case R.id.buyer_payment_tv_help:
                Intent intent = new Intent(this, WebViewActivity.class);
                // Opens a local asset page through WebViewActivity.
                intent.putExtra(ExtraKeys.webviewUrl, "file:///android_asset/a_xuzhi.html");
                startActivityWithSlide(this, intent);
                break;

            // Each selection case sets all three check images, paymentType and the offline block
            // together. A new option needs the same four updates in every case.
            case R.id.buyer_payment_ll_wx:
                wxCheck.setImageResource(R.drawable.category_selected);
                zfbCheck.setImageResource(R.drawable.category_unselected);
                norvaRelCheck.setImageResource(R.drawable.category_unselected);
                paymentType = 0;
                norvaRelContentLayout.setVisibility(View.GONE);
                break;

            case R.id.buyer_payment_ll_zfb:
                wxCheck.setImageResource(R.drawable.category_unselected);
                zfbCheck.setImageResource(R.drawable.category_selected);
                norvaRelCheck.setImageResource(R.drawable.category_unselected);
                paymentType = 1;
                norvaRelContentLayout.setVisibility(View.GONE);
                break;

            case R.id.buyer_payment_ll_norvarel:
                wxCheck.setImageResource(R.drawable.category_unselected);
                zfbCheck.setImageResource(R.drawable.category_unselected);
                norvaRelCheck.setImageResource(R.drawable.category_selected);
                paymentType = 2;
                norvaRelContentLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.buyer_payment_iv_norvarel_tip:

                // The message falls back to a fixed text when offlineTip is empty, for example
                // before the detail has loaded.
                new TipPopupWindow(this, TextUtils.isEmpty(offlineTip) ? "获取提示信息失败" : offlineTip, false)
                        .showRelativeToWithOffset(norvaRelTipIcon, 1, 3,
                                -ScreenUtils.dp2px(this, 44.0F), ScreenUtils.dp2px(this, 16.0F));
                break;

            case R.id.buyer_payment_bt_confirm:
                // This check runs before the repeat guard, so a blocked tap shows the toast on
                // every press.
                if (beAbleToPay == 0) {
                    ToastUtils.show("您当前正处于线下支付流程\n不能重复提交支付哦\n详情请联系哼哈匠客服");
                    break;
                }
                // checkPayRecord is skipped whenever RepeatGuard reports a rapid repeat for this
                // view id.
                if (!RepeatGuard.isRapidRepeat(R.id.buyer_payment_bt_confirm)) {
                    checkPayRecord();   // 请求支付
                }
                break;

            case R.id.buyer_payment_tv_contact:
                // Read again on each tap, so the number follows the currently stored settings.
                String phone = "0000-00000000";
                try {
                    String tmpJson = SpUtils.getString(NorvaRelApplication.getAppContext(), ExtraKeys.settingParamsKey);
                    SettingParamsData data = new Gson().fromJson(tmpJson, SettingParamsData.class);
                    phone = data.service_phone;
                } catch (Exception ignore) {
                }

                if (!RepeatGuard.isRapidRepeat(R.id.buyer_payment_tv_contact)) {
                    Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    // FLAG_ACTIVITY_NEW_TASK starts the dialer in its own task.
                    call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivityWithSlide(this, call);
                }
                break;
        }
    }

    /**
     * 检查支付记录，有记录时先确认该记录的支付结果，否则发起支付
     */
    private void checkPayRecord() {
        // The local named orderNumber actually holds the saved record's JSON, read under a key
        // like "A100-1". An empty result means no payment is pending, so a new one starts.
        String orderNumber = SpUtils.getString(this, this.orderNumber + "-" + earnestAndResidual);
        if (!TextUtils.isEmpty(orderNumber)) {
            UserPayRecordData data = new Gson().fromJson(orderNumber, UserPayRecordData.class);
            // Gson yields null for a stored value such as the JSON literal null, and in that case
            // a fresh payment is started.
            if (data != null) {
                confirmRecordedPayment(data);
            } else {
                confirmPayment();
            }
        } else {
            confirmPayment();
        }
    }

    private void confirmPayment() {
        // Only onConfirm is handled. Dismissing the dialog any other way sends no request and
        // leaves the selection unchanged.
        if (paymentType == 2) {
            // 选择支付方式为线下支付时，询问用户是否要使用该支付方式
            DialogHelper.createCustomConfirmDialog(this, "温馨提示",
                    "您确定是用线下支付方式吗？", "其他付款方式",
                    "确定", new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            requestPayParams();
                        }
                    }).show();
        } else {
            // 线上支付，调用微信支付或者支付宝支付
            requestPayParams();
        }
    }

    private void requestPayParams() {
        final Type type = new TypeToken<BaseResponseBean<PayParameterDetailData>>(){}.getType();

        HashMap<String, String> map = new HashMap<>();
        map.put("order_number", orderNumber);
        // Sends the current selection. The same value later decides which SDK branch handles the
        // response.
        map.put("payment_type", "" + paymentType);
        map.put("identity", "" + LocationHelper.getMode(this));

        // For example, earnestAndResidual 1 selects earnestPayment, while 0 or 2 selects
        // residualPayment.
        String url = earnestAndResidual == 1 ? UrlConstants.earnestPayment : UrlConstants.residualPayment;
        // DialogCallback shows its own progress text for the duration of the request.
        HttpRequests.getWithParams(this, url, map, new DialogCallback(this, type, "获取支付凭证中...") {
            @Override
            public void onSuccess(Object data1, Call call, Response response) {
                handlePayParams((BaseResponseBean<PayParameterDetailData>) data1, call, response);
            }

            public void handlePayParams(BaseResponseBean<PayParameterDetailData> responseBean, Call call, Response response) {
                PayParameterDetailData data = responseBean.data;
                // A response without data does nothing, with no message and no record saved.
                if (data != null) {
                    // The record is written before the SDK call, so a payment whose result never
                    // arrives can still be checked on the next confirm tap through checkPayRecord.
                    if (paymentType == 0) {
                        // 微信支付，显示加载框
                        loadingDialog.show();
                        // The same key goes to three stores: the in-memory list, the cached list
                        // via updateRecordKey, and a SpUtils entry whose JSON also keeps payment
                        // type 0 and the current identity.
                        payKeyRecords.add(orderNumber + "-" + earnestAndResidual);
                        updateRecordKey(orderNumber + "-" + earnestAndResidual, true);
                        SpUtils.putString(BuyerPaymentActivity.this, orderNumber + "-" + earnestAndResidual,
                                new Gson().toJson(new UserPayRecordData(orderNumber, earnestAndResidual, 0, LocationHelper.getMode(BuyerPaymentActivity.this))));

                        // No callback is passed. In this class, confirmation for this path starts
                        // only from PaymentResultReceiver or from a later confirm tap that finds
                        // the saved record.
                        PayHelper.sendWxPayRequest(data.appid, data.partnerid, data.prepayid, data.package_a, data.noncestr, data.timestamp, data.sign);
                    } else if (paymentType == 1) {
                        payKeyRecords.add(orderNumber + "-" + earnestAndResidual);
                        updateRecordKey(orderNumber + "-" + earnestAndResidual, true);
                        SpUtils.putString(BuyerPaymentActivity.this, orderNumber + "-" + earnestAndResidual,
                                new Gson().toJson(new UserPayRecordData(orderNumber, earnestAndResidual, 1, LocationHelper.getMode(BuyerPaymentActivity.this))));

                        // 支付宝支付
                        PayHelper.payWithAlipay(BuyerPaymentActivity.this, data.result, new PayHelper.PayCallback() {
                            @Override
                            public void onPaySuccess() {
                                // 支付成功，接口确认支付结果
                                requestServiceForResult(paymentType);
                            }

                            @Override
                            public void onPayCancel() {
                                // 支付取消，不用处理
                            }
                        });
                    } else {
                        // 线下支付，不需要进入第三方支付，直接返回之前的界面
                        LogUtils.printLong("BuyerPaymentActivity", "线下操作");
                        ToastUtils.show("申请线下支付成功，请您尽快支付");
                        onBackPressed();
                    }
                }
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                // With no network, only the generic network toast is shown. Otherwise the server's
                // error message is shown.
                if (!NetworkStateUtils.isNetworkAvailable(BuyerPaymentActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.printLong("BuyerPaymentActivity", "请求失败" + e);
                    ToastUtils.show(e.getError().getErrorMessage());
                }
            }
        });
    }

    /**
     * 支付完成后，请求接口检查支付结果
     */
    public void requestServiceForResult(final int secondPay) {
        // 显示加载框
        final Dialog dialog = DialogHelper.createLoadingDialog(this, "正在确认支付结果中...");
        // Non-cancelable, so the user cannot act on the screen until the confirmation callback
        // dismisses the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        Type type = new TypeToken<BaseResponseBean<TradingOperationResponseData>>(){}.getType();


        HashMap<String, String> map = new HashMap<>();
        map.put("order_number", orderNumber);
        // secondPay is fixed when the call starts. The retry in the error dialog reuses it even if
        // the selection has changed since.
        map.put("payment_type", "" + secondPay);
        map.put("identity", "" + LocationHelper.getMode(this));

        // This uses the same earnest-or-residual rule as requestPayParams, so the check goes to
        // the endpoint family that took the payment.
        String url = earnestAndResidual == 1 ? UrlConstants.checkEarnestPaymentResult : UrlConstants.checkResidualPaymentResult;
        HttpRequests.getWithParams(this, url, map, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object data, Call call, Response response) {
                handleConfirmResult((BaseResponseBean<TradingOperationResponseData>)data, call, response);
            }

            public void handleConfirmResult(BaseResponseBean<TradingOperationResponseData> responseBean, Call call, Response response) {
                dialog.dismiss();

                // The order detail opens with the server's order number when data is present, and
                // falls back to the field otherwise.
                if (fromDetail) {
                    OrderDetailActivity.start(BuyerPaymentActivity.this, responseBean.data != null ? responseBean.data.order_number : orderNumber);
                } else {
                    TradingOperationResponseData data = responseBean.data;
                    if (data != null) {
                        TradingOperationHelper.broadcastOperation(BuyerPaymentActivity.this, data, tradeType);
                    }
                }

                // 从记录中删除
                payKeyRecords.remove(orderNumber + "-" + earnestAndResidual);
                // The pending record is cleared from the cached list and from SpUtils, mirroring
                // the three writes in requestPayParams.
                updateRecordKey(orderNumber + "-" + earnestAndResidual, false);
                LogUtils.printLong("BuyerPaymentActivity", "requestServiceForResult ---- 清空：" + orderNumber + "-" + earnestAndResidual);
                SpUtils.remove(BuyerPaymentActivity.this, orderNumber + "-" + earnestAndResidual);

                // 直接返回，而不是提示支付成功什么的
                onBackPressed();
            }


            @Override
            public void onDataOrNetError(ApiException e) {
                // A server-reported error means the server gave a definite answer, so the record
                // is dropped. Any other failure keeps the record and shows a dialog that repeats
                // this check with the same secondPay or dials the service line.
                dialog.dismiss();

                LogUtils.printLong("BuyerPaymentActivity", e.getLocalizedMessage());
                ToastUtils.show(e.getError().getErrorMessage());

                // 确认服务器合法返回的错误码
                if (e.getError().isServerError()) {
                    payKeyRecords.remove(orderNumber + "-" + earnestAndResidual);
                    updateRecordKey(orderNumber + "-" + earnestAndResidual, false);
                    LogUtils.printLong("BuyerPaymentActivity", "requestServiceForResult ---- 清空：" + orderNumber + "-" + earnestAndResidual);
                    SpUtils.remove(BuyerPaymentActivity.this, orderNumber + "-" + earnestAndResidual);
                } else {
                    DialogHelper.showRetryDialog(BuyerPaymentActivity.this,
                            "重要提醒", "由于网络原因，检测支付结果失败\n请联系哼哈匠或重新进行确认！",
                            "联系哼哈匠", "重新进行确认",  new DialogHelper.RetryListener() {
                                @Override
                                public void nextOpera() {
                                    requestServiceForResult(secondPay);
                                }

                                @Override
                                public void cancel() {
                                    // Same settings lookup and fallback as in initViews.
                                    String phone = "0000-00000000";
                                    try {
                                        String tmpJson = SpUtils.getString(NorvaRelApplication.getAppContext(), ExtraKeys.settingParamsKey);
                                        SettingParamsData data = new Gson().fromJson(tmpJson, SettingParamsData.class);
                                        phone = data.service_phone;
                                    } catch (Exception ignore) {
                                    }

                                    Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                                    call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivityWithSlide(BuyerPaymentActivity.this, call);
                                }
                            });
                }

            }
        });
    }

    /**
     * The request is built from the saved record's order number, payment type, identity and
     * earnest flag rather than the current screen state. The cleanup uses the fields, which match
     * the key checkPayRecord read.
     */
    public void confirmRecordedPayment(UserPayRecordData data) {
        // 显示加载框
        final Dialog dialog = DialogHelper.createLoadingDialog(this, "正在确认订单中...");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        Type type = new TypeToken<BaseResponseBean<TradingOperationResponseData>>(){}.getType();


        HashMap<String, String> map = new HashMap<>();
        map.put("order_number", data.order_number);
        map.put("payment_type", "" + data.payment);
        map.put("identity", "" + data.current_identity);

        // The endpoint is chosen by the record's own earnest flag, so it matches the endpoint
        // family that was used when the payment began.
        String url = data.earnest_and_residual == 1 ? UrlConstants.checkEarnestPaymentResult : UrlConstants.checkResidualPaymentResult;
        HttpRequests.getWithParams(this, url, map, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object data, Call call, Response response) {
                handleRecordedResult((BaseResponseBean<TradingOperationResponseData>)data, call, response);
            }

            public void handleRecordedResult(BaseResponseBean<TradingOperationResponseData> responseBean, Call call, Response response) {
                dialog.dismiss();

                if (fromDetail) {
                    OrderDetailActivity.start(BuyerPaymentActivity.this, responseBean.data != null ? responseBean.data.order_number : orderNumber);
                } else {
                    TradingOperationResponseData data = responseBean.data;
                    if (data != null) {
                        TradingOperationHelper.broadcastOperation(BuyerPaymentActivity.this, data, tradeType);
                    }
                }

                // 从记录中删除
                payKeyRecords.remove(orderNumber + "-" + earnestAndResidual);
                // Clears the same three stores as a successful requestServiceForResult.
                updateRecordKey(orderNumber + "-" + earnestAndResidual, false);
                LogUtils.printLong("BuyerPaymentActivity", "requestServiceForResult ---- 清空：" + orderNumber + "-" + earnestAndResidual);
                SpUtils.remove(BuyerPaymentActivity.this, orderNumber + "-" + earnestAndResidual);

                // 直接返回，而不是提示支付成功什么的
                onBackPressed();
            }


            @Override
            public void onDataOrNetError(ApiException e) {
                // No server message is shown here, unlike requestServiceForResult.
                dialog.dismiss();

                LogUtils.printLong("BuyerPaymentActivity", e.getLocalizedMessage());

                // 确认服务器合法返回的错误码
                if (e.getError().isServerError()) {
                    payKeyRecords.remove(orderNumber + "-" + earnestAndResidual);
                    updateRecordKey(orderNumber + "-" + earnestAndResidual, false);
                    LogUtils.printLong("BuyerPaymentActivity", "requestServiceForResult ---- 清空：" + orderNumber + "-" + earnestAndResidual);
                    SpUtils.remove(BuyerPaymentActivity.this, orderNumber + "-" + earnestAndResidual);

                    confirmPayment();
                }
                // This runs independently of the branch above, so a server error while offline can
                // both restart payment and show the network toast.
                if (!NetworkStateUtils.isNetworkAvailable(BuyerPaymentActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                }
            }
        });
    }

    /**
     * 读取已保存的支付Key记录，没有记录时返回空列表
     */
    public ArrayList<String> getPayKeyRecords() {
        // The list is loaded from ObjectCache under userPayClickRecordKey.
        ArrayList<String> list = ObjectCache.loadByKeyAsType(this, ExtraKeys.userPayClickRecordKey, new TypeToken<ArrayList<String>>() {
        }.getType());
        LogUtils.printLong("BuyerPaymentActivity", "getPayKeyRecord ---- " + new Gson().toJson(list));
        if (list == null) {
            list = new ArrayList<>();
        }

        return list;
    }

    /**
     * Reloads the cached list on every call instead of using the field, so the field and the cache
     * are two lists kept in step only because callers update both. Saving appends even when the
     * key is already present, and removing drops only the first occurrence.
     */
    public void updateRecordKey(String key, boolean save) {
        ArrayList<String> payKeyRecords = ObjectCache.loadByKeyAsType(this, ExtraKeys.userPayClickRecordKey, new TypeToken<ArrayList<String>>() {
        }.getType());
        if (payKeyRecords == null) {
            payKeyRecords = new ArrayList<>();
        }

        if (save) {
            payKeyRecords.add(key);
        } else {
            payKeyRecords.remove(key);
        }

        LogUtils.printLong("BuyerPaymentActivity", "updateRecordKey ---- " + new Gson().toJson(payKeyRecords));
        // The whole list is written back on each update.
        ObjectCache.saveByKey(this, ExtraKeys.userPayClickRecordKey, payKeyRecords);
    }

    @Override
    public void onBackPressed() {
        // Used for the back icon, for a successful confirmation and after an offline request. Each
        // path finishes with the slide transition.
        finishActivityWithSlide(this);
    }
}
