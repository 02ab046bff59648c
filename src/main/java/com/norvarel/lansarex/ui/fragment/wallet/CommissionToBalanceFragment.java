/*
 * Lets the user move commission into the account balance. Creating the view fetches the commission
 * withdrawal figures with withdrawal_source "commission". The status view then shows loading,
 * content, empty, no-network or error, and the retry button and refreshData repeat that fetch. The
 * returned availableBalance is the cap that the text watcher checks as the user types and that
 * confirmTransfer checks again. Only then does confirmTransfer open a confirm dialog, whose
 * confirm posts an "into" action to the balance endpoint and opens the result screen when data
 * comes back.
 */
package com.norvarel.lansarex.ui.fragment.wallet;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.bean.wallet.AddCreditCardInitData;
import com.norvarel.lansarex.net.bean.wallet.WithdrawDepositResponseData;
import com.norvarel.lansarex.net.bean.wallet.post.WithdrawJsonBean;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.DialogCallback;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.wallet.FundDealResultActivity;
import com.norvarel.lansarex.ui.base.BaseFragment;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 佣金转入余额
 */
public class CommissionToBalanceFragment extends BaseFragment implements TextWatcher, View.OnClickListener {

    //根布局
    private View rootView;

    //输入金额
    private EditText amountEditText;
    //可用金额提示
    private TextView amountTextView;

    //全部按钮
    private TextView allButton;
    //确认按钮
    private Button confirmButton;

    //状态展示视图
    private MultipleStatusView statusView;

    //可用余额
    private double availableBalance;
    //输入转换金额
    private double transferAmount;

    /**
     * Inflates the layout into rootView before calling initViews, because every view lookup there
     * goes through rootView.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_commission_to_balance, container, false);
        initViews();
        return rootView;
    }

    /**
     * Binds listeners before the first load, so the retry listener is already in place if that
     * load fails.
     */
    private void initViews() {
        amountEditText = (EditText) rootView.findViewById(R.id.transfer_et_money);
        amountTextView = (TextView) rootView.findViewById(R.id.transfer_tv_amount);

        allButton = (TextView) rootView.findViewById(R.id.transfer_tv_all);
        confirmButton = (Button) rootView.findViewById(R.id.transfer_bt_confirm);

        statusView = (MultipleStatusView) rootView.findViewById(R.id.transfer_status_view);

        bindListeners();

        loadBalance();
    }

