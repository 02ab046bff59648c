/*
 * Runs a pay-and-confirm flow for one order. initData fetches the payment details, keeps the order
 * number and fills the screen. The user picks Alipay or WeChat with two checkboxes kept mutually
 * exclusive and presses confirm, which fetches payment parameters for that type and hands them to
 * PayHelper. Alipay reports back through a callback and WeChat through a broadcast caught by
 * PayResultReceiver; either success leads to checkPayResult, which asks the server for the status.
 * On status 0 the activity returns RESULT_OK to its caller with the resource and product id. The
 * receiver is registered in setupViews and unregistered in onDestroy.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.detail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.PayHelper;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSubmitPay.BorrowSubmitPayConfirm;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSubmitPay.PaymentDetail;
import com.norvarel.lansarex.net.bean.borrowsale.SaleDetail.Resource;
import com.norvarel.lansarex.net.bean.borrowsale.SendPay;
import com.norvarel.lansarex.net.bean.borrowsale.SendPay.PaySuccessResult;
import com.norvarel.lansarex.net.bean.borrowsale.upload.UploadRequestBeans.OrderProductBean;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.bean.wallet.PayParameterDetailData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.utils.DateUtils2;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ResourcePayActivity extends NormalBaseActivity {
    @BindView(R.id.tv_obj)
    TextView tvObj;
    @BindView(R.id.tv_protect)
    TextView tvProtect;
    @BindView(R.id.tv_number)
    TextView tvNumber;
    @BindView(R.id.tv_should)
    TextView tvShould;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.cb_ali)
    CheckBox cbAli;
    @BindView(R.id.cb_wx)
    CheckBox cbWx;
    @BindView(R.id.tv_unit)
    TextView tvUnit;

    /**
     * The order number from the payment details. It is null until initData's request succeeds, and
     * both submitPayment and checkPayResult send it.
     */
    public String orderNumber;
    private String productId;
    private Resource resource;
    private PayResultReceiver payResultReceiver;

    /**
     * 跳转到此界面
     */
    public static void start(Context context, String productId, Resource resource) {
        // context must be an Activity because it is cast to one. The caller receives 2520 as the
        // request code in its result callback.
        Intent intent = new Intent(context, ResourcePayActivity.class);
        Bundle bundle = new Bundle();
        // product_id is a direct extra and resource travels in a nested Bundle under "bundle";
        // initIntentData reads them back the same way.
        intent.putExtra("product_id", productId);
        bundle.putSerializable("resource", resource);
        intent.putExtra("bundle", bundle);
        ((Activity) context).startActivityForResult(intent, 2520);
    }

    @Override
    protected void initIntentData() {
        super.initIntentData();
        //获取intent信息
        productId = getIntent().getStringExtra("product_id");
        // resource stays null when the nested Bundle is absent, and handlePaySuccess then returns
        // no bundle.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            resource = (Resource) bundle.getSerializable("resource");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_borrow_detail_resource_pay;
    }

    @Override
    protected void initData() {
        // The loading view stays up until bindPayInfo hides it.
        setLoadingVisible(true);
        String url = UrlConstants.dsPaymentResource;

        Type type = new TypeToken<BaseResponseBean<SendPay.PayInitResultBean>>() {
        }.getType();
        HttpRequests.getWithParams(this, url, null, new ExceptionCallback<BaseResponseBean<SendPay.PayInitResultBean>>(type) {
            @Override
            public void onSuccess(BaseResponseBean<SendPay.PayInitResultBean> responseBean, Call call, Response response) {
                // orderNumber has to be stored before any payment step, because submitPayment and
                // checkPayResult send it.
                orderNumber = responseBean.data.payment_detail.order_number;
                bindPayInfo(responseBean.data.payment_detail);
            }

            @Override
            public void onDataOrNetError(ApiException exception) {
                ToastUtils.show(exception.getError().getErrorMessage());
                setSubmitEnabled(true);
            }
        });
    }

    /**
     * 绑定要支付的信息
     */
    private void bindPayInfo(PaymentDetail detail) {
        setLoadingVisible(false);
        tvObj.setText(detail.trading_object);
        tvProtect.setText(detail.trading_guarantee);
        tvNumber.setText(detail.display_order_number);
        // The amount shown is payment_price passed through Double.valueOf and
        // DateUtils2.formatDecimal, with a yuan sign in front.
        tvShould.setText(new StringBuilder().append("￥").append(DateUtils2.formatDecimal(Double.valueOf(detail.payment_price))).toString());
        setHtmlText(tvPhone, highlightKeyword("客服热线：%s", detail.service));
        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the service number filled in; it does not
                // place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + detail.service));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseActivity.startActivityWithSlide(ResourcePayActivity.this, intent);
            }
        });
    }

    @Override
    protected void setupViews() {
        setThemeSyncEnabled(false);
        setTitleBar(R.id.tv_title, "付款详情", R.id.iv_back);
        setLoadingConfig(R.id.content_view, "正在初始化");
        initStateWidget(R.id.widget_state);
        // WeChat results arrive only as this broadcast, so the receiver must be registered before
        // a WeChat payment can start.
        payResultReceiver = new PayResultReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ActionKeys.payResultAction);
        registerReceiver(payResultReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // The null check covers destruction before setupViews has run.
        if (payResultReceiver != null) {
            unregisterReceiver(payResultReceiver);
        }
        super.onDestroy();
    }

    @OnClick({R.id.btn_confirm, R.id.cb_ali, R.id.cb_wx})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cb_ali:
                selectPayType(0);
                break;
            case R.id.cb_wx:
                selectPayType(1);
                break;
            case R.id.btn_confirm:
                submitPayment();
                break;
        }
    }

    private void selectPayType(int pay_type) {
        // A CheckBox toggles itself before its click listener runs. So both branches set the two
        // boxes explicitly: the tapped box ends up checked even if the tap just unchecked it, and
        // the other box is cleared. 0 means Alipay and 1 means WeChat.
        if (pay_type == 1) {
            cbAli.setChecked(false);
            cbWx.setChecked(true);
        } else {
            cbWx.setChecked(false);
            cbAli.setChecked(true);
        }
    }


    /**
     * 请求支付参数并发起支付
     */
    private void submitPayment() {
        // The tip dialog is shown first and closed again if no pay type is chosen.
        showTip("请稍等");
        if (!cbAli.isChecked() && !cbWx.isChecked()) {
            dismissTipDialog();
            ToastUtils.show("请选择支付方式");
        } else {
            final int payType = cbAli.isChecked() ? 0 : 1;
            String ej = UrlConstants.dsPaymentKind;

            Type type = new TypeToken<BaseResponseBean<BorrowSubmitPayConfirm>>() {
            }.getType();
            Map<String, String> params = new HashMap<>();
            // orderNumber comes from initData. payment_type is "0" for Alipay or "1" for WeChat.
            params.put("order_number", orderNumber);
            params.put("payment_type", String.valueOf(payType));

            HttpRequests.getWithParams(this, ej, params, new ExceptionCallback<BaseResponseBean<BorrowSubmitPayConfirm>>(type) {
                @Override
                public void onSuccess(BaseResponseBean<BorrowSubmitPayConfirm> responseBean, Call call, Response response) {
                    launchPay(payType, responseBean.data);
                }

                @Override
                public void onDataOrNetError(ApiException exception) {
                    ToastUtils.show(exception.getError().getErrorMessage());
                    setSubmitEnabled(true);
                }
            });
        }
    }

    /**
     * 支付
     */
    private void launchPay(int payType, final BorrowSubmitPayConfirm confirm) {
        // Only Alipay reports through a callback here. WeChat returns nothing to this method; its
        // outcome arrives as a broadcast handled in handlePayCode.
        if (payType == 0) {
            //支付宝
            PayHelper.payWithAlipay(this, confirm.alipayment_result, new PayHelper.PayCallback() {
                @Override
                public void onPaySuccess() {
                    checkPayResult(confirm.alipayment_result, payType);
                }

                @Override
                public void onPayCancel() {
                    setLoadingVisible(false);
                    dismissTipDialog();
                    ToastUtils.show("支付取消");
                }
            });
        } else {
            PayParameterDetailData wxData = confirm.wxpayment_result;
            PayHelper.sendWxPayRequest(wxData.appid, wxData.partnerid, wxData.prepayid,
                    wxData.package_a, wxData.noncestr, wxData.timestamp, wxData.sign);
        }
    }

    /**
     * 检查支付结果
     */
    private void checkPayResult(String alipayResult, int paymentType) {
        showTip("正在检查支付结果");

        // This is the same URL as initData, but posted with a JSON body. The body is built by
        // wrapping the order number, product id and payment type in an ActionRequest and
        // serialising it with Gson.
        String url = UrlConstants.dsPaymentResource;

        OrderProductBean dataBean = new OrderProductBean(orderNumber, productId);
        dataBean.payment_type = paymentType;
        //变为actionRequest数据
        String jsonRequest;
        Gson gson = new Gson();
        jsonRequest = gson.toJson(new ActionRequest(dataBean));

        Type type = new TypeToken<BaseResponseBean<PaySuccessResult>>() {
        }.getType();
        HttpRequests.postUrl(this, url, jsonRequest, new ExceptionCallback<BaseResponseBean<PaySuccessResult>>(type) {
            @Override
            public void onSuccess(BaseResponseBean<PaySuccessResult> responseBean, Call call, Response response) {
                handlePaySuccess(responseBean.data);
            }

            @Override
            public void onDataOrNetError(ApiException exception) {
                // On error only the tip closes; the activity stays open and no result is set.
                dismissTipDialog();
                ToastUtils.show(exception.getError().getErrorMessage());
            }
        });
    }

    /**
     * 处理支付成功结果
     *
     * @param data PaySuccessResult
     */
    private void handlePaySuccess(PaySuccessResult data) {
        dismissTipDialog();
        // Status 0 means success. Any other value shows a failure toast and keeps the screen open.
        if (data.payment_status == 0) {
            ToastUtils.show("支付成功");
            Intent intent = new Intent();
            if (resource != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("resource", resource);
                bundle.putString("product_id", productId);
                intent.putExtra("bundle", bundle);
            }
            intent.putExtra("result", true);
            // -1 is Activity.RESULT_OK. The result extra is true, and when resource is known a
            // Bundle under "bundle" carries resource and product_id.
            setResult(-1, intent);
            finish();
        } else if (data.payment_status == 1) {
            ToastUtils.show("支付失败");
        } else {
            ToastUtils.show("支付失败");
        }
    }

    /**
     * 处理支付的状态码返回类型
     *
     * @param code 状态码
     */
    private void handlePayCode(int code) {
        // Codes come from PayResultReceiver: 0 means success, -1 failure and -2 cancel. Any other
        // code is shown in an error toast with its number.
        dismissTipDialog();
        switch (code) {
            case 0:
                //只有微信支付才会在此回调success
                checkPayResult("", 1);
                break;
            case -1:
                dismissTipDialog();
                ToastUtils.show("支付失败");
                break;
            case -2:
                dismissTipDialog();
                ToastUtils.show("支付取消");
                break;
            default:
                dismissTipDialog();
                ToastUtils.show("支付异常,错误码:" + code);
                break;
        }
    }

    private class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ActionKeys.payResultAction.equals(action)) {
                // 100 is the fallback when the broadcast carries no code. It falls into
                // handlePayCode's default branch, which shows "错误码:100".
                int resultCode = intent.getIntExtra(ExtraKeys.payResultKey, 100);
                handlePayCode(resultCode);
            }
        }
    }
}
