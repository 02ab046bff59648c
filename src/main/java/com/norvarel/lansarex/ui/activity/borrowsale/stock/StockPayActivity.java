/*
 * Pays for a stock order, either in full or as a partial amount, through one of two payment
 * channels. initData loads the payment rule for the order number taken from the intent.
 * showPayDetail then fills the screen and picks the default mode. A watcher on the amount field
 * trims the input and keeps the remaining balance current. The confirm button builds an upload and
 * posts it. The server reply hands off to the Alipay SDK, or to a WeChat request whose result
 * comes back later as a broadcast. Both routes end in checkPayStatus, which asks the server for
 * the final status and either opens the success screen and finishes, or shows an error.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.stock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.BsOperationRequestHelper;
import com.norvarel.lansarex.helper.image.PayHelper;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSubmitPay;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSubmitReply;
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
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class StockPayActivity extends NormalBaseActivity {
   public String orderNumber;
   @BindView(R.id.btn_confirm)
   Button btnConfirm;
   @BindView(R.id.cb_ali)
   CheckBox cbAli;
   @BindView(R.id.cb_wx)
   CheckBox cbWx;
   @BindView(R.id.cb_all)
   CheckBox cb_all;
   @BindView(R.id.cb_much)
   CheckBox cb_much;
   @BindView(R.id.et_should)
   EditText etShould;
   @BindView(R.id.rl_remain)
   RelativeLayout rlRemain;
   @BindView(R.id.rl_should)
   RelativeLayout rlShould;
   @BindView(R.id.tv_explain)
   TextView tvExplain;
   @BindView(R.id.tv_number)
   TextView tvNumber;
   @BindView(R.id.tv_obj)
   TextView tvObj;
   @BindView(R.id.tv_phone)
   TextView tvPhone;
   @BindView(R.id.tv_protect)
   TextView tvProtect;
   @BindView(R.id.tv_sheng)
   TextView tvSheng;
   @BindView(R.id.tv_should)
   TextView tvShould;
   @BindView(R.id.tv_unit)
   TextView tvUnit;
   /**
    * Held as a field so updateRemain can detach it while rewriting the field's text and attach it
    * again afterwards.
    */
   private StockPayActivity.AmountTextWatcher amountWatcher;
   /**
    * paymentDetail is the request body that submitPayment fills in step by step. paymentInfo is
    * the server's payment rule, which stays null until showPayDetail runs.
    */
   private BorrowSubmitPay.PayUpload paymentDetail;
   private BorrowSubmitPay.PaymentDetail paymentInfo;
   private StockPayActivity.PayResultReceiver payResultReceiver;
   /**
    * The partial amount last parsed by updateRemain, never above the total. A value of 0 means the
    * field is empty or blank, and submitPayment rejects it in partial mode.
    */
   double inputAmount = 0.0D;

   /**
    * The "value" bundle and the "order_number" key must match what initIntentData reads back.
    */
   public static void start(Context context, String orderNumber) {
      Intent intent = new Intent(context, StockPayActivity.class);
      Bundle bundle = new Bundle();
      bundle.putString("order_number", orderNumber);
      intent.putExtra("value", bundle);
      context.startActivity(intent);
   }

   @Override
   protected void initIntentData() {
      super.initIntentData();
      Bundle bundle = this.getIntent().getBundleExtra("value");
      this.orderNumber = bundle.getString("order_number");
   }

   @Override
   protected int getLayoutId() {
      return R.layout.activity_borrow_submit_pay;
   }

   @Override
   protected void initData() {
      // The loading view stays up until showPayDetail hides it. The error path only shows a toast,
      // so a failed load leaves the loading state as it is.
      this.setLoadingVisible(true);
      String url = UrlConstants.dsStockPaymentRule;
      Type type = (new TypeToken<BaseResponseBean<BorrowSubmitPay.PaymentDetailWrapper>>() {
      }).getType();
      Map<String, String> params = new HashMap<>();
      params.put("order_number", this.orderNumber);
      HttpRequests.getWithParams(this, url, params, new ExceptionCallback(type) {
         public void handleResponse(BaseResponseBean<BorrowSubmitPay.PaymentDetailWrapper> bean, Call call, Response response) {
            StockPayActivity.this.showPayDetail(bean.data.payment_detail);
         }

         @Override
         public void onDataOrNetError(ApiException apiException) {
            ToastUtils.show(apiException.getError().getMessage());
            StockPayActivity.this.setSubmitEnabled(true);
         }

         @Override
         public void onSuccess(Object result, Call call, Response response) {
            this.handleResponse((BaseResponseBean) result, call, response);
         }
      });
   }

   /**
    * paymentInfo is set only here, after the payment rule loads. submitPayment in full mode and
    * updateRemain both read it.
    */
   private void showPayDetail(BorrowSubmitPay.PaymentDetail paymentDetail) {
      this.setLoadingVisible(false);
      this.paymentInfo = paymentDetail;
      this.tvObj.setText(paymentDetail.trading_object);
      this.tvProtect.setText(paymentDetail.trading_guarantee);
      this.tvNumber.setText(paymentDetail.display_order_number);
      this.tvShould.setText("￥" + DateUtils2.formatDecimal(paymentDetail.payment_price));
      this.tvExplain.setText(paymentDetail.explain);
      this.setHtmlText(this.tvPhone, this.highlightKeyword("客服热线：%s", paymentDetail.service));
      this.tvPhone.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + paymentDetail.service));
            intent.setFlags(268435456);
            BaseActivity.startActivityWithSlide(StockPayActivity.this, intent);
         }
      });
      // A flag value of 1 makes partial payment the preselected mode; any other value preselects
      // full payment.
      if(paymentDetail.showed_per_payment == 1) {
         this.cb_all.setChecked(false);
         this.cb_much.setChecked(true);
      } else {
         this.cb_all.setChecked(true);
         this.cb_much.setChecked(false);
      }

      // Shows or hides the partial-amount rows to match the mode that was just checked.
      this.refreshPayMode();
   }

   @Override
   protected void setupViews() {
      this.setThemeSyncEnabled(false);
      this.setTitleBar(R.id.tv_title, "付款详情", R.id.iv_back);
      this.setLoadingConfig(R.id.content_view, "正在初始化");
      this.initStateWidget(R.id.widget_state);
      this.paymentDetail = new BorrowSubmitPay.PayUpload();
      // The order number is copied here, so it must already be set from the intent when setupViews
      // runs.
      this.paymentDetail.order_number = this.orderNumber;
      this.amountWatcher = new StockPayActivity.AmountTextWatcher();
      this.etShould.addTextChangedListener(this.amountWatcher);
      // The receiver is registered for the whole life of the screen, because the WeChat result
      // arrives as a broadcast after handleWechatPay returns. It is unregistered in onDestroy.
      this.payResultReceiver = new StockPayActivity.PayResultReceiver();
      IntentFilter filter = new IntentFilter();
      filter.addAction(ActionKeys.payResultAction);
      this.registerReceiver(this.payResultReceiver, filter);
   }

   @Override
   protected void onDestroy() {
      if(this.payResultReceiver != null) {
         this.unregisterReceiver(this.payResultReceiver);
      }

      super.onDestroy();
   }

   @OnClick({R.id.btn_confirm, R.id.cb_ali, R.id.cb_all, R.id.cb_much, R.id.cb_wx})
   public void onViewClicked(View view) {
      boolean checkedValue = true;
      switch(view.getId()) {
      case R.id.btn_confirm:
         this.submitPayment();
         break;
      case R.id.cb_ali:
         // The payment-method boxes only uncheck each other, so both can end up unchecked.
         // submitPayment rejects that case.
         this.cbWx.setChecked(false);
         break;
      // The checkbox has already toggled when this runs. If the tap unchecked it, it is checked
      // again, and the other box is then set to the opposite state. For example, a tap on a
      // checked cb_all leaves cb_all checked and cb_much unchecked. The two mode boxes therefore
      // act like a radio pair.
      case R.id.cb_all:
         boolean unchecked;
         if(!this.cb_all.isChecked()) {
            unchecked = true;
         } else {
            unchecked = false;
         }

         if(unchecked) {
            this.cb_all.setChecked(true);
         }

         CheckBox otherBox = this.cb_much;
         if(!this.cb_all.isChecked()) {
            unchecked = checkedValue;
         } else {
            unchecked = false;
         }

         otherBox.setChecked(unchecked);
         this.refreshPayMode();
         break;
      // Mirrors the cb_all branch: cb_much always ends up checked and cb_all ends up unchecked.
      case R.id.cb_much:
         if(!this.cb_much.isChecked()) {
            unchecked = true;
         } else {
            unchecked = false;
         }

         if(unchecked) {
            this.cb_much.setChecked(true);
         }

         CheckBox allBox = this.cb_all;
         if(!this.cb_much.isChecked()) {
            unchecked = checkedValue;
         } else {
            unchecked = false;
         }

         allBox.setChecked(unchecked);
         this.refreshPayMode();
         break;
      case R.id.cb_wx:
         this.cbAli.setChecked(false);
      }

   }

   private void submitPayment() {
      if(!this.cbAli.isChecked() && !this.cbWx.isChecked()) {
         ToastUtils.show("必须选择支付方式");
      } else {
         // Mode 0 means full payment and mode 1 means partial payment. The same mapping is sent
         // again in checkPayStatus.
         if(!this.cb_all.isChecked() && !this.cb_much.isChecked()) {
            ToastUtils.show("必须选择全款支付或者分笔支付");
            return;
         }

         int mode;
         if(this.cb_all.isChecked()) {
            mode = 0;
         } else {
            mode = 1;
         }

         this.paymentDetail.payment_mode = mode;
         // Partial mode sends the typed amount and full mode sends the rule's total. The full-mode
         // branch therefore needs paymentInfo, which is loaded in showPayDetail.
         if(this.paymentDetail.payment_mode == 1) {
            if(this.inputAmount != 0.0D) {
               this.paymentDetail.payment_price = this.inputAmount;
            } else {
               ToastUtils.show("必须输入一个有效值");
               return;
            }
         } else {
            this.paymentDetail.payment_price = this.paymentInfo.payment_price;
         }

         // Payment type 0 means Alipay and 1 means WeChat. The response handler below and
         // checkPayStatus use the same codes.
         if(this.cbAli.isChecked()) {
            this.paymentDetail.payment_type = 0;
         } else {
            this.paymentDetail.payment_type = 1;
         }

         this.showTip("正在支付");
         BorrowSubmitPay.PayUploadWrapper wrapper = new BorrowSubmitPay.PayUploadWrapper();
         wrapper.payment_detail = this.paymentDetail;
         // If check() fails, the progress tip opened above is closed and nothing is sent.
         if(this.paymentDetail.check()) {
            String url = UrlConstants.dsStockPayment;
            Type type = (new TypeToken<BaseResponseBean<BorrowSubmitPay.BorrowSubmitPayConfirm>>() {
            }).getType();
            HttpRequests.postUrl(this, url, (new Gson()).toJson(new ActionRequest(wrapper)), new ExceptionCallback(type) {
               public void handleResponse(BaseResponseBean<BorrowSubmitPay.BorrowSubmitPayConfirm> bean, Call call, Response response) {
                  // The type stored in paymentDetail decides which part of the reply is used: the
                  // Alipay order string or the WeChat parameters.
                  if(StockPayActivity.this.paymentDetail.payment_type == 0) {
                     StockPayActivity.this.handleAlipay(bean.data.alipayment_result);
                  } else {
                     StockPayActivity.this.handleWechatPay(bean.data);
                  }

               }

               @Override
               public void onDataOrNetError(ApiException apiException) {
                  StockPayActivity.this.dismissTipDialog();
                  ToastUtils.show(apiException.getError().getMessage());
               }

               @Override
               public void onSuccess(Object result, Call call, Response response) {
                  this.handleResponse((BaseResponseBean) result, call, response);
               }
            });
         } else {
            this.dismissTipDialog();
         }
      }

   }

   private void handleAlipay(String alipayment_result) {
      PayHelper.payWithAlipay(this, alipayment_result, new PayHelper.PayCallback() {
         @Override
         public void onPaySuccess() {
            // On Alipay success the server is asked for the final status with type 0. A cancel
            // only closes the tip dialog.
            StockPayActivity.this.checkPayStatus(0);
         }

         @Override
         public void onPayCancel() {
            StockPayActivity.this.dismissTipDialog();
         }
      });
   }

   /**
    * Called by PayResultReceiver with the WeChat result code. Code 0 moves on to the server check
    * with type 1. Codes -2 and -1 report cancel and failure. Any other code, including the default
    * of 100 used when the extra is missing, is shown as an error with its number.
    */
   private void handleCallbackCode(int code) {
      this.dismissTipDialog();
      switch(code) {
      case -2:
         this.dismissTipDialog();
         ToastUtils.show("支付取消");
         break;
      case -1:
         this.dismissTipDialog();
         ToastUtils.show("支付失败");
         break;
      case 0:
         this.checkPayStatus(1);
         break;
      default:
         this.dismissTipDialog();
         ToastUtils.show("支付异常,错误码:" + code);
      }

   }

   private void updateRemain(String inputText) {
      // A trailing dot is stripped so the text parses, for example "12." becomes "12". replace
      // removes every dot, but the watcher allows only one.
      if(!TextUtils.isEmpty(inputText) && inputText.endsWith(".")) {
         inputText = inputText.replace(".", "");
      }

      // paymentInfo must already be loaded, because the total comes from it.
      double totalPrice = this.paymentInfo.payment_price;
      if(!TextUtils.isEmpty(inputText)) {
         LogUtils.printLong("wang", "content:" + inputText);
         this.inputAmount = Double.valueOf(inputText).doubleValue();
      } else {
         this.inputAmount = 0.0D;
      }

      // Amounts above the total are clamped to it. For example, with a total of 100 and input
      // "150", the field is rewritten to "100.0" and the remainder becomes ￥0.00.
      if(this.inputAmount > totalPrice) {
         this.inputAmount = totalPrice;
         // The watcher is detached while the text is rewritten, so setText does not call
         // onTextChanged again and loop back into this method.
         this.etShould.removeTextChangedListener(this.amountWatcher);
         EditText editText = this.etShould;
         editText.setText(String.valueOf(this.inputAmount));
         this.etShould.setSelection(this.etShould.getText().toString().length());
         this.etShould.addTextChangedListener(this.amountWatcher);
      }

      double remain = totalPrice - this.inputAmount;
      // The pattern always shows two decimals and at least one integer digit, so 0.5 is shown as
      // 0.50.
      DecimalFormat format = new DecimalFormat("######0.00");
      this.tvSheng.setText("￥" + format.format(remain));
   }

   private void checkPayStatus(int type) {
      this.showTip("正在检查支付结果");
      String url = UrlConstants.dsStockPaymentConfirm;
      BorrowSubmitReply reply = new BorrowSubmitReply();
      reply.order_number = this.orderNumber;
      // The mode is read from the checkbox at the moment of the check, not from the value that was
      // submitted.
      if(this.cb_all.isChecked()) {
         reply.payment_mode = 0;
      } else {
         reply.payment_mode = 1;
      }

      reply.payment_type = type;
      Type type0 = (new TypeToken<BaseResponseBean<BorrowSubmitPay.BorrowSubmitPayResult>>() {
      }).getType();
      String json = (new Gson()).toJson(new ActionRequest(reply));
      HttpRequests.postUrl(this, url, json, new ExceptionCallback(type0) {
         public void handleResponse(BaseResponseBean<BorrowSubmitPay.BorrowSubmitPayResult> bean, Call call, Response response) {
            StockPayActivity.this.handlePayResult(bean.data);
         }

         @Override
         public void onDataOrNetError(ApiException apiException) {
            StockPayActivity.this.dismissTipDialog();
            ToastUtils.show(apiException.getError().getMessage());
         }

         @Override
         public void onSuccess(Object result, Call call, Response response) {
            this.handleResponse((BaseResponseBean) result, call, response);
         }
      });
   }

   private void handlePayResult(BorrowSubmitPay.BorrowSubmitPayResult data) {
      this.dismissTipDialog();
      // Status 0 means the order is paid: a deletion broadcast goes out for the order, the success
      // screen opens and this screen finishes. Status 1 shows the server's error text. Any other
      // status shows a generic failure message.
      if(data.payment_status == 0) {
         BsOperationRequestHelper.broadcastOrderDeleted(this, this.orderNumber, "");
         StockPaySuccessActivity.start(this, data, this.orderNumber);
         this.finish();
      } else if(data.payment_status == 1) {
         ToastUtils.show(data.payment_result.payment_error);
      } else {
         ToastUtils.show("支付失败");
      }

   }

   private void handleWechatPay(BorrowSubmitPay.BorrowSubmitPayConfirm data) {
      // The tip is closed before the WeChat request is sent. The outcome arrives only later,
      // through PayResultReceiver and handleCallbackCode.
      this.dismissTipDialog();
      PayParameterDetailData wxResult = data.wxpayment_result;
      PayHelper.sendWxPayRequest(wxResult.appid, wxResult.partnerid, wxResult.prepayid, wxResult.package_a, wxResult.noncestr, wxResult.timestamp, wxResult.sign);
   }

   private void refreshPayMode() {
      if(this.cb_all.isChecked()) {
         this.rlRemain.setVisibility(View.GONE);
         this.rlShould.setVisibility(View.GONE);
      } else {
         this.rlRemain.setVisibility(View.VISIBLE);
         this.rlShould.setVisibility(View.VISIBLE);
         // Focus moves to the amount field, so the user can type the partial amount straight away.
         this.etShould.requestFocus();
      }

   }

   /**
    * Only onTextChanged does any work. Every setText call below runs while the watcher is still
    * attached, so it calls onTextChanged again with the corrected text.
    */
   private class AmountTextWatcher implements TextWatcher {
      @Override
      public void afterTextChanged(Editable s) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
         CharSequence text = s;
         // keep at most two decimal places
         if(s.toString().contains(".")) {
            text = s;
            // More than two digits after the dot are cut off. For example, "1.234" has three
            // digits after the dot at index 1, so it is cut to the first four characters, "1.23".
            if(s.length() - 1 - s.toString().indexOf(".") > 2) {
               text = s.toString().subSequence(0, s.toString().indexOf(".") + 3 - 1 + 1);
               StockPayActivity.this.etShould.setText(text);
               StockPayActivity.this.etShould.setSelection(text.length());
            }
         }

         // A lone "." becomes "0.", and the cursor is placed after the dot at position 2.
         if(s.toString().trim().equals(".")) {
            s = "0" + text;
            StockPayActivity.this.etShould.setText(s);
            StockPayActivity.this.etShould.setSelection(2);
         }

         // A leading 0 that is not followed by a dot is reduced to "0". For example, "05" becomes
         // "0", which blocks numbers with leading zeros.
         if(s.toString().startsWith("0") && s.toString().trim().length() > 1 && !s.toString().substring(1, 2).equals(".")) {
            StockPayActivity.this.etShould.setText(s.subSequence(0, 1));
            StockPayActivity.this.etShould.setSelection(1);
         }

         // The remaining balance is worked out from the field's current text, after any of the
         // rewrites above.
         StockPayActivity.this.updateRemain(StockPayActivity.this.etShould.getText().toString().trim());
      }
   }

   private class PayResultReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
         String action = intent.getAction();
         if(ActionKeys.payResultAction.equals(action)) {
            // If the result extra is missing, the code defaults to 100, which handleCallbackCode
            // reports as an error code.
            int resultCode = intent.getIntExtra(ExtraKeys.payResultKey, 100);
            StockPayActivity.this.handleCallbackCode(resultCode);
         }

      }
   }
}
