/*
 * Lets the user pick a preset top-up amount or type a custom one, choose a payment channel, and
 * request a payment charge that is handed to the Pingpp SDK. The grid options and the text field
 * exclude each other: selecting an option clears the field and customAmount, while typing in the
 * focused field unchecks every option and zeroes selectedSpend. The recharge button sends
 * selectedSpend if it is set, else customAmount, together with the channel string, and it stays
 * disabled while a request is pending. The SDK result comes back through onActivityResult, where a
 * success closes the page and other outcomes show a message.
 */
package com.norvarel.lansarex.activity;

import android.app.Activity;
import android.app.Dialog;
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

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.adapter.OptionsAdapter;
import com.norvarel.lansarex.base.BaseActivity;
import com.norvarel.lansarex.bean.user.RechargeOption;
import com.norvarel.lansarex.util.ApiUrls;
import com.norvarel.lansarex.util.Constants;
import com.norvarel.lansarex.util.DialogUtils;
import com.norvarel.lansarex.util.KeyboardUtil;
import com.norvarel.lansarex.util.LogUtil2;
import com.norvarel.lansarex.util.NetworkUtils;
import com.norvarel.lansarex.util.PrefUtil;
import com.norvarel.lansarex.util.ToastUtils;
import com.norvarel.lansarex.view.gridview.NoConflictGridView;
import com.lzy.okgo.a_2;
import com.lzy.okgo.b.d;
import com.pingplusplus.android.Pingpp;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 余额充值页面
 */
