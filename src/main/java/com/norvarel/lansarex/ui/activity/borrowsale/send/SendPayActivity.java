/*
 * Runs the payment step for a shipment order. It fetches the amount and order details for the
 * passed upload, lets the user pick Alipay or WeChat Pay, has the server create the payment and
 * hands it to PayHelper. Alipay reports back through a PayHelper callback; WeChat reports through
 * a broadcast caught by PayResultReceiver, registered in setupViews and removed in onDestroy. Both
 * routes end in queryPayResult, which reads the payConfirmResult stored by handlePayResult, so the
 * create request must succeed before any check. Only a confirmed status of 0 opens
 * SendPaySuccessActivity and closes this page.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.send;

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
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSubmitPay;
import com.norvarel.lansarex.net.bean.borrowsale.SendPay;
import com.norvarel.lansarex.net.bean.borrowsale.upload.BorrowSendUpload;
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

import okhttp3.Call;
import okhttp3.Response;

/**
 * 发货支付页
 */
public class SendPayActivity extends NormalBaseActivity {

  @BindView(R.id.tv_obj)
  TextView tvObj;
  @BindView(R.id.tv_protect)
  TextView tvProtect;
  @BindView(R.id.tv_number)
  TextView tvNumber;
  @BindView(R.id.tv_should)
  TextView tvShould;
  @BindView(R.id.tv_unit)
  TextView tvUnit;
  @BindView(R.id.tv_phone)
  TextView tvPhone;
  @BindView(R.id.btn_confirm)
  Button btnConfirm;
  @BindView(R.id.cb_ali)
  CheckBox cbAli;
  @BindView(R.id.cb_wx)
  CheckBox cbWx;

  /**
   * Comes from the launching intent and is sent twice: once to load the payment details, then
   * again with payment_type filled in to create the payment.
   */
  private BorrowSendUpload orderUpload;
  /**
   * Set by handlePayResult from the create response; queryPayResult takes the trade number and
   * payment type from it.
   */
  private SendPay.PayConfirmResult payConfirmResult;

  /**
   * Held so onDestroy can unregister the same instance; stays null if setupViews never ran.
   */
  private PayResultReceiver payResultReceiver;

  /**
   * The upload travels in a Bundle under "value" and "initUpload". initIntentData reads the
   * same two keys, so both places must change together, and BorrowSendUpload must stay
   * Serializable.
   */
  public static void start(Context context, BorrowSendUpload orderUpload) {
    Intent intent = new Intent(context, SendPayActivity.class);
    Bundle bundle = new Bundle();
    bundle.putSerializable("initUpload", orderUpload);
    intent.putExtra("value", bundle);
    context.startActivity(intent);
  }

  @Override
  protected void initIntentData() {
    super.initIntentData();
    // getBundleExtra returns null when the "value" extra is absent, and this line then throws, so
    // the page must be opened through start.
    orderUpload = (BorrowSendUpload) getIntent()
        .getBundleExtra("value")
        .getSerializable("initUpload");
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_borrow_send_submit_pay;
  }

  @Override
  protected void initData() {
    // The loading overlay is hidden again by showOrderInfo on success or by onDataOrNetError on
    // failure.
    setLoadingVisible(true);

    String ruleUrl = UrlConstants.dsShipmentPaymentRule;
    // The anonymous TypeToken subclass keeps the generic argument, so the callback is given the
    // full BaseResponseBean<PayInitResultBean> type rather than a raw class.
    Type requestType = new TypeToken<BaseResponseBean<SendPay.PayInitResultBean>>() {
    }.getType();
    // The request body is the upload wrapped in ActionRequest and turned into JSON by Gson.
    HttpRequests.postUrl(this, ruleUrl, new Gson().toJson(new ActionRequest(orderUpload)), new
        ExceptionCallback
            (requestType) {
          @Override
          public void onSuccess(Object result, Call call, Response response) {
            // The callback delivers an untyped result; it is cast back to BaseResponseBean here
            // and read with the type passed as requestType.
            handleResponse((BaseResponseBean) result, call, response);
          }

          public void handleResponse(BaseResponseBean<SendPay.PayInitResultBean> response, Call call, Response response1) {
            SendPayActivity.this.showOrderInfo(response.data.payment_detail);
          }

          @Override
          public void onDataOrNetError(ApiException e) {
            ToastUtils.show(e.getError().getMessage());
            SendPayActivity.this.setLoadingVisible(false);
            SendPayActivity.this.setSubmitEnabled(true);
          }
        });
  }

