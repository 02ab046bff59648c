/*
 * Collects a top-up amount and a pay way, then runs a two-step server flow. The amount comes
 * either from a grid of fixed options or from typed input, and the two stay exclusive: picking an
 * option clears the input and typedAmount, while typing clears the option checks and
 * selectedAmount. Submitting posts a "recharge" action with the user's token. A reply with
 * err_code "0" yields charge_result, which goes to PayHelper, and out_trade_no, which
 * confirmRecharge posts after a successful payment before opening FundDealResultActivity. The
 * recharge button is disabled while a request is out.
 */
package com.norvarel.lansarex.ui.activity.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.PayHelper;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.bean.user.RechargeOptionsBean;
import com.norvarel.lansarex.net.bean.wallet.WithdrawDepositResponseData;
import com.norvarel.lansarex.net.bean.wallet.post.TransactionJsonBean;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.adapter.RechargeOptionAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.gridview.NoConflictGridView;
import com.norvarel.lansarex.utils.CommonUtils;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity implements TextWatcher, View.OnClickListener, RechargeOptionAdapter.OnRechargeOptionClickListener {

    /**
     * Fixed amounts shown in the grid; initAmountOptions turns each one, in this order, into an
     * unchecked option.
     */
    private static final int[] AMOUNT_OPTIONS = {20, 50, 100};

    /**
     * Amount picked from the grid; 0 means none, and any typing in the focused input resets it to
     * 0.
     */
    private int selectedAmount;
    /**
     * Amount parsed from the input; 0 means empty, or cleared by a grid pick. Only values from 10
     * to 100 enable the button.
     */
    private int typedAmount;
    private List<RechargeOptionsBean> options;
    /**
     * Starts as 1 to match the check icon state that initViews sets.
     */
    private int payType = 1; // 0:微信支付.1:支付宝支付
    /**
     * Sent with both the recharge and the confirm requests; each pay way change resets it.
     */
    private String description = "";
    /**
     * Set from charge_result in the recharge reply and passed to PayHelper to start the payment.
     */
    private String chargeResult;
    /**
     * Set from out_trade_no in the recharge reply; confirmRecharge sends it, so the recharge reply
     * must arrive first.
     */
    private String outTradeNo;

    private RechargeOptionAdapter optionsAdapter;

    private ImageView backIcon;
    private NoConflictGridView optionsGrid;
    private EditText amountInput;
    private RelativeLayout wxWayLayout;
    private RelativeLayout zfbWayLayout;
    private Button rechargeButton;
    private TextView amountText;
    private TextView protocolText;
    private ImageView wxCheckedIcon;
    private ImageView zfbCheckedIcon;


    /**
     * Opens this screen; the slide transition is applied only when the context is an Activity,
     * since overridePendingTransition exists only there.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, RechargeActivity.class);
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);

        // Order matters: initViews creates the options list and adapter that initAmountOptions
        // fills, and listeners are attached last, once the views exist.
        initViews();
        initAmountOptions();
        setListeners();
    }

    private void initViews() {
        // initAmountOptions and onItemClick change this list and then notify the adapter built
        // over it.
        options = new ArrayList<>();
        optionsAdapter = new RechargeOptionAdapter(this, options);
        backIcon = findViewTyped(R.id.mine_recharge_iv_back);
        amountInput = findViewTyped(R.id.mine_recharge_et_recharge);
        optionsGrid = findViewTyped(R.id.mine_recharge_ncgv_options);
        wxWayLayout = findViewTyped(R.id.mine_recharge_rl_wx_way);
        zfbWayLayout = findViewTyped(R.id.mine_recharge_rl_zfb_way);
        wxCheckedIcon = findViewTyped(R.id.mine_recharge_iv_checked_wx);
        zfbCheckedIcon = findViewTyped(R.id.mine_recharge_iv_checked_zfb);
        rechargeButton = findViewTyped(R.id.mine_recharge_bt_recharge);
        // Stays disabled until a grid option is picked or a typed amount falls in the 10 to 100
        // range.
        rechargeButton.setEnabled(false);
        amountText = findViewTyped(R.id.mine_recharge_tv_amount);
        protocolText = findViewTyped(R.id.mine_recharge_tv_protocol);
        // Default pay way, matched by the selected state of the two check icons set just below.
        payType = 1;
        description = "";

        wxCheckedIcon.setSelected(false);
        zfbCheckedIcon.setSelected(true);
        optionsGrid.setAdapter(optionsAdapter);
    }

    private void initAmountOptions() {

        for (int i = 0; i < AMOUNT_OPTIONS.length; i++) {
            RechargeOptionsBean rechargeOptionsBean = new RechargeOptionsBean(false, AMOUNT_OPTIONS[i]);
            options.add(rechargeOptionsBean);
        }
        optionsAdapter.notifyDataSetChanged();
    }

    private void setListeners() {
        backIcon.setOnClickListener(this);
        zfbWayLayout.setOnClickListener(this);
        wxWayLayout.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);

        optionsAdapter.setClickListener(this);
        // The watcher callbacks act only while the input has focus, so text set from code while it
        // lacks focus leaves the amounts alone.
        amountInput.addTextChangedListener(this);

    }


    @Override
    public void onClick(View v) {
        // Each pay way branch sets payType, resets description and flips the two check icons so
        // that exactly one is selected.
        switch (v.getId()) {
            case R.id.mine_recharge_rl_wx_way:  //微信支付方式
                payType = 0;
                description = "";
                wxCheckedIcon.setSelected(true);
                zfbCheckedIcon.setSelected(false);
                LogUtils.debug("RechargeActivity", payType + "----WXFLAG");
                break;
            case R.id.mine_recharge_iv_back:
                finishActivityWithSlide(this);
                break;
            case R.id.mine_recharge_rl_zfb_way:  //支付宝支付方式
                payType = 1;
                description = "";
                wxCheckedIcon.setSelected(false);
                zfbCheckedIcon.setSelected(true);
                LogUtils.debug("RechargeActivity", payType + "");
                break;
            case R.id.mine_recharge_bt_recharge:   //提交充值金额
                // The grid amount wins when both amounts are non-zero. The button is disabled
                // before sending, so one tap yields one request.
                if (selectedAmount == 0 && typedAmount == 0) {
                    ToastUtils.show("");
                } else if (selectedAmount != 0) {
                    rechargeButton.setEnabled(false);
                    submitRecharge(selectedAmount);
                } else if (typedAmount != 0) {
                    rechargeButton.setEnabled(false);
                    submitRecharge(typedAmount);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the request from amont and description, shows a loading dialog the user cannot
     * cancel, and posts with 20-second connect, read and write timeouts and the saved token as the
     * Authorization header.
     */
    private void submitRecharge(int amont) {
        ActionRequest<TransactionJsonBean> actionReq = new ActionRequest<>();
        actionReq.data = new TransactionJsonBean(amont, description);
        actionReq.action = "recharge";
        String json=new Gson().toJson(actionReq);
        final Dialog loadingDialog = DialogHelper.createLoadingDialog(this, "正在请求支付中...");
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        OkGo.post(UrlConstants.balance).connTimeOut(20 * 1000L).readTimeOut(20 * 1000L).writeTimeOut(20 * 1000L)
                .headers("Authorization", "Token " + SpUtils.getString(this, ExtraKeys.userToken))
                .upJson(json)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        // The dialog is dismissed before parsing, so a JSONException from a
                        // missing field cannot leave it showing; that catch only re-enables the
                        // button.
                        loadingDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            String err_code = jsonObject.getString("err_code");
                            // Only "0" leads to payment; the button then stays disabled until the
                            // payment callback reports success or cancel.
                            if ("0".equals(err_code)) {
                                JSONObject dataJson = jsonObject.getJSONObject("data");
                                chargeResult = dataJson.getString("charge_result");
                                outTradeNo = dataJson.getString("out_trade_no");
                                PayHelper.payWithAlipay(RechargeActivity.this, chargeResult, new PayHelper.PayCallback() {
                                    @Override
                                    public void onPaySuccess() {
                                        confirmRecharge();
                                        // confirmRecharge sends its request asynchronously, so the
                                        // button is re-enabled at once while its loading dialog is
                                        // still showing.
                                        rechargeButton.setEnabled(true);
                                    }

                                    @Override
                                    public void onPayCancel() {
                                        rechargeButton.setEnabled(true);
                                    }
                                });
                            } else if ("41005".equals(err_code)) {
                                LogUtils.debug("RechargeActivity", "缺少 recharge_amount 参数");
                                ToastUtils.show("");
                                rechargeButton.setEnabled(true);
                            } else if ("41006".equals(err_code)) {
                                LogUtils.debug("RechargeActivity", "");
                                ToastUtils.show("");
                                rechargeButton.setEnabled(true);
                            } else if ("40013".equals(err_code)) {
                                LogUtils.debug("RechargeActivity", "不合法的 recharge_amount 参数");
                                ToastUtils.show("");
                                rechargeButton.setEnabled(true);
                            } else {
                                LogUtils.debug("RechargeActivity", jsonObject.getString("err_msg"));
                                ToastUtils.show("~" + jsonObject.getString("err_msg") + "~");
                                rechargeButton.setEnabled(true);
                            }
                        } catch (JSONException e) {
                            rechargeButton.setEnabled(true);
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Request failures re-enable the button. The toast then tells an
                        // unavailable network apart from other errors, which are also logged.
                        super.onError(call, response, e);
                        loadingDialog.dismiss();
                        rechargeButton.setEnabled(true);
                        if (!NetworkStateUtils.isNetworkAvailable(RechargeActivity.this)) {
                            ToastUtils.showResource(R.string.network_exception_tip);
                        } else {
                            LogUtils.debug("RechargeActivity", "" + e);
                            ToastUtils.showResource(R.string.request_netword_failure_tips1);
                        }
                    }
                });
    }

    /**
     * This is the second step after a successful payment: it posts outTradeNo and description to
     * the balance recharge URL through HttpRequests.
     */
    private void confirmRecharge() {
        final Dialog loadingDialog = DialogHelper.createLoadingDialog(this, "正在确认支付中...");
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        ActionRequest<TransactionJsonBean> actionReq = new ActionRequest<>();
        actionReq.data = new TransactionJsonBean(outTradeNo, description);
        // ExceptionCallback uses this type to turn the reply into
        // BaseResponseBean<WithdrawDepositResponseData>, which is why onSuccess can cast body.
        Type type = new TypeToken<BaseResponseBean<WithdrawDepositResponseData>>() {
        }.getType();
        HttpRequests.postUrl(this, UrlConstants.balanceRecharge, new Gson().toJson(actionReq), new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object body, Call call, Response response) {
                BaseResponseBean<WithdrawDepositResponseData> rewardResBean = (BaseResponseBean<WithdrawDepositResponseData>) body;
                WithdrawDepositResponseData data = rewardResBean.data;
                // Non-null data opens the result screen and finishes this one; null data keeps the
                // user here with a toast.
                if (data != null) {
                    FundDealResultActivity.start(RechargeActivity.this, data);
                    finish();
                } else {
                    ToastUtils.show("确认充值结果失败！\n您可以联系示例平台客服进行反馈！");
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.debug("RechargeActivity", e.getLocalizedMessage());
                loadingDialog.dismiss();
                ToastUtils.show(e.getError().getMessage());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same slide exit as the back icon.
        finishActivityWithSlide(this);
    }

    @Override
    public void onItemClick(int position, RechargeOptionsBean rechargeOptionsBean) {
        // Clearing the input fires the watcher first, and that may zero selectedAmount and
        // typedAmount. The assignments after it then set the final state, so this call must stay
        // at the top.
        amountInput.setText("");
        CommonUtils.hideKeyboard(amountInput, this);
        typedAmount = 0;
        // Any grid pick enables the button, since every fixed amount (20, 50, 100) lies within the
        // 10 to 100 range that typed input must meet.
        rechargeButton.setEnabled(true);
        if (rechargeOptionsBean != null) {
            selectedAmount = rechargeOptionsBean.spend;
            amountText.setText(selectedAmount + getResources().getString(R.string.quote_list_price_unit));
            // Checks every option whose spend equals the pick and unchecks the rest. With distinct
            // amounts that is exactly one; for example, picking 50 checks only the 50 option.
            for (RechargeOptionsBean bean : options) {
                if (bean.spend == selectedAmount) {
                    bean.isChecked = true;
                } else {
                    bean.isChecked = false;
                }
            }
            optionsAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // 输入之前
        if (amountInput.hasFocus()) {
            // Typing into the focused input drops any grid pick: all options are unchecked and
            // selectedAmount returns to 0.
            if (selectedAmount != 0) {
                for (RechargeOptionsBean bean : options) {
                    bean.isChecked = false;
                }
                optionsAdapter.notifyDataSetChanged();
                selectedAmount = 0;
            }
            // This reads the text before the edit, so the amount and button state set here reflect
            // the old value; afterTextChanged redoes both for the new text.
            String amount = amountInput.getText().toString().trim();
            if (!TextUtils.isEmpty(amount)) {
                typedAmount = Integer.parseInt(amount);
                if (typedAmount < 10 || typedAmount > 100) {
                    rechargeButton.setEnabled(false);
                } else {
                    rechargeButton.setEnabled(true);
                }
            } else {
                rechargeButton.setEnabled(false);
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 输入时
    }

    @Override
    public void afterTextChanged(Editable s) {
        // 输入之后
        if (amountInput.hasFocus()) {
            String amount = amountInput.getText().toString().trim();
            if (!TextUtils.isEmpty(amount)) {
                typedAmount = Integer.parseInt(amount);
                amountText.setText(typedAmount + getResources().getString(R.string.quote_list_price_unit));
                // The button is enabled only for 10 to 100; for example, 5 or 150 disables it and
                // 60 enables it.
                if (typedAmount < 10 || typedAmount > 100) {
                    rechargeButton.setEnabled(false);
                } else {
                    rechargeButton.setEnabled(true);
                }
                // Values above 100 are clamped. setText("100") runs the watcher again, which sets
                // typedAmount to 100 and enables the button, and then the cursor moves to the end
                // of the new text. Typing 150 thus ends with both the input and the amount label
                // at 100.
                if (typedAmount > 100) {
                    ToastUtils.show("充值金额不能超过100元");
                    amountInput.setText("100");
                    typedAmount = 100;
                    amountInput.setSelection(amountInput.getText().toString().trim().length());
                }
            } else {
                // Empty input resets the typed amount and shows 0 in the amount label.
                typedAmount = 0;
                amountText.setText(typedAmount + getResources().getString(R.string.quote_list_price_unit));
            }
        }
    }

}
