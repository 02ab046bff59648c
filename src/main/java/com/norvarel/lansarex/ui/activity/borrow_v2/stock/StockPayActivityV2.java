/*
 * Shows a stock order's payment details, lets the user choose full or partial payment and Alipay
 * or WeChat Pay, submits the payment, then confirms the result with the server. start packs the
 * order number into the intent, setupViews builds paymentRequest and registers the listeners and
 * the pay-result receiver, and initData fetches the payment rule that showPayDetail displays and
 * stores as paymentDetail. submitPay posts the chosen mode, amount and type, then hands off to
 * Alipay (result by callback) or WeChat Pay (result by broadcast). Both paths end in
 * checkPayResult, whose success opens the result screen and closes this one. payAmount is shared
 * between the amount watcher and submitPay.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.stock;

import android.app.Activity;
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
import com.norvarel.lansarex.ui.activity.borrowsale.BorrowSaleOrderListActivity;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.utils.DialogHelper;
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

/**
 * @class describe 付款界面(包括支付方式和支付规则)
 */

public class StockPayActivityV2 extends NormalBaseActivity implements View.OnClickListener {

	/**
	 * Set in initIntentData. paymentRequest, the payment-rule query and the confirm request all
	 * copy it, so it must be set before any of them runs.
	 */
	public String orderNumber;

	/**
	 * Filled by showPayDetail from the payment-rule reply; updatePayAmount and full-payment
	 * submits read payment_price from it, so both depend on that reply having arrived.
	 */
	private BorrowSubmitPay.PaymentDetail paymentDetail;

	/**
	 * Created once in setupViews with the order number; each submitPay overwrites its mode, price
	 * and type, and the submit reply handler reads payment_type back to choose Alipay or WeChat
	 * Pay.
	 */
	private BorrowSubmitPay.PayUpload paymentRequest;

	@BindView(R.id.tv_obj)
	TextView tvObj;
	@BindView(R.id.tv_protect)
	TextView tvProtect;
	@BindView(R.id.tv_number)
	TextView tvNumber;
	@BindView(R.id.tv_unit)
	TextView tvUnit;
	@BindView(R.id.tv_phone)
	TextView tvPhone;
	@BindView(R.id.tv_explain)
	TextView tvExplain;
	@BindView(R.id.rl_should)
	RelativeLayout rlShould;
	@BindView(R.id.btn_confirm)
	Button btnConfirm;
	@BindView(R.id.cb_all)
	CheckBox cb_all;
	@BindView(R.id.cb_much)
	CheckBox cb_much;
	@BindView(R.id.et_should)
	EditText etShould;
	@BindView(R.id.tv_sheng)
	TextView tvSheng;
	@BindView(R.id.cb_ali)
	CheckBox cbAli;
	@BindView(R.id.tv_price)
	TextView tv_price;
	@BindView(R.id.tv_waitPay)
	TextView tv_waitPay;
	@BindView(R.id.cb_wx)
	CheckBox cbWx;

	/**
	 * Partial amount parsed from etShould by updatePayAmount and capped at the amount due; 0 when
	 * the box is empty, which submitPay rejects in partial mode.
	 */
	private double payAmount = 0;

	private PayResultReceiver resultReceiver;

	/**
	 * Kept as a field so updatePayAmount can detach it while writing a capped value back into the
	 * box.
	 */
	private AmountTextWatcher amountWatcher;

	/**
	 * The order number is nested in a bundle under "value" with the key "order_number".
	 * initIntentData reads the same two keys, so change both together. The slide animation is
	 * only applied for an Activity, because overridePendingTransition exists only there.
	 */
	public static void start(Context context, String orderNumber) {
		Intent intent = new Intent(context, StockPayActivityV2.class);
		Bundle bundle = new Bundle();
		bundle.putString("order_number", orderNumber);
		intent.putExtra("value", bundle);
		if (context instanceof Activity) {
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		} else {
			context.startActivity(intent);
		}
	}

	@Override
	protected void initIntentData() {
		super.initIntentData();
		// Expects the bundle written by start; without it getBundleExtra returns null and the next
		// line throws.
		Bundle bundle = getIntent().getBundleExtra("value");
		orderNumber = bundle.getString("order_number");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_stock_pay_v2;
	}

