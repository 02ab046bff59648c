/*
 * Shows one bound bank card, passed in the intent as a serializable CreditCardDetailData, and lets
 * the user unbind it. onCreate finds the views, then showCardDetail fills them and stores the card
 * id and phone number in fields. Tapping unbind opens a confirm dialog. Confirming sends a
 * verification code to the stored phone number and opens a code dialog. Entering the code calls
 * unbindCard, which closes the screen on success and clears the code on failure. Resending from
 * the dialog requests a new code.
 */
package com.norvarel.lansarex.ui.activity.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.bean.wallet.CreditCardDetailData;
import com.norvarel.lansarex.net.bean.wallet.post.BankcardVerifyJsonBean;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.DialogCallback;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.bottomDialog.IdentifyingCodeDialog;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 信用卡详情页
 */

public class CreditCardDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView nameText;
    private TextView numberText;
    private TextView bindTimeText;
    private TextView typeText;
    private TextView unbindText;

    /**
     * Null when the intent carried no card; then cardId and phoneNumber stay unset and the unbind
     * confirm only shows an error toast.
     */
    private CreditCardDetailData cardDetail;

    private String cardId; //解绑时的id字段

    private String phoneNumber; //绑定银行卡的手机号

    /**
     * Kept as a field so the unbind callbacks can dismiss it on success or clear its input on
     * failure.
     */
    private IdentifyingCodeDialog verifyDialog;

    public static void start(Context context, CreditCardDetailData data) {
        Intent starter = new Intent(context, CreditCardDetailActivity.class);
        starter.putExtra(ExtraKeys.creditCardInfoKey, data);
        if (context instanceof Activity) {
            context.startActivity(starter);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else
            context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_credit_card_detail);
        // Null if the extra is absent; showCardDetail checks for this.
        cardDetail = (CreditCardDetailData) getIntent().getSerializableExtra(ExtraKeys.creditCardInfoKey);

        // This only looks up the views. It must run before showCardDetail, which writes into
        // them.
        findViews();
        showCardDetail();
        setListeners();
    }

    private void findViews() {
        backButton = (ImageView) findViewTyped(R.id.card_detail_iv_back);
        nameText = (TextView) findViewTyped(R.id.card_detail_tv_name);
        numberText = (TextView) findViewTyped(R.id.card_detail_tv_number);
        bindTimeText = (TextView) findViewTyped(R.id.card_detail_tv_bind_time);
        typeText = (TextView) findViewTyped(R.id.card_detail_tv_type);
        unbindText = (TextView) findViewTyped(R.id.card_detail_tv_unbind);
    }

    private void showCardDetail() {
        if (cardDetail!=null) {
            String name = cardDetail.bank_name;
            String number = cardDetail.show_number;
            String bindTime = cardDetail.create_time;
            String type = cardDetail.card_type;
            cardId = cardDetail.id;
            phoneNumber = cardDetail.phone_number;
            // An empty or null field shows 未知 ("unknown"); the number gets a 尾号 prefix, so
            // show_number "1234" displays as "尾号: 1234".
            nameText.setText(TextUtils.isEmpty(name) ? "未知" : name);
            numberText.setText(TextUtils.isEmpty(number) ? "未知" : "尾号: " + number);
            bindTimeText.setText(TextUtils.isEmpty(bindTime) ? "未知" : bindTime);
            typeText.setText(TextUtils.isEmpty(type) ? "未知" : type);
        }
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        unbindText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.card_detail_iv_back:
                onBackPressed();
                break;
            case R.id.card_detail_tv_unbind:
                showUnbindConfirm();
                break;
        }
    }

    private void showUnbindConfirm() {
        DialogHelper.createDefaultConfirmDialog(this, "温馨提示", "确定解绑银行卡？",
                new DialogHelper.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // An empty phone number blocks unbinding, because both the code request
                        // and the unbind body need it. Otherwise the dialog message shows the last
                        // four characters, so "13800001234" shows as "1234".
                        if (TextUtils.isEmpty(phoneNumber)) {
                            ToastUtils.show("当前数据出现问题，无法解绑");
                        } else {
                            //发送验证码
                            sendVerifyCode(phoneNumber);
                            //弹出验证码框
                            verifyDialog = new IdentifyingCodeDialog(CreditCardDetailActivity.this,
                                    "已向您的尾号 " + phoneNumber.substring(phoneNumber.length() - 4) + " 的手机发送验证码");
                            // Completing the code goes straight to unbindCard, while resend only
                            // requests a new code and keeps the same dialog open.
                            verifyDialog.setListener(new IdentifyingCodeDialog.IdentifyingCodeListener() {
                                @Override
                                public void onComplete(String code) {
                                    //解绑
                                    unbindCard(code);
                                }

                                @Override
                                public void onResend() {
                                    sendVerifyCode(phoneNumber);
                                }
                            });
                            verifyDialog.show();
                        }
                    }
                }).show();
    }

    /**
     * Wraps the card id, the phone number and the entered code in the data field of an
     * ActionRequest and serializes it with Gson. The TypeToken for BaseResponseBean<Object> tells
     * the callback how to parse the reply, whose payload is not used.
     */
    private void unbindCard(String code) {
        ActionRequest<BankcardVerifyJsonBean> request = new ActionRequest<>();
        request.data = new BankcardVerifyJsonBean(cardId, phoneNumber, code);
        String jsonStr = new Gson().toJson(request);
        Type type = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();
        HttpRequests.deleteUrl(this, UrlConstants.bankcard, jsonStr,
                new DialogCallback<Object>(this, type, "正在解绑中...") {
                    @Override
                    public void onSuccess(Object o, Call call, Response response) {
                        ToastUtils.show("解绑成功");
                        // The code dialog is closed before the screen finishes, so it does not
                        // outlive the activity.
                        if (verifyDialog!=null && verifyDialog.isShowing()) {
                            verifyDialog.dismiss();
                        }
                        BaseActivity.finishActivityWithSlide(CreditCardDetailActivity.this);
                    }

                    @Override
                    public void onDataOrNetError(ApiException e) {
                        // On failure the dialog stays open with an empty code, so the user can
                        // type again or ask for a resend.
                        if (verifyDialog!=null)
                            verifyDialog.clearCode();
                        ToastUtils.show(e.getError().getMessage());
                    }
                });
    }

    /**
     * Sends the phone number under the "mobile" key; the result is only reported with a toast and
     * is not stored.
     */
    private void sendVerifyCode(String phone) {
        Type type = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        HttpRequests.postWithParams(this, UrlConstants.sendVeriCode, params, new DialogCallback<Object>(this, type, "正在获取验证码...") {
            @Override
            public void onDataOrNetError(ApiException e) {
                ToastUtils.show(e.getError().getMessage());
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                ToastUtils.showResource(R.string.get_verifycode_success);
            }
        });
    }

    /**
     * Both the back icon and the system back key close the screen through finishActivityWithSlide.
     */
    @Override
    public void onBackPressed() {
        finishActivityWithSlide(this);
    }
}
