/*
 * Runs a top-up screen: the user picks one of three preset amounts in a grid or types an amount,
 * picks the WeChat or Alipay channel, then posts the amount and channel to the recharge URL with
 * the stored token. When err_code is "0", the returned data object goes to Pingpp.createPayment,
 * and the outcome returns through onActivityResult. The grid pick (selectedSpend) and the typed
 * amount (inputAmount) are kept apart: choosing an option clears the text, and typing clears every
 * grid check. The recharge button starts disabled, turns on only for a pick or a typed amount from
 * 10 to 100, goes off while a request runs, and comes back on after any failure or a payment
 * result.
 */
package com.norvarel.lansarex.delete;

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
import com.norvarel.lansarex.net.bean.user.RechargeOptionsBean;
import com.norvarel.lansarex.ui.adapter.RechargeOptionAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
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
import com.pingplusplus.android.Pingpp;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述： 充值页面
 */
public class RechargeActivity extends BaseActivity implements TextWatcher, View.OnClickListener, RechargeOptionAdapter.OnRechargeOptionClickListener {

    /**
     * Preset grid amounts; all lie inside the 10 to 100 range allowed for typed input, so picking
     * one always enables the button.
     */
    private static final int[] AMOUNT_OPTIONS = {20, 50, 100};
    private ImageView backButton;
    private EditText amountEditText;
    private NoConflictGridView optionsGrid;
    private RelativeLayout wxWayLayout;
    private RelativeLayout zfbWayLayout;
    private ImageView wxCheckedIcon;
    private ImageView zfbCheckedIcon;
    private Button rechargeButton;
    /**
     * 支付方式
     */
    private int paymentChannelIndex = 0;
    /**
     * 第三方支付渠道    微信:wx  支付宝:alipay
     */
    private String paymentChannel = "wx";
    private RechargeOptionAdapter optionAdapter;
    private List<RechargeOptionsBean> options;  //数据源
    private TextView amountText;
    private TextView protocolText;
    /**
     * Amount of the checked grid option, or 0 when none is checked; the recharge click prefers it
     * over inputAmount.
     */
    private int selectedSpend;
    /**
     * Last parsed typed amount, or 0 when the field is empty or a grid option was chosen.
     */
    private int inputAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        // Order matters: initViews creates the list and adapter that initRechargeOptions fills and
        // that setListeners registers on.
        initViews();
        initRechargeOptions();
        setListeners();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        options = new ArrayList<>();
        optionAdapter = new RechargeOptionAdapter(this, options);
        backButton = (ImageView) findViewTyped(R.id.mine_recharge_iv_back);
        amountEditText = (EditText) findViewTyped(R.id.mine_recharge_et_recharge);
        optionsGrid = (NoConflictGridView) findViewTyped(R.id.mine_recharge_ncgv_options);
        wxWayLayout = (RelativeLayout) findViewTyped(R.id.mine_recharge_rl_wx_way);
        zfbWayLayout = (RelativeLayout) findViewTyped(R.id.mine_recharge_rl_zfb_way);
        wxCheckedIcon = (ImageView) findViewTyped(R.id.mine_recharge_iv_checked_wx);
        zfbCheckedIcon = (ImageView) findViewTyped(R.id.mine_recharge_iv_checked_zfb);
        rechargeButton = (Button) findViewTyped(R.id.mine_recharge_bt_recharge);
        // Stays off until an option is picked or a typed amount passes the 10 to 100 check.
        rechargeButton.setEnabled(false);
        amountText = (TextView) findViewTyped(R.id.mine_recharge_tv_amount);
        protocolText = (TextView) findViewTyped(R.id.mine_recharge_tv_protocol);