    private void bindListeners() {
        allButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        amountEditText.addTextChangedListener(this);

        // Retry reruns the same balance request, which puts the status view back into loading.
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBalance();
            }
        });
    }

    /**
     * A refresh refetches the figures, and showBalance then clears any amount already typed.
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

        // The TypeToken keeps the generic type so the callback can build a
        // BaseResponseBean<AddCreditCardInitData>; the request asks for commission figures only.
        HashMap<String, String> params = new HashMap<>();
        params.put("withdrawal_source", "commission");

        HttpRequests.getWithParams(getContext(), UrlConstants.withdrawalIncome, params, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object originBean, Call call, Response response) {
                // The unchecked cast relies on the type handed to ExceptionCallback matching this
                // generic type.
                BaseResponseBean<AddCreditCardInitData> responseBean = (BaseResponseBean<AddCreditCardInitData>) originBean;
                handleBalanceResponse(responseBean, call, response);
            }

            public void handleBalanceResponse(BaseResponseBean<AddCreditCardInitData> responseBean, Call call, Response response) {
                AddCreditCardInitData initData = responseBean.data;
                // A response with null data shows the empty state, not the error state.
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
                LogUtils.printLong("CommissionToBalanceFragment", exception.getLocalizedMessage());
                // After a failure the network is checked: with no connection the no-network view
                // is shown, otherwise the server's message is toasted and the error view is shown.
                if (!NetworkStateUtils.isNetworkAvailable(CommissionToBalanceFragment.this.getContext())) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                    statusView.showNoNetwork();
                } else {
                    LogUtils.printLong("CommissionToBalanceFragment", "请求失败" + exception);
                    ToastUtils.show(exception.getError().getMessage());
                    statusView.showError();
                }
            }
        });
    }

    /**
     * Stores the cap and clears the input. The label concatenates the double directly, so 12.5
     * shows "12.5" and 100 shows "100.0". A balance of 0 or less disables the All button and greys
     * it out; anything above 0 enables it in orange.
     */
    private void showBalance(AddCreditCardInitData initData) {
        this.availableBalance = initData.available_withdrawal_balance;

        amountEditText.setText("");
        amountTextView.setText("可转出金额：" + availableBalance + "元");
        amountTextView.setTextColor(getResources().getColor(R.color.text_color_666666));

        if (availableBalance <= 0) {
            allButton.setEnabled(false);
            allButton.setTextColor(getResources().getColor(R.color.text_color_999999));
        } else {
            allButton.setEnabled(true);
            allButton.setTextColor(getResources().getColor(R.color.text_color_FFA200));
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.transfer_tv_all:
                // Fills the field with the cap as text, for example 100 becomes "100.0", which
                // parses back to exactly 100, so the cap check in confirmTransfer passes. The
                // cursor is moved to the end, and transferAmount is set directly because
                // afterTextChanged ignores edits while the field lacks focus.
                amountEditText.setText(availableBalance + "");
                String inputAmount = amountEditText.getText().toString().trim();
                amountEditText.setSelection(TextUtils.isEmpty(inputAmount) ? 0 : inputAmount.length());
                transferAmount = availableBalance;
                break;

            case R.id.transfer_bt_confirm:
                confirmTransfer();
                break;

            default:
                break;
        }
    }

    /**
     * Reparses the field text instead of reading transferAmount. Empty or unparsable text gets the
     * same prompt. With a cap of 50, "60" is refused and "50" opens the confirm dialog.
     */
    private void confirmTransfer() {
        final String amountString = amountEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(amountString)) {
            // Declared final so the dialog's listener can capture the parsed amount.
            final double amount;
            try {
                amount = Double.parseDouble(amountString);
            } catch (NumberFormatException e) {
                ToastUtils.show("请输入金额");
                return;
            }
            if (amount > availableBalance) {
                ToastUtils.show("您输入的金额超过最大可转出金额");
            } else {
                DialogHelper.createCustomConfirmDialog(
                        getContext(),
                        "温馨提示",
                        "您确定转出" + amount + "元到余额吗？",
                        "",
                        "",
                        new DialogHelper.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // The transfer request is sent only after the user confirms in the
                                // dialog.
                                transfer(amount);
                            }
                        }).show();
            }
        } else {
            ToastUtils.show("请输入金额");
        }
    }

    /**
     * Wraps the amount in a WithdrawJsonBean under action "into", serializes it with Gson, logs
     * the JSON, and posts it to the balance endpoint behind a progress dialog.
     */
    private void transfer(double amount) {
        ActionRequest<WithdrawJsonBean> actionRequest = new ActionRequest<>(
                new WithdrawJsonBean(amount), "into"
        );
        String json = new Gson().toJson(actionRequest);
        LogUtils.printLong("CommissionToBalanceFragment", json);

        // 返回数据类型
        Type type = new TypeToken<BaseResponseBean<WithdrawDepositResponseData>>() {
        }.getType();

        HttpRequests.postUrl(getContext(), UrlConstants.balance, json, new DialogCallback(getActivity(), type, "正在转出到余额中...") {
            @Override
            public void onSuccess(Object originBean, Call call, Response response) {
                BaseResponseBean<WithdrawDepositResponseData> result = (BaseResponseBean<WithdrawDepositResponseData>) originBean;
                handleTransferResponse(result, call, response);
            }

            public void handleTransferResponse(BaseResponseBean<WithdrawDepositResponseData> result, Call call, Response response) {
                WithdrawDepositResponseData transferResponseData = result.data;
                // A toast and the result screen appear only when data is non-null; null data ends
                // the call with no feedback.
                if (transferResponseData != null) {
                    ToastUtils.show("转出成功");
                    FundDealResultActivity.start(CommissionToBalanceFragment.this.getContext(), transferResponseData);
                }
            }

            @Override
            public void onDataOrNetError(ApiException exception) {
                // Failures only toast the server's error message and leave the input as it is.
                ToastUtils.show(exception.getError().getMessage());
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
     * Acts only while the field has focus. Text that will not parse counts as 0. With a cap of 20,
     * typing "25" turns the label red and "15" restores the normal label; either way
     * transferAmount follows the parsed value, and empty text resets it to 0.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (amountEditText.isFocused()) {
            String amountString = amountEditText.getText().toString().trim();
            if (!TextUtils.isEmpty(amountString)) {
                double amount;
                try {
                    amount = Double.parseDouble(amountString);
                } catch (NumberFormatException e) {
                    amount = 0.00;
                }
                if (amount > availableBalance) {
                    amountTextView.setText("金额已超出可转出金额");
                    amountTextView.setTextColor(getResources().getColor(R.color.text_color_red1));
                } else {
                    amountTextView.setText("可转出金额：" + availableBalance + " 元");
                    amountTextView.setTextColor(getResources().getColor(R.color.text_color_666666));
                }
                transferAmount = amount;
            } else {
                amountTextView.setText("可转出金额：" + availableBalance + " 元");
                amountTextView.setTextColor(getResources().getColor(R.color.text_color_666666));
                transferAmount = 0.00;
            }
        }

    }
}