	@Override
	protected void initData() {
		// The loading view stays up until showPayDetail hides it on success.
		setLoadingVisible(true);
		String url = UrlConstants.dsStockPaymentRule;
		Type type = new TypeToken<BaseResponseBean<BorrowSubmitPay.PaymentDetailWrapper>>() {
		}.getType();
		Map<String, String> params = new HashMap<>();
		params.put("order_number", orderNumber);
		// The reply is parsed into the type built above, which is why the cast in onSuccess
		// matches it.
		HttpRequests.getWithParams(this, url, params, new ExceptionCallback(type) {
			@Override
			public void onSuccess(Object res, Call call, Response response) {
				handleBean((BaseResponseBean<BorrowSubmitPay.PaymentDetailWrapper>) res, call, response);
			}

			public void handleBean(BaseResponseBean<BorrowSubmitPay.PaymentDetailWrapper> res, Call call, Response response) {
				showPayDetail(res.data.payment_detail);
			}

			@Override
			public void onDataOrNetError(ApiException e) {
				ToastUtils.show(e.getError().getMessage());
				setSubmitEnabled(true);
			}
		});
	}

	/**
	 * 显示付款单相关信息
	 */
	private void showPayDetail(BorrowSubmitPay.PaymentDetail detail) {
		setLoadingVisible(false);
		paymentDetail = detail;
		tvObj.setText(detail.trading_object);
		tvProtect.setText(detail.trading_guarantee);
		tvNumber.setText(detail.display_order_number);
		tv_price.setText(detail.total_price_string);
		tv_waitPay.setText(detail.payment_price_string);
		tvExplain.setText(detail.explain);

		String phoneStr = "客服热线：%s";
		setHtmlText(tvPhone, highlightKeyword(phoneStr, detail.service));

		// The listener captures detail, so it dials the service number from this reply through a
		// tel: URI in a new task.
		tvPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + detail.service));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				BaseActivity.startActivityWithSlide(StockPayActivityV2.this, intent);
			}
		});

		// showed_per_payment sets the starting mode: 1 preselects partial payment, any other value
		// full payment.
		if (detail.showed_per_payment == 1) {
			cb_all.setChecked(false);
			cb_much.setChecked(true);
		} else {
			cb_all.setChecked(true);
			cb_much.setChecked(false);
		}

		updateAmountInput();//全款/分笔-----输入框是否显示
	}

	/**
	 * 根据全款/分笔切换金额输入框的显示
	 */
	private void updateAmountInput() {
		// Full payment needs no amount, so the input row is hidden; partial payment shows it and
		// focuses the box.
		if (cb_all.isChecked()) {
			rlShould.setVisibility(View.GONE);
		} else {
			rlShould.setVisibility(View.VISIBLE);
			etShould.requestFocus();
		}
	}

	/**
	 * 更新支付金额，超过待付金额时回填为待付金额
	 */
	private void updatePayAmount(String content) {
		// A trailing dot is dropped before parsing, so "12." is read as 12.
		if (!TextUtils.isEmpty(content) && content.endsWith(".")) {
			content = content.replace(".", "");
		}

		// max is the amount still due; with max 500 and input 650, payAmount becomes 500, the box
		// is rewritten to "500.0" and the remaining label shows ￥0.00.
		double max = paymentDetail.payment_price;
		if (!TextUtils.isEmpty(content)) {
			LogUtils.printLong("dev", "content:" + content);
			payAmount = Double.valueOf(content);
		} else {
			payAmount = 0;
		}
		if (payAmount > max) {
			payAmount = max;
			// The watcher is detached while writing back so that setText does not run
			// onTextChanged and come back into this method; the cursor is then moved to the end.
			etShould.removeTextChangedListener(amountWatcher);
			etShould.setText(String.valueOf(payAmount));
			etShould.setSelection(etShould.getText().toString().length());
			etShould.addTextChangedListener(amountWatcher);
		}

		// With max 500 and payAmount 120.5, remaining is 379.5, shown as ￥379.50 because the
		// pattern keeps two decimals.
		double remaining = max - payAmount;

		String payMessage = "￥" + new DecimalFormat("######0.00").format(remaining) ;
		tvSheng.setText(payMessage);
	}

	@Override
	protected void setupViews() {
		setTitleBar(R.id.tv_title, "付款详情", R.id.iv_back);
		setLoadingConfig(R.id.content_view, "正在初始化");
		initStateWidget(R.id.widget_state);
		btnConfirm.setOnClickListener(this);

		paymentRequest = new BorrowSubmitPay.PayUpload();
		paymentRequest.order_number = orderNumber;

		amountWatcher = new AmountTextWatcher();
		etShould.addTextChangedListener(amountWatcher);
		cb_all.setOnClickListener(this);
		cb_much.setOnClickListener(this);

		cbAli.setOnClickListener(this);
		cbWx.setOnClickListener(this);

		// WeChat Pay results come back through this broadcast, unlike Alipay, which answers
		// through a callback.
		resultReceiver = new PayResultReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ActionKeys.payResultAction);
		registerReceiver(resultReceiver, intentFilter);
	}

	private class PayResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ActionKeys.payResultAction.equals(action)) {
				// When the extra is absent, 100 is used and falls to the default branch, which
				// shows it as an error code.
				int resultCode = intent.getIntExtra(ExtraKeys.payResultKey, 100);
				handlePayResultCode(resultCode);
			}
		}
	}

	private class AmountTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			//限制精确到小数点后2位
			if (s.toString().contains(".")) {
				// Digits after the dot are length - 1 - index; "12.345" has 3 > 2, so it is cut to
				// "12.34", and this setText re-enters onTextChanged with the shorter text.
				if (s.length() - 1 - s.toString().indexOf(".") > 2) {
					s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
					etShould.setText(s);
					etShould.setSelection(s.length());
				}
			}
			//只输入了小数点时前面补0
			if (s.toString().trim().equals(".")) {
				// A lone "." becomes "0." with the cursor after the dot.
				s = "0" + s;
				etShould.setText(s);
				etShould.setSelection(2);
			}
			//整数位不能以0开头，除非整数位只有一位数字0
			if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
				// "05" is cut back to "0", while "0.5" is kept because its second character is the
				// dot.
				if (!s.toString().substring(1, 2).equals(".")) {
					etShould.setText(s.subSequence(0, 1));
					etShould.setSelection(1);
				}
			}
			// Reads the box again instead of s, since the steps above may have replaced its text.
			updatePayAmount(etShould.getText().toString().trim());
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	private void handlePayResultCode(int resultCode) {
		dismissTipDialog();
		// The codes follow WeChat Pay's 0 success, -1 failure and -2 cancel; success confirms with
		// payment_type 1, the value submitPay sends for WeChat Pay.
		switch (resultCode) {
			case 0:
				checkPayResult(1);
				break;
			case -2:
				dismissTipDialog();
				ToastUtils.show("支付取消");
				break;
			case -1:
				dismissTipDialog();
				ToastUtils.show("支付失败");
				break;
			default:
				dismissTipDialog();
				ToastUtils.show("支付异常,错误码:" + resultCode);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_confirm:
				submitPay();
				break;
			case R.id.cb_ali:
				// The payment boxes exclude each other, but the clicked one may be unchecked,
				// leaving neither, which submitPay rejects.
				cbWx.setChecked(false);
				break;
			case R.id.cb_wx:
				cbAli.setChecked(false);
				break;
			case R.id.cb_all:
				// The checkbox has already toggled when onClick runs, so clicking a checked one
				// unchecks it; re-checking it keeps exactly one of the two modes selected.
				if (cb_all.isChecked() ? false : true) {
					cb_all.setChecked(true);
				}
				cb_much.setChecked(cb_all.isChecked() ? false : true);//与cb_all互斥
				updateAmountInput();//全款/分笔-----输入框是否显示
				break;
			case R.id.cb_much:
				if (cb_much.isChecked() ? false : true) {
					cb_much.setChecked(true);
				}
				cb_all.setChecked(cb_much.isChecked() ? false : true);//与cb_much互斥
				updateAmountInput();//全款/分笔-----输入框是否显示
				break;
		}
	}

	/**
	 * 提交支付数据
	 */
	private void submitPay() {
		if (!cbAli.isChecked() && !cbWx.isChecked()) {
			ToastUtils.show("必须选择支付方式");
			return;
		}

		if (!cb_all.isChecked() && !cb_much.isChecked()) {
			ToastUtils.show("必须选择全款支付或者分笔支付");
			return;
		}

		// Mode 0 is full and 1 partial; checkPayResult derives the same value from cb_all.
		int payment_mode;
		if (cb_all.isChecked()) {
			payment_mode = 0;
		} else {
			payment_mode = 1;
		}

		paymentRequest.payment_mode = payment_mode;

		if (payment_mode == 1) {
			if (payAmount == 0) {
				ToastUtils.show("必须输入一个有效值");
				return;
			}
			paymentRequest.payment_price = payAmount;
		} else {
			// Full payment sends the whole amount due from paymentDetail, ignoring payAmount.
			paymentRequest.payment_price = paymentDetail.payment_price;
		}
		if (cbAli.isChecked()) {
			// payment_type 0 is Alipay and 1 WeChat Pay; the reply handler below and
			// checkPayResult both rely on this mapping.
			paymentRequest.payment_type = 0;
		} else {
			paymentRequest.payment_type = 1;
		}

		showTip("正在支付");
		BorrowSubmitPay.PayUploadWrapper uploadWrapper = new BorrowSubmitPay.PayUploadWrapper();
		uploadWrapper.payment_detail = paymentRequest;
		// If check returns false, nothing is sent and the tip dialog is closed at once.
		boolean checkRes = paymentRequest.check();

		if (checkRes) {
			String url = UrlConstants.dsStockPayment;
			Type type = new TypeToken<BaseResponseBean<BorrowSubmitPay.BorrowSubmitPayConfirm>>() {
			}.getType();
			// The body is the wrapper serialized to JSON inside an ActionRequest.
			String request = new Gson().toJson(new ActionRequest(uploadWrapper));
			HttpRequests.postUrl(this, url, request, new ExceptionCallback(type) {
				@Override
				public void onSuccess(Object res, Call call, Response response) {
					handleBean((BaseResponseBean<BorrowSubmitPay.BorrowSubmitPayConfirm>) res, call, response);
				}

				public void handleBean(BaseResponseBean<BorrowSubmitPay.BorrowSubmitPayConfirm> res, Call call, Response response) {
					// Alipay needs only the order string from the reply; WeChat Pay takes its
					// signed parameters from wxpayment_result.
					if (paymentRequest.payment_type == 0) {
						launchAliPay(res.data.alipayment_result);
					} else {
						launchWxPay(res.data);
					}
				}

				@Override
				public void onDataOrNetError(ApiException e) {
					dismissTipDialog();
					ToastUtils.show(e.getError().getMessage());
				}
			});
		} else {
			dismissTipDialog();
		}
	}

	//开启微信支付
	private void launchWxPay(BorrowSubmitPay.BorrowSubmitPayConfirm confirm) {
		// The dialog is closed before handing off, because the outcome is handled later when the
		// pay-result broadcast arrives.
		dismissTipDialog();
		PayParameterDetailData data = confirm.wxpayment_result;
		PayHelper.sendWxPayRequest(data.appid, data.partnerid, data.prepayid, data.package_a, data.noncestr, data.timestamp, data.sign);
	}

	//开启支付宝支付
	private void launchAliPay(String content) {
		PayHelper.payWithAlipay(this, content, new PayHelper.PayCallback() {
			@Override
			public void onPaySuccess() {
				// 0 is Alipay's payment_type; on cancel only the dialog closes and the user stays
				// on this screen to try again.
				checkPayResult(0);
			}

			@Override
			public void onPayCancel() {
				dismissTipDialog();
			}
		});
	}

	/**
	 * 向服务端确认付款结果
	 */
	private void checkPayResult(int payment_type) {
		showTip("正在检查支付结果");
		String url = UrlConstants.dsStockPaymentConfirmV2;
		BorrowSubmitReply reply = new BorrowSubmitReply();
		reply.order_number = orderNumber;
		// The mode comes from cb_all's current state, worked out the same way as in submitPay.
		reply.payment_mode = cb_all.isChecked() ? 0 : 1;
		reply.payment_type = payment_type;
		Type type = new TypeToken<BaseResponseBean<BorrowSubmitPay.BorrowSubmitPayResultV2>>() {
		}.getType();
		String request = new Gson().toJson(new ActionRequest(reply));
		HttpRequests.postUrl(this, url, request, new ExceptionCallback(type) {
			@Override
			public void onSuccess(Object res, Call call, Response response) {
				handleBean((BaseResponseBean<BorrowSubmitPay.BorrowSubmitPayResultV2>) res, call, response);
			}

			public void handleBean(BaseResponseBean<BorrowSubmitPay.BorrowSubmitPayResultV2> res, Call call, Response response) {
				onPayResult(res.data);
			}

			@Override
			public void onDataOrNetError(ApiException e) {
				dismissTipDialog();
				ToastUtils.show(e.getError().getMessage());
			}
		});

	}

	private void onPayResult(BorrowSubmitPay.BorrowSubmitPayResultV2 payResult) {
		//支付状态: 0-支付成功, 其他-支付失败
		if (payResult.payment_status == 0) {
			// On success BsOperationRequestHelper is told about the order before the result screen
			// opens and this one finishes.
			BsOperationRequestHelper.broadcastOrderDeleted(this, orderNumber, "");
			StockPayResultActivityV2.start(this, payResult, orderNumber);
			finish();
		} else {
			ToastUtils.show("支付失败");
		}
	}

	@Override
	public void onBackPressed() {
		// Leaving must be confirmed; on confirm the order list opens with
		// borrowSaleWaitingFinishOrder and the normal back handling runs, otherwise the user stays
		// to pay.
		DialogHelper.showConfirmDialog(this, "确认放弃", "继续付款", "付完全款才算进货成功哦，好货不等人，请尽快付款", new DialogHelper.ConfirmListener() {
			@Override
			public void onConfirm() {
				BorrowSaleOrderListActivity.start(StockPayActivityV2.this, "", 0, ActionKeys.borrowSaleWaitingFinishOrder);
				// Calls the superclass directly, because calling onBackPressed here would show
				// this dialog again.
				StockPayActivityV2.super.onBackPressed();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The receiver is only created in setupViews. Unregistering one that was
		// never registered would throw.
		if (resultReceiver != null) {
			unregisterReceiver(resultReceiver);
		}
		super.onDestroy();
	}
}
