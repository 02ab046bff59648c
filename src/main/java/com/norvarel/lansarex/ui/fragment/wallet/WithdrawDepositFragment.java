/*
 * Withdraws funds to a bank card, from commission when source is 1 and from balance otherwise. The
 * source comes from the arguments set in newInstance. loadBalance fetches the cap, the minimum,
 * the fee rate, the authentication flag and any bound card, and showBalance fills the screen and
 * picks a card. The card can change later through the result of request 10008, and a broadcast
 * makes the screen reload. Confirm checks the card, the amount, the cap and the minimum, then
 * sends an SMS code to the card's phone. It opens a code dialog whose completion posts a
 * "withdrawal" action carrying the amount that the text watcher last stored.
 */
package com.norvarel.lansarex.ui.fragment.wallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.bean.wallet.AddCreditCardInitData;
import com.norvarel.lansarex.net.bean.wallet.CreditCardDetailData;
import com.norvarel.lansarex.net.bean.wallet.WithdrawDepositResponseData;
import com.norvarel.lansarex.net.bean.wallet.post.WithdrawJsonBean;
import com.norvarel.lansarex.net.request.AuthRequest;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.DialogCallback;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.wallet.AddCreditCardActivity;
import com.norvarel.lansarex.ui.activity.wallet.FundDealResultActivity;
import com.norvarel.lansarex.ui.activity.wallet.MineCreditCardActivity;
import com.norvarel.lansarex.ui.base.BaseFragment;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.bottomDialog.IdentifyingCodeDialog;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 提现至银行卡
 */
public class WithdrawDepositFragment extends BaseFragment implements TextWatcher, View.OnClickListener {

    //根布局
    private View rootView;

    //提现来源
    private int source;

    //选择布局
    private RelativeLayout chooseLayout;
    //选择文字提示
    private TextView chooseText;
    //选择图标
    private ImageView chooseIcon;
    //可提现余额
    private TextView amountTipText;
    //全部
    private TextView allButton;
    //提现规则
    private TextView tipText;
    //提现金额
    private EditText amountEditText;
    //确认提现
    private Button confirmButton;
    //状态视图
    private MultipleStatusView statusView;

    //可提现余额
    private double availableBalance;
    //手续费率
    private double feeRate;
    //是否认证
    private int isAuthenticated;
    //添加卡片成功广播接收器
    private AddCardSuccessReceiver addCardReceiver;
    //银行卡信息
    CreditCardDetailData bankCard;
    //提现手机号
    private String phone;
    //银行卡ID
    private String cardId;
    //提现金额
    private double withdrawAmount;

    //验证码提示窗口
    private IdentifyingCodeDialog verifyDialog;
    //授权操作辅助类
    private AuthRequest verifyHelper;
    //请求初始化数据
    private AddCreditCardInitData initData;

    /**
     * 传入资金类型，创建对象
     */
    public static WithdrawDepositFragment newInstance(int sourceType) {
        // The source type is stored under capitalTypeKey, and createView reads it back from there.
        Bundle bundle = new Bundle();
        WithdrawDepositFragment fragment = new WithdrawDepositFragment();
        bundle.putInt(ExtraKeys.capitalTypeKey, sourceType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_withdraw_deposit, container, false);

        // With no arguments, source stays 0 and the screen works on balance.
        Bundle bundle = getArguments();
        if (bundle != null) {
            source = bundle.getInt(ExtraKeys.capitalTypeKey, 0);
        }

        initViews();
        return rootView;
    }

    private void initViews() {
        chooseLayout = (RelativeLayout) rootView.findViewById(R.id.withdraw_deposit_rl_choose);
        chooseText = (TextView) rootView.findViewById(R.id.withdraw_deposit_tv_choose);
        chooseIcon = (ImageView) rootView.findViewById(R.id.withdraw_deposit_iv_choose);
        amountTipText = (TextView) rootView.findViewById(R.id.withdraw_deposit_tv_amount);
        allButton = (TextView) rootView.findViewById(R.id.withdraw_deposit_tv_all);
        tipText = (TextView) rootView.findViewById(R.id.withdraw_deposit_tv_tip);
        amountEditText = (EditText) rootView.findViewById(R.id.withdraw_deposit_et_amount);
        confirmButton = (Button) rootView.findViewById(R.id.withdraw_deposit_bt_confirm);
        statusView = (MultipleStatusView) rootView.findViewById(R.id.withdraw_deposit_status_view);

        // If createView runs again, the earlier receiver is unregistered first, so the activity
        // holds at most one registration from this fragment; onDestroy removes the last one.
        if (addCardReceiver != null) {
            getActivity().unregisterReceiver(addCardReceiver);
        }
        addCardReceiver = new AddCardSuccessReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ActionKeys.finishCurrentActivityAction);
        // The receiver is registered on the host activity for this single action, and it reloads
        // the figures when the action arrives.
        getActivity().registerReceiver(addCardReceiver, intentFilter);