  /**
   * Fills the order summary from the server's payment detail and makes the hotline text dialable.
   */
  private void showOrderInfo(final BorrowSubmitPay.PaymentDetail paymentDetail) {
    setLoadingVisible(false);
    tvObj.setText(paymentDetail.trading_object);
    tvProtect.setText(paymentDetail.trading_guarantee);
    tvNumber.setText(paymentDetail.display_order_number);
    // The price goes through Double.valueOf before DateUtils2.formatDecimal formats it, and is
    // shown after U+FFE5, the fullwidth yen sign.
    tvShould.setText("\uffe5" + DateUtils2.formatDecimal(Double.valueOf(paymentDetail.payment_price)));
    setHtmlText(tvPhone, highlightKeyword("客服热线：%s", paymentDetail.service));
    tvPhone.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + paymentDetail.service));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseActivity.startActivityWithSlide(SendPayActivity.this, intent);
      }
    });
  }

  @Override
  protected void setupViews() {
    setThemeSyncEnabled(false);
    setTitleBar(R.id.tv_title, "付款详情", R.id.iv_back);
    setLoadingConfig(R.id.content_view, "正在初始化");
    initStateWidget(R.id.widget_state);

    //注册广播
    payResultReceiver = new PayResultReceiver();
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(ActionKeys.payResultAction);
    // The WeChat route depends on this receiver, since sendWxPayRequest hands back no result
    // directly.
    registerReceiver(payResultReceiver, intentFilter);
  }

  @Override
  protected void onDestroy() {
    // The null check covers a destroy before setupViews created the receiver; unregistering a
    // receiver that was never registered throws.
    if (payResultReceiver != null) {
      unregisterReceiver(payResultReceiver);
    }
    super.onDestroy();
  }

  /**
   * cb_ali and cb_wx act as a pair: checking one clears the other. Clicking the checked one can
   * still leave both unchecked, and submitPayment rejects that.
   */
  @OnClick({R.id.btn_confirm, R.id.cb_ali, R.id.cb_wx})
  public void onViewClicked(View view) {
    // A checkbox has already toggled itself when this runs, so clearing the other one here is all
    // that keeps the two exclusive.
    switch (view.getId()) {
      case R.id.cb_ali:
        cbWx.setChecked(false);
        break;
      case R.id.cb_wx:
        cbAli.setChecked(false);
        break;
      case R.id.btn_confirm:
        submitPayment();
        break;
      default:
        break;
    }
  }

  //去微信或支付宝调起相应的支付
  private void submitPayment() {
    if (!cbWx.isChecked() && !cbAli.isChecked()) {
      ToastUtils.show("必须选择支付方式");
    } else {
      // 0 means Alipay and 1 WeChat; if both were checked, Alipay wins. handlePayResult branches
      // on the same value, read back from orderUpload.
      orderUpload.payment_type = cbAli.isChecked() ? 0 : 1;
      // The tip dialog stays up through the request and the payment app; each failure or cancel
      // path below closes it.
      showTip("正在支付");
      String ruleUrl = UrlConstants.dsShipmentOrder;
      Type requestType = new TypeToken<BaseResponseBean<SendPay.PayConfirmResult>>() {
      }.getType();
      HttpRequests.postUrl(this, ruleUrl, new Gson().toJson(new ActionRequest(orderUpload)), new
          ExceptionCallback
              (requestType) {
            @Override
            public void onSuccess(Object result, Call call, Response response) {
              handleResponse((BaseResponseBean) result, call, response);
            }

            public void handleResponse(BaseResponseBean<SendPay.PayConfirmResult> response, Call call, Response response1) {
              // The type is read from orderUpload, not the checkboxes, so changing the selection
              // while the request runs does not switch the payment route.
              SendPayActivity.this.handlePayResult(SendPayActivity.this.orderUpload.payment_type, response.data);
            }

            @Override
            public void onDataOrNetError(ApiException e) {
              SendPayActivity.this.dismissTipDialog();
              ToastUtils.show(e.getError().getMessage());
            }
          });
    }
  }

  /**
   * Stores the confirm result first, since queryPayResult needs it whichever route reports
   * success.
   */
  private void handlePayResult(int payType, SendPay.PayConfirmResult confirmResult) {
    payConfirmResult = confirmResult;
    if (payType == 0) {
      // Alipay reports through this callback: success goes straight to the server check, and
      // cancel only closes the tip.
      PayHelper.payWithAlipay(this, confirmResult.alipayment_result, new PayHelper.PayCallback() {
        @Override
        public void onPaySuccess() {
          SendPayActivity.this.queryPayResult();
        }

        @Override
        public void onPayCancel() {
          SendPayActivity.this.dismissTipDialog();
        }
      });
    } else {
      PayParameterDetailData wxpayData = confirmResult.wxpayment_result;
      // Nothing comes back here for WeChat; the outcome arrives later as a broadcast handled by
      // handlePayStatus.
      PayHelper.sendWxPayRequest(wxpayData.appid, wxpayData.partnerid, wxpayData.prepayid, wxpayData.package_a,
          wxpayData.noncestr, wxpayData.timestamp,
          wxpayData.sign);
    }

  }

  /**
   * Maps a WeChat result code: -1 is failure, -2 is cancel, 0 leads to the server check, and any
   * other value is shown with its number. For example, a broadcast without the extra arrives as
   * 100 and shows the error toast with code 100.
   */
  private void handlePayStatus(int payResult) {
    dismissTipDialog();
    switch (payResult) {
      case -1:
        dismissTipDialog();
        ToastUtils.show("支付失败");
        break;

      case -2:
        dismissTipDialog();
        ToastUtils.show("支付取消");
        break;

      case 0:
        // The dialog closed above is reopened by queryPayResult with its own message.
        queryPayResult();
        break;

      default:
        //支付出现异常
        dismissTipDialog();
        ToastUtils.show("支付异常,错误码:" + payResult);
        break;
    }
  }

  //检查当前订单的支付结果
  private void queryPayResult() {
    showTip("正在检查支付结果");
    String ruleUrl = UrlConstants.dsShipmentPaymentConfirm;
    SendPay.PayIfSuccessUpload resultUpload = new SendPay.PayIfSuccessUpload();
    // Both values come from the create response, so the check names the trade the server issued
    // rather than local input.
    resultUpload.out_trade_no = payConfirmResult.out_trade_no;
    resultUpload.payment_type = payConfirmResult.payment_type;
    Type requestType = new TypeToken<BaseResponseBean<SendPay.PaySuccessResult>>() {
    }.getType();
    HttpRequests.postUrl(this, ruleUrl, new Gson().toJson(new ActionRequest(resultUpload)), new
        ExceptionCallback
            (requestType) {
          @Override
          public void onSuccess(Object result, Call call, Response response) {
            handleResponse((BaseResponseBean) result, call, response);
          }

          public void handleResponse(BaseResponseBean<SendPay.PaySuccessResult> response, Call call, Response response1) {
            SendPayActivity.this.onPaySuccess(response.data);
          }

          @Override
          public void onDataOrNetError(ApiException e) {
            SendPayActivity.this.dismissTipDialog();
            ToastUtils.show(e.getError().getMessage());
          }
        });
  }

  /**
   * Acts on payment_status from the server: 0 opens the success page and finishes this one, so
   * back does not return to payment; any value other than 0 or 1 shows the failure toast.
   */
  private void onPaySuccess(SendPay.PaySuccessResult result) {
    dismissTipDialog();
    if (result.payment_status == 0) {
      //跳转到支付成功界面
      SendPaySuccessActivity.start(SendPayActivity.this, result);
      finish();
    } else if (result.payment_status == 1) {

    } else {
      //支付失败
      ToastUtils.show("支付失败");
    }
  }

  /**
   * An inner, non-static receiver, so onReceive can call handlePayStatus on this activity;
   * registered without a handler, it runs on the main thread.
   */
  private class PayResultReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (ActionKeys.payResultAction.equals(action)) {
        // 100 is the fallback when the extra is absent, and it falls into handlePayStatus's
        // default branch.
        int status = intent.getIntExtra(ExtraKeys.payResultKey, 100);
        handlePayStatus(status);
      }
    }
  }

}