        //默认选择微信支付
        paymentChannelIndex = 0;
        paymentChannel = "wx";
        wxCheckedIcon.setSelected(true);
        zfbCheckedIcon.setSelected(false);
        optionsGrid.setAdapter(optionAdapter);
    }

    /**
     * 添加充值选项
     */
    private void initRechargeOptions() {
        // Each preset becomes an unchecked bean, so no option is selected when the screen opens.
        for (int i = 0; i < AMOUNT_OPTIONS.length; i++) { //特定价位数
            RechargeOptionsBean optionBean = new RechargeOptionsBean(false, AMOUNT_OPTIONS[i]);
            options.add(optionBean); //添加数据源
        }
        optionAdapter.notifyDataSetChanged(); //通知网格适配器，数据有变化
    }

    /**
     * 设置监听
     */
    private void setListeners() {
        backButton.setOnClickListener(this);
        zfbWayLayout.setOnClickListener(this);
        wxWayLayout.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
        optionAdapter.setClickListener(this);
        amountEditText.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_recharge_rl_wx_way:  //微信支付
                paymentChannelIndex = 0;
                paymentChannel = "wx";
                wxCheckedIcon.setSelected(true);
                zfbCheckedIcon.setSelected(false);
                LogUtils.printLong("RechargeActivity", paymentChannelIndex + "----WXFLAG");
                break;
            case R.id.mine_recharge_iv_back:  //返回
                finishActivityWithSlide(this);
                break;
            case R.id.mine_recharge_rl_zfb_way:  //支付宝支付
                paymentChannelIndex = 1;
                paymentChannel = "alipay";
                wxCheckedIcon.setSelected(false);
                zfbCheckedIcon.setSelected(true);
                LogUtils.printLong("RechargeActivity", paymentChannelIndex + "----ZFBFLAG");
                break;
            case R.id.mine_recharge_bt_recharge:  //充值
                //判断充值数额
                if (selectedSpend == 0 && inputAmount == 0) {
                    ToastUtils.show("请选择充值金额");
                    return;
                }
                // A grid pick wins; with selectedSpend 50 and inputAmount 0, 50 is sent. The
                // button is disabled before the call so a second tap cannot start a parallel
                // request.
                if (selectedSpend != 0) {
                    rechargeButton.setEnabled(false);
                    startPayment(selectedSpend);  //开始支付
                    return;
                }
                if (inputAmount != 0) {
                    rechargeButton.setEnabled(false);
                    startPayment(inputAmount);  //开始支付
                }
                break;
        }
    }

    /**
     * 充值金额和选择支付渠道完毕后开始充值
     */
    private void startPayment(int rechargeAmount) {
        // The dialog opens before the request and is dismissed in both the success and the error
        // callback.
        final Dialog dialog = DialogHelper.createTipDialog(this, "请求支付中...");
        dialog.show();
        // Posts recharge_amount and channel with a "Token" Authorization header read from SpUtils;
        // connect, read and write timeouts are each 20000 ms.
        OkGo.post(UrlConstants.moneyRecharge)
                .connTimeOut(20000L)
                .readTimeOut(20000L)
                .writeTimeOut(20000L)
                .headers("Authorization", "Token " + SpUtils.getString(this, ExtraKeys.userToken))
                .params("recharge_amount", rechargeAmount)
                .params("channel", paymentChannel)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        dialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String errCode = jsonObject.getString("err_code");
                            // Only "0" goes on to payment: the data object's JSON text is handed
                            // to Pingpp.createPayment, and the button stays disabled until
                            // onActivityResult.
                            if ("0".equals(errCode)) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                Pingpp.createPayment(RechargeActivity.this, data.toString());
                            } else if ("41005".equals(errCode)) {
                                LogUtils.printLong("RechargeActivity", "缺少 recharge_amount 参数");
                                ToastUtils.show("~获取支付凭证失败,请重试~");
                                rechargeButton.setEnabled(true);
                            } else if ("41006".equals(errCode)) {
                                LogUtils.printLong("RechargeActivity", "缺少 channel 参数");
                                ToastUtils.show("~获取支付凭证失败,请重试~");
                                rechargeButton.setEnabled(true);
                            } else if ("40013".equals(errCode)) {
                                LogUtils.printLong("RechargeActivity", "不合法的 recharge_amount 参数");
                                ToastUtils.show("~获取支付凭证失败,请重试~");
                                rechargeButton.setEnabled(true);
                            } else {
                                LogUtils.printLong("RechargeActivity", jsonObject.getString("err_msg"));
                                ToastUtils.show("~" + jsonObject.getString("err_msg") + "~");
                                rechargeButton.setEnabled(true);
                            }
                        } catch (JSONException e) {
                            ToastUtils.show("~获取支付凭证失败,请重试~");
                            rechargeButton.setEnabled(true);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        dialog.dismiss();
                        rechargeButton.setEnabled(true);
                        // The connectivity check chooses the toast: a no-network message versus a
                        // generic request-failure message.
                        if (!NetworkStateUtils.isNetworkAvailable(RechargeActivity.this)) {
                            ToastUtils.showResource(R.string.network_exception_tip);
                        } else {
                            LogUtils.printLong("RechargeActivity", "请求失败" + e);
                            ToastUtils.showResource(R.string.request_netword_failure_tips1);
                        }
                    }
                });
    }


    /**
     * 接受到支付的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //支付页面返回处理   接收支付结果
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK) {
            rechargeButton.setEnabled(true);
            String result = data.getExtras().getString("pay_result");
            String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
            String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
            LogUtils.printLong("RechargeActivity", result + " ---- " + errorMsg + " ---- " + extraMsg);
            // "success" closes the screen; "fail", "cancel", "invalid" and any other value show a
            // toast and keep the screen open for another try.
            if ("success".equals(result)) {
                finishActivityWithSlide(this);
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

    @Override
    public void onBackPressed() {
        finishActivityWithSlide(this);
    }

    @Override
    public void onItemClick(int position, RechargeOptionsBean optionBean) { //选择充值选项时点击
        // The text is cleared before selectedSpend is assigned, so if the field still has focus,
        // the watcher's reset of selectedSpend runs first and cannot undo the new pick.
        amountEditText.setText(""); //清空文本框
        CommonUtils.hideKeyboard(amountEditText, this);  //隐藏键盘
        inputAmount = 0;
        rechargeButton.setEnabled(true);
        if (optionBean != null) { //保证数据源不为空
            selectedSpend = optionBean.spend;
            amountText.setText(selectedSpend + getResources().getString(R.string.quote_list_price_unit));
            //遍历所有数据,点中的item选中（isChecked=true）,未点中的未选中，按钮可用
            for (RechargeOptionsBean bean : options) {
                if (bean.spend == selectedSpend) {
                    bean.isChecked = true;
                } else {
                    bean.isChecked = false;
                }
            }
            optionAdapter.notifyDataSetChanged();   //通知网格适配器数据有变化
        }
    }

    //文本框状态改变前
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //判断当前的输入框处于选中的状态
        if (amountEditText.hasFocus()) {
            //防止用户输入的时候网格中存在选中的状态
            if (selectedSpend != 0) {
                selectedSpend = 0;
                //遍历所有数据，将选中的状态设置为false
                for (RechargeOptionsBean bean : options) {
                    bean.isChecked = false;
                }
                optionAdapter.notifyDataSetChanged();   //通知网格适配器数据有变化
            }
            // This reads the text before the pending edit is applied, so the button state set here
            // reflects the old value; afterTextChanged recomputes it from the new text.
            String rechargeNumber = amountEditText.getText().toString().trim();
            if (!TextUtils.isEmpty(rechargeNumber)) { //判断文本框是否为空
                inputAmount = Integer.parseInt(rechargeNumber);
                // The valid range is 10 to 100 inclusive; for example, 5 or 150 disables the
                // button.
                if (inputAmount < 10 || inputAmount > 100) {
                    rechargeButton.setEnabled(false);  //充值按钮设置不可点击
                } else {
                    rechargeButton.setEnabled(true);  //充值按钮设置为可点击
                }
            } else {
                rechargeButton.setEnabled(false);
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    //文本框状态改变后
    @Override
    public void afterTextChanged(Editable s) {
        //判断当前的输入框处于选中的状态
        if (amountEditText.hasFocus()) {
            String rechargeNumber = amountEditText.getText().toString().trim();
            if (!TextUtils.isEmpty(rechargeNumber)) { //判断文本框是否为空
                inputAmount = Integer.parseInt(rechargeNumber);
                amountText.setText(inputAmount + getResources().getString(R.string.quote_list_price_unit));
                if (inputAmount < 10 || inputAmount > 100) {
                    rechargeButton.setEnabled(false);
                } else {
                    rechargeButton.setEnabled(true);
                }

                // Clamps the amount: typing 150 shows the toast, rewrites the field to "100" and
                // moves the cursor to the end. The rewrite runs this watcher again with 100, which
                // is in range and turns the button back on.
                if (inputAmount > 100) { //超过100时
                    ToastUtils.show("充值金额不能超过100元");
                    amountEditText.setText("100");  //文本框显示改为100
                    inputAmount = 100;
                    amountEditText.setSelection(amountEditText.getText().toString().trim().length());
                }
            } else { //文本框为空
                // An empty field resets inputAmount, so the recharge click sees no typed amount,
                // and the label shows 0 with the unit.
                inputAmount = 0;
                amountText.setText(inputAmount + getResources().getString(R.string.quote_list_price_unit));
            }
        }
    }

}