public class RechargeActivity extends BaseActivity implements
        TextWatcher, View.OnClickListener, OptionsAdapter.OnOptionSelectListener {

    // TOP
    private ImageView backButton;

    // MAIN
    private EditText rechargeEdit;
    private NoConflictGridView optionsGrid;
    private RelativeLayout wxWayLayout;
    private RelativeLayout zfbWayLayout;
    private ImageView wxCheckedIcon;
    private ImageView zfbCheckedIcon;

    // TAIL
    private Button rechargeButton;
    private TextView amountText;
    private TextView protocolText;

    /**
     * One RechargeOption is built per entry, in this order, when the grid is filled in
     * initOptions.
     */
    private static final int[] PRESET_AMOUNTS = {
            20, 50, 100, 300, 500, 1000
    };

    private List<RechargeOption> options;
    private OptionsAdapter optionsAdapter;
    /**
     * The amount of the checked grid option, or 0 when none is checked. It takes priority over
     * customAmount when the button is pressed.
     */
    private int selectedSpend;

    /**
     * The amount parsed from the text field, or 0 when the field is empty or an option was picked
     * since.
     */
    private int customAmount;
    private int payFlag = 0;
    /**
     * Sent as the "channel" value of the payment request; it is set to either "wx" or "alipay" by
     * the two payment-way rows.
     */
    private String channel = "wx";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);

        initViews();
        initOptions();
        bindListeners();
    }

    private void initViews() {
        options = new ArrayList<>();
        optionsAdapter = new OptionsAdapter(this, options);
        backButton = findView(R.id.mine_recharge_iv_back);
        rechargeEdit = findView(R.id.mine_recharge_et_recharge);
        optionsGrid = findView(R.id.mine_recharge_ncgv_options);
        wxWayLayout = findView(R.id.mine_recharge_rl_wx_way);
        zfbWayLayout = findView(R.id.mine_recharge_rl_zfb_way);
        wxCheckedIcon = findView(R.id.mine_recharge_iv_checked_wx);
        zfbCheckedIcon = findView(R.id.mine_recharge_iv_checked_zfb);
        rechargeButton = findView(R.id.mine_recharge_bt_recharge);
        // The button starts disabled and is enabled only by picking an option or typing an amount
        // of at least 10.
        rechargeButton.setEnabled(false);
        amountText = findView(R.id.mine_recharge_tv_amount);
        protocolText = findView(R.id.mine_recharge_tv_protocol);
        payFlag = 0;
        channel = "wx";
        // WeChat is the initial channel, so its check icon is selected to match channel = "wx".
        wxCheckedIcon.setSelected(true);
        zfbCheckedIcon.setSelected(false);
        optionsGrid.setAdapter(optionsAdapter);
    }

    private void initOptions() {
        // Example: six entries give six unchecked options, with spends 20 through 1000.
        for (int i = 0; i < PRESET_AMOUNTS.length; i++) {
            RechargeOption option = new RechargeOption(false, PRESET_AMOUNTS[i]);
            options.add(option);
        }
        // The options are added to the same list that was passed to the adapter in initViews, so a
        // notify is enough to show them.
        optionsAdapter.notifyDataSetChanged();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        zfbWayLayout.setOnClickListener(this);
        wxWayLayout.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
        optionsAdapter.setOnOptionSelectListener(this);
        rechargeEdit.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_recharge_iv_back:
                closeActivity(this);
                break;
            case R.id.mine_recharge_rl_wx_way:
                payFlag = 0;
                channel = "wx";
                // The two check icons are always set as a pair, so exactly one payment way appears
                // selected and matches channel.
                wxCheckedIcon.setSelected(true);
                zfbCheckedIcon.setSelected(false);
                LogUtil2.info("RechargeActivity", payFlag + "----WXFLAG");
                break;
            case R.id.mine_recharge_rl_zfb_way:
                payFlag = 0;
                channel = "alipay";
                wxCheckedIcon.setSelected(false);
                zfbCheckedIcon.setSelected(true);
                LogUtil2.info("RechargeActivity", payFlag + "----ZFBFLAG");
                break;
            case R.id.mine_recharge_bt_recharge:
                // With neither an option nor a typed amount, nothing is sent and a prompt asks for
                // an amount.
                if (selectedSpend == 0 && customAmount == 0) {
                    ToastUtils.show("请选择充值金额");
                }
                else {
                    if (selectedSpend != 0) { // 选择了充值选项
                        // The button is disabled before the request, so repeated taps cannot start
                        // a second payment; the response and failure callbacks re-enable it.
                        rechargeButton.setEnabled(false);
                        requestPayment(selectedSpend);
                    } else if (customAmount != 0) { // 输入了充值金额, 但没有选择充值选项
                        rechargeButton.setEnabled(false);
                        requestPayment(customAmount);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 发起支付
     *
     * @param spend 充值的金额
     */
    private void requestPayment(int spend) {
        final Dialog dialog = DialogUtils.createLoadingDialog(this, "请求支付中...");
        dialog.show();
        // The chain is given the recharge URL, 20 * 1000 for each of its three numeric settings,
        // "Authorization" with "Token " plus the token stored in preferences, the amount, the
        // channel, and the callback object below.
        a_2.b(ApiUrls.RECHARGE_URL)
                .c(20 * 1000)
                .a(20 * 1000)
                .b(20 * 1000)
                .a("Authorization", "Token " + PrefUtil.getString(this, Constants.KEY_TOKEN))
                .a("recharge_amount", spend)
                .a("channel", channel)
                .a(new d() {
                    @Override
                    public void a(String s, Call call, Response response) {
                        // The loading dialog is closed as soon as a body arrives, before it is
                        // parsed.
                        dialog.dismiss();
                        try {
                            JSONObject obj = new JSONObject(s);
                            String errorCode = obj.getString("err_code");
                            // Only err_code "0" hands the "data" object, as a JSON string, to
                            // Pingpp.createPayment. The button stays disabled until
                            // onActivityResult.
                            if ("0".equals(errorCode)) { // 获取支付凭证成功
                                JSONObject data = obj.getJSONObject("data");
                                Pingpp.createPayment(RechargeActivity.this, data.toString());
                            } else if ("41005".equals(errorCode)) {     // 缺少 recharge_amount 参数
                                LogUtil2.info("RechargeActivity", "缺少 recharge_amount 参数");
                                ToastUtils.show("~获取支付凭证失败,请重试~");
                                rechargeButton.setEnabled(true);
                            } else if ("41006".equals(errorCode)) { // 缺少 channel 参数
                                LogUtil2.info("RechargeActivity", "缺少 channel 参数");
                                ToastUtils.show("~获取支付凭证失败,请重试~");
                                rechargeButton.setEnabled(true);
                            } else if ("40013".equals(errorCode)) { // 不合法的 recharge_amount 参数
                                LogUtil2.info("RechargeActivity", "不合法的 recharge_amount 参数");
                                ToastUtils.show("~获取支付凭证失败,请重试~");
                                rechargeButton.setEnabled(true);
                            } else {
                                // For any other code, the server's err_msg is shown between
                                // tildes, and the button is enabled for another attempt.
                                LogUtil2.info("RechargeActivity", obj.getString("err_msg"));
                                ToastUtils.show("~" + obj.getString("err_msg") + "~");
                                rechargeButton.setEnabled(true);
                            }
                        } catch (JSONException e) {
                            // If the body cannot be parsed, the button is re-enabled and a
                            // failure message is shown.
                            ToastUtils.show("~获取支付凭证失败,请重试~");
                            rechargeButton.setEnabled(true);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void a(Call call, Response response, Exception e) {
                        // The parent handling runs first; then the dialog is closed, the button
                        // re-enabled, and the message chosen by whether the device is online.
                        super.a(call, response, e);
                        dialog.dismiss();
                        rechargeButton.setEnabled(true);
                        if (!NetworkUtils.isConnected(RechargeActivity.this)) {
                            ToastUtils.showRes(R.string.network_exception_tip);
                        } else {
                            LogUtil2.info("RechargeActivity", "请求失败" + e);
                            ToastUtils.showRes(R.string.request_netword_failure_tips1);
                        }
                    }
                });
    }

    /**
     * @param requestCode 请求标识码
     * @param resultCode  响应码
     * @param data        数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored here.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) { // 如果是从支付界面跳回来的
            if (resultCode == Activity.RESULT_OK) {
                // The button is re-enabled only when the result code is RESULT_OK; the pay_result
                // extra then picks the message.
                rechargeButton.setEnabled(true);
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
                LogUtil2.info("RechargeActivity", result + " ---- " + errorMsg + " ---- " + extraMsg);
                if ("success".equals(result)) { // 支付成功
                    // A "success" result closes this page at once. The fail, cancel and invalid
                    // results, and any unknown one, keep it open with a toast.
                    closeActivity(this);
                } else if ("fail".equals(result)) {
                    ToastUtils.show("支付失败");
                } else if ("cancel".equals(result)) {
                    ToastUtils.show("取消支付");
                } else if ("invalid".equals(result)) {
                    ToastUtils.show("支付插件未安装");
                } else {
                    ToastUtils.show("支付失败");
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        closeActivity(this);
    }

    @Override
    public void onOptionSelected(int pos, RechargeOption option) {
        // The text is cleared first. If the field has focus, the watcher callbacks this fires zero
        // selectedSpend and disable the button, and the lines below then override both.
        rechargeEdit.setText("");
        KeyboardUtil.hideSoftInput(rechargeEdit, this);
        customAmount = 0;
        rechargeButton.setEnabled(true);
        if (option != null) {
            // A null option leaves the button enabled but changes neither selectedSpend nor the
            // checked state.
            selectedSpend = option.spend;
            amountText.setText(selectedSpend + getResources().getString(R.string.quote_list_price_unit));
            for (RechargeOption item : options) {
                // Options are matched by spend, so the one whose spend equals the selection is
                // checked and every other one is unchecked.
                if (item.spend == selectedSpend) {
                    item.isChecked = true;
                } else {
                    item.isChecked = false;
                }
            }
            optionsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // The focus check keeps programmatic changes, such as the clearing in onOptionSelected
        // while the field is unfocused, from undoing an option selection.
        if (rechargeEdit.hasFocus()) {
            // Typing into the field drops any option selection, so the button sends the typed
            // amount instead.
            if (selectedSpend != 0) {
                for (RechargeOption item : options) {
                    item.isChecked = false;
                }
                optionsAdapter.notifyDataSetChanged();
                selectedSpend = 0;
            }
            // This reads the text before the edit. Typing "1" and then "15" makes this pass see
            // "1", and afterTextChanged then sees "15".
            String sAmount = rechargeEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(sAmount)) {
                customAmount = Integer.parseInt(sAmount);
                if (customAmount < 10) {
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

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Like beforeTextChanged, this acts only while the field has focus, so the clearing in
        // onOptionSelected does not reset customAmount unless the field is focused.
        if (rechargeEdit.hasFocus()) {
            String sAmount = rechargeEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(sAmount)) {
                customAmount = Integer.parseInt(sAmount);
                amountText.setText(customAmount + getResources().getString(R.string.quote_list_price_unit));
                // Amounts below 10 keep the button disabled. For example, "9" disables it and "10"
                // enables it, while amountText shows the number either way.
                if (customAmount < 10) {
                    rechargeButton.setEnabled(false);
                } else {
                    rechargeButton.setEnabled(true);
                }
            } else {
                // An emptied field resets customAmount to 0, so the button's empty check prompts
                // for an amount again.
                customAmount = 0;
                rechargeButton.setEnabled(false);
            }
        }
    }
}
