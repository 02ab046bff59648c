/*
 * Lets the user pay an order, in full or in part, through PayHelper's Alipay call, then checks the
 * outcome with the server. initIntentData reads the order number, position and identity. initData
 * fetches the price info, and bindOrderPrice stores it in orderDetail, which the payment steps
 * read. The confirm button runs submitPayment, which asks the earnest or residual endpoint for pay
 * parameters and hands them to PayHelper; a successful payment leads to queryPayResult. That check
 * either broadcasts the operation and opens order detail, or opens ShopPayResultActivity for a
 * partly paid order. AmountTextWatcher and onAmountChanged keep payAmount in step with the amount
 * field.
 */
package com.norvarel.lansarex.ui.activity.deal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.NorvaRelApplication;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.LocationHelper;
import com.norvarel.lansarex.helper.image.PayHelper;
import com.norvarel.lansarex.helper.image.TradingOperationHelper;
import com.norvarel.lansarex.net.bean.OrderPriceInfo;
import com.norvarel.lansarex.net.bean.main.SettingParamsData;
import com.norvarel.lansarex.net.bean.transaction.operationResponse.TradingOperationResponseData;
import com.norvarel.lansarex.net.bean.wallet.PayParameterDetailData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.deal.order_detail.OrderDetailActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ShopPayActivity extends NormalBaseActivity {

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
    @BindView(R.id.tv_explain)
    TextView tvExplain;
    @BindView(R.id.rl_should)
    RelativeLayout rlShould;
    @BindView(R.id.rl_remain)
    RelativeLayout rlRemain;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    /**
     * cb_all is the full-payment choice and cb_much the partial one; after a click on either,
     * onViewClicked leaves exactly one of them checked.
     */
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
    @BindView(R.id.cb_wx)
    CheckBox cbWx;

    /**
     * Opens the pay screen for orderNumber without a position, so initIntentData falls back to -1.
     * The slide animation is applied only when context is an Activity, because
     * overridePendingTransition exists only there.
     */
    public static void startDetail(Context context, String orderNumber) {
        Intent intent = new Intent();
        intent.setClass(context, ShopPayActivity.class);
        intent.putExtra("orderNumber", orderNumber);
        intent.putExtra("detail", true);
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Kept as a field so that onAmountChanged can detach and re-attach this same watcher around
     * its own setText calls.
     */
    private AmountTextWatcher amountWatcher;
    private OrderPriceInfo orderDetail;
    /**
     * The amount submitPayment and queryPayResult send to the server; 0 counts as no amount and
     * blocks submission.
     */
    private double payAmount = 0;
    @BindView(R.id.tv_fenbi)
    TextView tv_fenbi;
    @BindView(R.id.bs_pay_ll_choose)
    LinearLayout ll_payChoose;
    /**
     * 需要支付的订单信息
     */
    private String orderNumber;
    /**
     * 身份
     */
    private int identity;
    /**
     * Stays -1 when the screen is started through startDetail; after a full payment it is passed
     * on to TradingOperationHelper.broadcastOperation.
     */
    private int position = -1;
    /**
     * Works like startDetail but also carries position, which queryPayResult passes on with the
     * broadcast after a full payment.
     */
    public static void startDetailAtPosition(Context context, String orderNumber, int position) {
        Intent intent = new Intent();
        intent.setClass(context, ShopPayActivity.class);
        intent.putExtra("orderNumber", orderNumber);
        intent.putExtra("detail", true);
        intent.putExtra("position", position);
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            context.startActivity(intent);
        }
    }
    @Override
    protected void initIntentData() {
        // These extras are read here because initData, submitPayment and queryPayResult all send
        // orderNumber and identity.
        super.initIntentData();
        orderNumber = getIntent().getStringExtra("orderNumber");
        // identity comes from LocationHelper, not from the intent.
        identity = LocationHelper.getMode(this);
        position = getIntent().getIntExtra("position", -1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_pay;
    }

    @Override
    protected void initData() {
        // This loading state is turned off again in bindOrderPrice once the price info has
        // arrived.
        setLoadingVisible(true);
        String url = UrlConstants.paymentPullPageMain;
        Type type = new TypeToken<BaseResponseBean<OrderPriceInfo>>() {
        }.getType();
        Map<String, String> param = new HashMap<>();
        param.put("order_number", orderNumber);
        param.put("identity", String.valueOf(identity));

        // On success the data goes to bindOrderPrice. On any error the loading state is hidden,
        // the message is shown and the screen finishes, so the form is never used without
        // orderDetail.
        HttpRequests.getWithParams(this, url, param, new ExceptionCallback<BaseResponseBean<OrderPriceInfo>>(type) {
            @Override
            public void onSuccess(BaseResponseBean<OrderPriceInfo> bean, Call call, Response response) {
                bindOrderPrice(bean.data);
            }

            @Override
            public void onDataOrNetError(ApiException exception) {
                setLoadingVisible(false);
                ToastUtils.show(exception.getError().getMessage());
                finish();
            }
        });
    }

    /**
     * cb_all and cb_much act as a radio pair. A box that just unchecked itself is checked again,
     * and the other box is set to the opposite. Example: cb_all is checked and tapped, toggles
     * off, is set back on, and cb_much becomes false. updateRemainViews then shows or hides the
     * amount rows. Clicks on cb_ali and cb_wx reach default and change nothing.
     */
    @OnClick({R.id.btn_confirm, R.id.cb_all, R.id.cb_much, R.id.cb_ali, R.id.cb_wx})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                submitPayment();
                break;
            case R.id.cb_all:
                if (!cb_all.isChecked()) {
                    cb_all.setChecked(true);
                }
                cb_much.setChecked(!cb_all.isChecked());
                updateRemainViews();
                break;
            case R.id.cb_much:
                if (!cb_much.isChecked()) {
                    cb_much.setChecked(true);
                }
                cb_all.setChecked(!cb_much.isChecked());
                updateRemainViews();
                break;
            default:
        }
    }

    private void submitPayment() {
        boolean isSelect = false;
        // Full payment replaces any typed amount with current_price. Partial payment reads
        // payAmount again from the amount field.
        if (cb_all.isChecked()) {
            //全款
            payAmount = orderDetail.current_price;
            isSelect = true;
        }
        if (cb_much.isChecked()) {
            onAmountChanged(etShould.getText().toString().trim());
            isSelect = true;
        }
        // A forced points payment counts as a choice even when neither box is checked; payAmount
        // then keeps whatever the watcher last set from the amount field.
        if (orderDetail.force_points_payment==1) {
            isSelect = true;
        }

        if (!isSelect) {
            ToastUtils.show("必须选择付款方式");
            return;
        }

        // 0 covers both an empty field and a typed zero; onAmountChanged has already capped
        // anything above max_paid_num or current_price.
        if (payAmount == 0) {
            ToastUtils.show("必须输入有效金额");
            return;
        }

        // earnest_and_residual == 1 picks the earnest endpoint and any other value the residual
        // one; queryPayResult makes the same choice, so the check matches the payment.
        String url = orderDetail.earnest_and_residual == 1 ? UrlConstants.earnestPaymentV2 : UrlConstants.residualPaymentV2;
        showTip("请等待");
        Type type = new TypeToken<BaseResponseBean<PayParameterDetailData>>() {
        }.getType();

        Map<String, String> param = new HashMap<>();
        param.put("order_number", orderNumber);
        param.put("payment_type", "1");
        param.put("identity", String.valueOf(identity));
        // String.valueOf on a double keeps the decimal part, e.g. 150 is sent as "150.0".
        param.put("app_total_amount", String.valueOf(payAmount));

        // The tip dialog opened above stays up through the pay call and the result check; it is
        // closed only on error, cancel or a failed result.
        HttpRequests.getWithParams(this, url, param, new ExceptionCallback<BaseResponseBean<PayParameterDetailData>>(type) {
            @Override
            public void onSuccess(BaseResponseBean<PayParameterDetailData> bean, Call call, Response response) {
                // bean.data.result is the pay string that showPayConfirm hands to PayHelper.
                showPayConfirm(bean.data.result);
            }

            @Override
            public void onDataOrNetError(ApiException exception) {
                dismissTipDialog();
                ToastUtils.show(exception.getError().getMessage());
            }
        });
    }

    /**
     * Success starts the server-side result check. Cancel only closes the tip dialog and leaves
     * the form as it was, so the user can submit again.
     */
    private void showPayConfirm(String info) {
        PayHelper.payWithAlipay(this, info, new PayHelper.PayCallback() {
            @Override
            public void onPaySuccess() {
                queryPayResult(0);
            }

            @Override
            public void onPayCancel() {
                dismissTipDialog();
            }
        });
    }

    /**
     * Sends the same order, identity and amount as submitPayment to the matching check endpoint.
     * payment_success == 1 with complete_pay == 1 broadcasts the operation with position and opens
     * order detail. With any other complete_pay it opens the result screen, and both cases finish
     * this screen. Any other payment_success closes the tip and keeps the screen open for another
     * try.
     */
    private void queryPayResult(int number) {
        showTip("正在检查支付结果");
        String url = orderDetail.earnest_and_residual == 1 ?
                UrlConstants.checkEarnestPaymentResultV2 : UrlConstants.checkResidualPaymentResultV2;
        Map<String, String> param = new HashMap<>();
        param.put("order_number", orderNumber);
        param.put("payment_type", "1");
        param.put("identity", String.valueOf(identity));
        param.put("app_total_amount", String.valueOf(payAmount));

        Type type = new TypeToken<BaseResponseBean<TradingOperationResponseData>>() {
        }.getType();

        HttpRequests.getWithParams(this, url, param, new ExceptionCallback<BaseResponseBean<TradingOperationResponseData>>(type) {
            @Override
            public void onSuccess(BaseResponseBean<TradingOperationResponseData> bean, Call call, Response response) {
                if (bean.data.payment_success == 1) {
                    if (bean.data.complete_pay == 1) {
                        TradingOperationHelper.broadcastOperation(ShopPayActivity.this, bean.data, position);
                        OrderDetailActivity.start(ShopPayActivity.this,orderNumber);
                    } else {
                        // startResult checks complete_pay again, but on this branch it is never 1,
                        // so ShopPayResultActivity is always opened.
                        ShopPayResultActivity.startResult(ShopPayActivity.this, bean.data);
                    }
                    finish();
                } else {
                    dismissTipDialog();
                    ToastUtils.show("支付失败");
                }
            }

            @Override
            public void onDataOrNetError(ApiException exception) {
                dismissTipDialog();
                ToastUtils.show(exception.getError().getMessage());
            }
        });
    }

    /**
     * Full payment hides the amount entry and remaining rows. Partial payment shows them and
     * focuses the amount field so typing can start at once.
     */
    private void updateRemainViews() {
        if (cb_all.isChecked()) {
            rlRemain.setVisibility(View.GONE);
            rlShould.setVisibility(View.GONE);
        } else {
            rlRemain.setVisibility(View.VISIBLE);
            rlShould.setVisibility(View.VISIBLE);
            etShould.requestFocus();
        }
    }

    private void bindOrderPrice(OrderPriceInfo price) {
        // orderDetail is set only here. submitPayment, onAmountChanged and queryPayResult all read
        // it.
        orderDetail = price;
        tvObj.setText(price.factory_brand);
        tvProtect.setText(price.trading_safeguard);
        tvNumber.setText(price.order_number_for_display);
        // Both views start as unit followed by String.valueOf(current_price), e.g. 200 appears as
        // unit + "200.0"; onAmountChanged later rewrites tvSheng with the remainder.
        tvShould.setText(orderDetail.unit + String.valueOf(price.current_price));
        tvSheng.setText(price.unit + String.valueOf(price.current_price));
        // A forced points payment hides the method choice and shows the points note and both
        // amount rows, without changing either checkbox.
        if (price.force_points_payment == 1) {
            ll_payChoose.setVisibility(View.GONE);
            tv_fenbi.setVisibility(View.VISIBLE);
            rlShould.setVisibility(View.VISIBLE);
            rlRemain.setVisibility(View.VISIBLE);
        } else {
            ll_payChoose.setVisibility(View.VISIBLE);
            tv_fenbi.setVisibility(View.GONE);
        }
        // Closes both the tip dialog and the loading state opened in initData.
        dismissTipDialog();
        setLoadingVisible(false);
    }

    @Override
    protected void setupViews() {
        setThemeSyncEnabled(false);
        setTitleBar(R.id.tv_title, "付款详情", R.id.iv_back);
        setLoadingConfig(R.id.content_view, "正在初始化");
        initStateWidget(R.id.widget_state);
        // Attached once here; onAmountChanged removes and re-adds it through amountWatcher.
        amountWatcher = new AmountTextWatcher();
        etShould.addTextChangedListener(amountWatcher);
        // Kept as the number shown when reading or parsing the saved settings throws.
        String phone = "000-0000-0000";
        try {
            String result = SpUtils.getString(NorvaRelApplication.getInstance(), ExtraKeys.settingParamsKey);
            SettingParamsData paramsData = new Gson().fromJson(result, SettingParamsData.class);
            phone = paramsData.service_phone;
        } catch (Exception ignored) {

        }
        tvPhone.setText("客服热线：" + phone);
    }

    /**
     * Turns the amount text into payAmount and caps it twice: first at max_paid_num with a toast,
     * then at current_price. Each cap rewrites the field with the watcher detached, so the edit
     * does not call back here. Example: current_price 500, max_paid_num 300 and input "400" give
     * payAmount 300, the field reads "300.0" and tvSheng shows ￥200.00.
     */
    private void onAmountChanged(String content) {
        if (!TextUtils.isEmpty(content)) {
            // A trailing dot is dropped before parsing, so "12." is read as 12.
            if (content.endsWith(".")) {
                content = content.replace(".", "");
            }
        }
        double price = orderDetail.current_price;
        // Empty text means no amount, so payAmount is 0.
        if (!TextUtils.isEmpty(content)) {
            LogUtils.printLong("wang", "content:" + content);
            payAmount = Double.valueOf(content);
        } else {
            payAmount = 0;
        }
        double distance = 0;
        if (payAmount > orderDetail.max_paid_num) {
            payAmount = orderDetail.max_paid_num;
            etShould.removeTextChangedListener(amountWatcher);
            etShould.setText(String.valueOf(payAmount));
            etShould.setSelection(etShould.getText().toString().length());
            etShould.addTextChangedListener(amountWatcher);
            ToastUtils.show("最大付款金额：" + orderDetail.max_paid_num);
        }
        if (payAmount > price) {
            payAmount = price;
            etShould.removeTextChangedListener(amountWatcher);
            etShould.setText(String.valueOf(payAmount));
            etShould.setSelection(etShould.getText().toString().length());
            etShould.addTextChangedListener(amountWatcher);
        }
        distance = price - payAmount;
        // The pattern always prints two decimals and at least one integer digit, e.g. 0.5 gives
        // "0.50".
        DecimalFormat df = new DecimalFormat("######0.00");
        tvSheng.setText("￥" + df.format(distance));
    }

    /**
     * Cleans up the amount text as it changes and then passes it to onAmountChanged; only
     * onTextChanged does any work.
     */
    private class AmountTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // More than two digits after the first dot are cut back to two, e.g. "3.456" becomes
            // "3.45".
            if (s.toString().contains(".")) {
                if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + 3);
                    etShould.setText(s);
                    etShould.setSelection(s.length());
                }
            }
            // A lone dot becomes "0." with the cursor after it.
            if (s.toString().trim().equals(".")) {
                s = "0" + s;
                etShould.setText(s);
                etShould.setSelection(2);
            }
            // A leading zero followed by anything but a dot collapses to "0", e.g. "05" becomes
            // "0".
            if (s.toString().startsWith("0")
                    && s.toString().trim().length() > 1) {
                if (!s.toString().substring(1, 2).equals(".")) {
                    etShould.setText(s.subSequence(0, 1));
                    etShould.setSelection(1);
                }
            }
            // Reads the field again rather than s, so any rewrite above is what gets parsed.
            onAmountChanged(etShould.getText().toString().trim());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