        bindListeners();

        //请求钱包余额
        loadBalance();
    }

    /**
     * A refresh reruns the same request as the first load and the retry button.
     */
    @Override
    public void refreshData() {
        loadBalance();
    }

    private void loadBalance() {
        statusView.showLoading();

        //请求钱包余额
        Type type = new TypeToken<BaseResponseBean<AddCreditCardInitData>>() {
        }.getType();

        // Source 1 maps to "commission" and any other value to "balance", the same mapping
        // submitWithdraw uses in its request body.
        HashMap<String, String> params = new HashMap<>();
        if (source == 1) {
            params.put("withdrawal_source", "commission");
        } else {
            params.put("withdrawal_source", "balance");
        }

        HttpRequests.getWithParams(getContext(), UrlConstants.withdrawalIncome, params, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object originBean, Call call, Response response) {
                BaseResponseBean<AddCreditCardInitData> responseBean = (BaseResponseBean<AddCreditCardInitData>) originBean;
                handleBalanceResponse(responseBean, call, response);
            }

            public void handleBalanceResponse(BaseResponseBean<AddCreditCardInitData> responseBean, Call call, Response response) {
                // showBalance copies this response data into the fragment's initData field, which
                // the minimum-amount check reads later.
                AddCreditCardInitData initData = responseBean.data;
                if (initData != null) {
                    //展示数据
                    showBalance(initData);

                    //改变状态
                    statusView.showContent();
                } else {
                    statusView.showEmpty();
                }
            }

            @Override
            public void onDataOrNetError(ApiException exception) {
                LogUtils.printLong("WithdrawDepositFragment", exception.getLocalizedMessage());
                // With no connection the no-network view is shown; otherwise the server's message
                // is toasted and the error view is shown.
                if (!NetworkStateUtils.isNetworkAvailable(WithdrawDepositFragment.this.getContext())) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                    statusView.showNoNetwork();
                } else {
                    LogUtils.printLong("WithdrawDepositFragment", "请求失败" + exception);
                    ToastUtils.show(exception.getError().getMessage());
                    statusView.showError();
                }
            }
        });
    }

    /**
     * Caches the whole response and pulls out the cap, the fee rate, the authentication flag and
     * the bound card for later checks.
     */
    private void showBalance(AddCreditCardInitData initData) {
        this.initData = initData;

        isAuthenticated = initData.is_authenticated;
        availableBalance = initData.available_withdrawal_balance;
        String feeDes = initData.fee_des;
        feeRate = initData.fee_rate;
        bankCard = initData.bankcard_info;

        amountTipText.setText("可提现金额：" + availableBalance + "元");
        amountTipText.setTextColor(getResources().getColor(R.color.text_color_666666));

        // An unauthenticated user sees an add-card prompt. Otherwise the card from the response is
        // used only while no card has been chosen yet (cardId is empty), so a reload after the
        // user picks a different card keeps that pick.
        if (isAuthenticated == 0) {
            chooseIcon.setImageResource(R.drawable.credit_card_icon_normal);
            chooseText.setText("点击添加银行卡");
        } else {
            if (bankCard != null && TextUtils.isEmpty(cardId)) {
                String bankName = bankCard.bank_name;
                String bankImage = bankCard.small_image;
                phone = bankCard.phone_number;
                cardId = bankCard.id;

                chooseText.setText(TextUtils.isEmpty(bankName) ? "未知" : bankName);

                ImageHelper.loadPngImage(
                        getContext(),
                        chooseIcon,
                        bankImage,
                        true,
                        0
                );
            }
        }

        // A cap of 0 or less disables the All button and greys it out; anything above 0 enables it
        // in orange.
        if (availableBalance <= 0) {
            allButton.setEnabled(false);
            allButton.setTextColor(getResources().getColor(R.color.text_color_999999));
        } else {
            allButton.setEnabled(true);
            allButton.setTextColor(getResources().getColor(R.color.text_color_FFA200));
        }

        // The rule text shown under the input comes from the server as it is.
        tipText.setText(initData.withdrawal_tip);
    }

    private void bindListeners() {
        chooseLayout.setOnClickListener(this);
        allButton.setOnClickListener(this);
        amountEditText.addTextChangedListener(this);
        confirmButton.setOnClickListener(this);

        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBalance();
            }
        });
    }

    /**
     * Only request 10008, which matches the startForResult call in onClick, is handled. A non-null
     * card in the returned data replaces phone, cardId, the card name and the icon, whatever the
     * result code was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && requestCode == 10008) {
            CreditCardDetailData cardInfo = (CreditCardDetailData) data.getSerializableExtra(ExtraKeys.creditCardInfoKey);
            if (cardInfo != null) {
                String bankName = cardInfo.bank_name;
                String bankImage = cardInfo.small_image;
                phone = cardInfo.phone_number;
                cardId = cardInfo.id;

                chooseText.setText(TextUtils.isEmpty(bankName) ? "未知" : bankName);

                ImageHelper.loadPngImage(
                        getContext(),
                        chooseIcon,
                        bankImage,
                        true,
                        0
                );
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.withdraw_deposit_rl_choose:
                //选择银行卡
                if (isAuthenticated == 1) {
                    MineCreditCardActivity.startForResult(WithdrawDepositFragment.this, 10008);
                } else {
                    AddCreditCardActivity.start(getContext(), "");
                }
                break;

            case R.id.withdraw_deposit_tv_all:
                // setText fires afterTextChanged, which is not tied to focus here, so
                // withdrawAmount becomes the cap without being assigned in this branch.
                amountEditText.setText(availableBalance + "");
                String inputAmount = amountEditText.getText().toString().trim();
                amountEditText.setSelection(TextUtils.isEmpty(inputAmount) ? 0 : amountEditText.getText().toString().trim().length());
                break;

            case R.id.withdraw_deposit_bt_confirm:
                // Checks run in this order: card, empty text, parse, cap, minimum. With a cap of
                // 100 and a minimum of 10, "5" shows the minimum message, "150" the cap message,
                // and "50" starts the flow.
                if(TextUtils.isEmpty(cardId)) {
                    ToastUtils.show("请添加目标银行卡");
                    return;
                }

                String amountString = amountEditText.getText().toString().trim();
                if(TextUtils.isEmpty(amountString)) {
                    ToastUtils.show("请输入金额");
                } else {
                    // This parsed value is used only for the checks; submitWithdraw sends the
                    // withdrawAmount field that afterTextChanged keeps.
                    double withdrawAmount;
                    try {
                        withdrawAmount = Double.parseDouble(amountString);
                    } catch (NumberFormatException e) {
                        ToastUtils.show("请输入金额");
                        return;
                    }
                    if(withdrawAmount > availableBalance) {
                        ToastUtils.show("您输入的金额超过最大可转出金额");
                    } else {
                        if (withdrawAmount < initData.min_withdrawal_amount) {
                            ToastUtils.show("最小提现金额为：" + initData.min_withdrawal_amount);
                        } else {
                            startWithdrawFlow(phone);
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * 开启提现流程
     *
     * @param phone 手机号
     */
    private void startWithdrawFlow(String phone) {
        // A new AuthRequest sends the code to the card's phone, and the code dialog opens right
        // after, without waiting for that send to finish.
        verifyHelper = new AuthRequest();
        verifyHelper.sendVerifyCode(getActivity(), "WithdrawDepositFragment", phone);
        showVerifyDialog();
    }

    /**
     * 显示验证码弹窗
     */
    public void showVerifyDialog() {
        // An empty phone ends the flow with a toast. Otherwise the prompt shows only the last four
        // characters of the phone.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("当前数据出现问题，无法提现");
        } else {
            verifyDialog = new IdentifyingCodeDialog(getContext(), "已向您的尾号 "
                    + phone.substring(phone.length() - 4) + " 的手机发送验证码");
            verifyDialog.setListener(new IdentifyingCodeDialog.IdentifyingCodeListener() {
                @Override
                public void onComplete(String verifyCode) {
                    // Entering the full code submits the withdrawal; resend goes through
                    // requestVerifyCode rather than AuthRequest.
                    submitWithdraw(verifyCode);
                }

                @Override
                public void onResend() {
                    requestVerifyCode(phone);
                }
            });
            verifyDialog.show();
        }
    }

    //提交提现
    private void submitWithdraw(String verifyCode) {
        // The body carries the kept amount, the phone, the card id, the channel "unionpay", the
        // entered code, and the source name mapped the same way as in loadBalance.
        ActionRequest<WithdrawJsonBean> actionRequest = new ActionRequest<>();
        actionRequest.action = "withdrawal";
        actionRequest.data = new WithdrawJsonBean(
                withdrawAmount,
                phone,
                cardId,
                "unionpay",
                verifyCode,
                source == 1 ? "commission" : "balance"
        );
        String json = new Gson().toJson(actionRequest);
        LogUtils.printLong("WithdrawDepositFragment", json);

        Type type = new TypeToken<BaseResponseBean<WithdrawDepositResponseData>>() {
        }.getType();

        HttpRequests.postUrl(getContext(),
                UrlConstants.balance,
                json,
                new DialogCallback(getActivity(), type, "正在提现中...") {
                    @Override
                    public void onSuccess(Object originBean, Call call, Response response) {
                        BaseResponseBean<WithdrawDepositResponseData> responseBean = (BaseResponseBean<WithdrawDepositResponseData>) originBean;
                        handleWithdrawResponse(responseBean, call, response);
                    }

                    public void handleWithdrawResponse(BaseResponseBean<WithdrawDepositResponseData> responseBean, Call call, Response response) {
                        WithdrawDepositResponseData data = responseBean.data;
                        // Success closes the code dialog, opens the result screen and clears the
                        // input, and clearing it resets withdrawAmount to 0 through
                        // afterTextChanged.
                        if(verifyDialog != null && verifyDialog.isShowing()) {
                            verifyDialog.dismiss();
                        }

                        FundDealResultActivity.start(WithdrawDepositFragment.this.getContext(), data);
                        ToastUtils.show("提现成功");
                        amountEditText.setText("");
                    }

                    @Override
                    public void onRequestCancel() {
                        super.onRequestCancel();
                        // Cancelling the request only shows a toast; the code dialog and the input
                        // stay as they are.
                        ToastUtils.show("您取消了提现操作");
                    }

                    @Override
                    public void onDataOrNetError(ApiException exception) {
                        // A failure clears the entered code but leaves the dialog open, so the
                        // user can type the code again or ask for a new one.
                        if (verifyDialog != null) {
                            verifyDialog.clearCode();
                        }
                        ToastUtils.show(exception.getError().getMessage());
                    }
                });
    }

    //重新请求验证码
    private void requestVerifyCode(String phone) {
        // Posts the phone as "mobile" to the verification-code endpoint behind a progress dialog;
        // success only shows a toast.
        Type type = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        HttpRequests.postWithParams(getContext(), UrlConstants.sendVeriCode, params,
                new DialogCallback(getActivity(), type, "正在获取验证码...") {

                    @Override
                    public void onDataOrNetError(ApiException exception) {
                        ToastUtils.show(exception.getError().getMessage());
                    }

                    @Override
                    public void onSuccess(Object originBean, Call call, Response response) {
                        ToastUtils.showResource(R.string.get_verifycode_success);
                    }
                });
    }

    /**
     * Empty, like onTextChanged, because all handling happens in afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Runs on every change, focused or not. Text that will not parse counts as 0. Above the cap
     * the label turns red. For source 0 the label shows amount minus amount times feeRate to two
     * decimals, so 100 with a rate of 0.006 shows 99.40. Other sources show the cap instead.
     * withdrawAmount follows the parsed value, and empty text resets it to 0.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        String amountSting = amountEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(amountSting)) {
            double amount;
            try {
                amount = Double.parseDouble(amountSting);
            } catch (NumberFormatException e) {
                amount = 0;
            }
            if (amount > availableBalance) {
                amountTipText.setText("金额已超出提现金额");
                amountTipText.setTextColor(getResources().getColor(R.color.text_color_red1));
            } else {
                if (source == 0) {
                    double arrivalAmount = amount - (amount * feeRate);
                    amountTipText.setText("实际到账金额为" + String.format("%.2f", arrivalAmount) + "元");
                    amountTipText.setTextColor(getResources().getColor(R.color.text_color_666666));
                } else {
                    amountTipText.setText("可提现金额：" + availableBalance + " 元");
                    amountTipText.setTextColor(getResources().getColor(R.color.text_color_666666));
                }
            }
            withdrawAmount = amount;
        } else {
            amountTipText.setText("可提现金额：" + availableBalance + " 元");
            amountTipText.setTextColor(getResources().getColor(R.color.text_color_666666));
            withdrawAmount = 0.00;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the registration made in initViews so the host activity no longer delivers the
        // broadcast to this fragment.
        if (addCardReceiver != null) {
            getActivity().unregisterReceiver(addCardReceiver);
        }
    }

    /**
     * An inner, non-static class, so onReceive can call the enclosing fragment's loadBalance.
     */
    public class AddCardSuccessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // AddCreditCardActivity announces a bound card with this action
            if (ActionKeys.finishCurrentActivityAction.equals(intent.getAction())) {
                //刷新数据
                loadBalance();
            }
        }
    }
}
