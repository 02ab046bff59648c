/*
 * Loads a recharge rule from the server, shows its title, amount, tip texts and price options, and
 * takes a payment in two server steps. loadRechargeRule fills the page through showRechargeRule,
 * or shows the failure layout, which reloads when tapped. The recharge button calls requestPayment
 * with selectedAmount and payChannel to get a payment credential, whose result string goes to
 * PayHelper.payWithAlipay. On pay success, confirmPayment posts the saved orderJson for
 * verification. A confirmed "success" opens a result page and finishes this screen. The enabled
 * state of rechargeButton is the shared guard against repeat submissions: it is cleared before
 * each request and set again by most result paths.
 */
package com.norvarel.lansarex.ui.activity.wallet;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.PayHelper;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.net.bean.factory.RechargeConfirmData;
import com.norvarel.lansarex.net.bean.factory.RechargePriceListData;
import com.norvarel.lansarex.net.bean.factory.RechargeRuleData;
import com.norvarel.lansarex.ui.activity.RechargeSuccessActivity;
import com.norvarel.lansarex.ui.adapter.RechargePriceAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.listview.NoConflictListView;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.LoginStatusChecker;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:厂家充值页面
 */

public class FactoryRechargeActivity extends BaseActivity implements View.OnClickListener,
        RechargePriceAdapter.OnPriceClickListener {
    private ImageView backIcon;
    private RelativeLayout wxWayLayout;
    private RelativeLayout zfbWayLayout;
    private ImageView wxCheckedIcon;
    private ImageView zfbCheckedIcon;
    private Button rechargeButton;
    private TextView amountText;
    private TextView protocolText;
    private TextView tipText;
    private NoConflictListView priceListView;
    private TextView titleText;
    private TextView numTitleText;
    private TextView wayTitleText;
    private TextView payTitleText;

    /**
     * Created once in initViews and handed to RechargePriceAdapter. showRechargeRule and
     * onPriceClick change it in place and then call notifyDataSetChanged rather than assigning a
     * new list.
     */
    private List<RechargePriceListData> priceList;
    private RechargePriceAdapter priceAdapter;

    /**
     * payType and payChannel are always set together. Alipay is the starting choice, matching the
     * checked icon set in initViews.
     */
    private int payType = 1;            //支付类型0微信,1支付宝
    private String payChannel="alipay"; //支付渠道 wx:微信，alipay:支付宝

    /**
     * Set from data.order only in the success branch of requestPayment's response, and read by
     * confirmPayment. confirmPayment therefore must not run before a credential response has
     * arrived, or it would call toString on null.
     */
    private JSONObject orderJson;

    /**
     * Registered in initViews and unregistered in onDestroy; it finishes this screen when a
     * closeWebAction broadcast arrives.
     */
    private FinishReceiver finishReceiver;
    private String factoryUrl;  //充值成功之后，需要跳转的页面
    /**
     * Also passed to RechargeSuccessActivity.start when it is not 2.
     */
    private int verifyFactory;  //充值成功之后，为 2 时跳转到 factoryUrl 页面
    private LinearLayout contentLayout;
    private LinearLayout failureLayout;
    private ImageView failureIcon;
    private TextView failureText;

    /**
     * Created once in initViews and reused for every rule load, including retries from the failure
     * layout. The payment steps use their own dialogs instead.
     */
    private Dialog loadingDialog;
    /**
     * Holds 0.0 until showRechargeRule sets it to the rule's amount, but the button stays disabled
     * until then. onPriceClick replaces it, and requestPayment sends it as the "amount" parameter.
     */
    private double selectedAmount; //当前选择的金额

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_factory_recharge);
        // initViews must run first. It binds the views and creates loadingDialog, which
        // loadRechargeRule shows at once and its callbacks dismiss. setListeners only
        // attaches click listeners, so it also needs the views bound.
        initViews();
        loadRechargeRule();
        setListeners();
    }

    /**
     * Fetches rule 1 with a GET request. Every callback dismisses loadingDialog and shows either
     * the content or the failure layout. Only a success carrying non-null data enables the
     * recharge button.
     */
    private void loadRechargeRule() {
        loadingDialog.show();

        HttpRequester<BaseResponseBean<RechargeRuleData>> requester = new HttpRequester<>(this);
        Type type = new TypeToken<BaseResponseBean<RechargeRuleData>>() {
        }.getType();
        // The rule id is fixed at 1, so the request goes to shopVipPayRule + "?ruleId=1".
        String rulePayUrl = UrlConstants.shopVipPayRule + "?ruleId=" + 1;
        requester.getForType(rulePayUrl, type, "FactoryRechargeActivity");
        requester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<RechargeRuleData>>() {
            @Override
            public void errorDueToOthers(BaseResponseBean<RechargeRuleData> response) {
                handleOtherError(response);
            }

            @Override
            public void errorDueToVerify(BaseResponseBean<RechargeRuleData> response) {
                handleVerifyError(response);
            }

            @Override
            public void success(BaseResponseBean<RechargeRuleData> response) {
                handleSuccess(response);
            }

            private void handleSuccess(BaseResponseBean<RechargeRuleData> response) {
                loadingDialog.dismiss();
                RechargeRuleData ruleData = response.data;
                // A success response without data is treated like a failure: the content is hidden
                // and payment stays disabled.
                if (ruleData != null) {
                    failureLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    rechargeButton.setEnabled(true);
                    showRechargeRule(ruleData);
                } else {
                    failureLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    rechargeButton.setEnabled(false);
                    NetworkStateUtils.showLoadFailure(FactoryRechargeActivity.this, failureIcon, failureText);
                }
            }

            // An authentication error stores an empty token and opens login. The page is left in
            // its failure state, so returning without logging in shows the failure layout, which
            // can be tapped to retry.
            private void handleVerifyError(BaseResponseBean<RechargeRuleData> response) {
                loadingDialog.dismiss();
                ToastUtils.show(response.err_msg);
                SpUtils.put(FactoryRechargeActivity.this, ExtraKeys.userToken, "");
                LoginStatusChecker.gotoLogin(FactoryRechargeActivity.this, null);
                failureLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                rechargeButton.setEnabled(false);
                NetworkStateUtils.showLoadFailure(FactoryRechargeActivity.this, failureIcon, failureText);
            }

            private void handleOtherError(BaseResponseBean<RechargeRuleData> response) {
                loadingDialog.dismiss();
                ToastUtils.show(response.err_msg);
                failureLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                rechargeButton.setEnabled(false);
                NetworkStateUtils.showLoadFailure(FactoryRechargeActivity.this, failureIcon, failureText);
            }

            // This path logs the message but shows no toast, unlike the error callbacks above.
            @Override
            public void errorDueToNull(String error) {
                loadingDialog.dismiss();
                rechargeButton.setEnabled(false);
                LogUtils.printLong("FactoryRechargeActivity", error);
                failureLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                NetworkStateUtils.showLoadFailure(FactoryRechargeActivity.this, failureIcon, failureText);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                loadingDialog.dismiss();
                rechargeButton.setEnabled(false);

                // Offline gets the network-error view with no toast. Any other failure gets the
                // load-failure view, a log line and a toast.
                if (!NetworkStateUtils.isNetworkAvailable(FactoryRechargeActivity.this)) {
                    failureLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    NetworkStateUtils.showNetworkError(FactoryRechargeActivity.this, failureIcon, failureText);
                } else {
                    failureLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    NetworkStateUtils.showLoadFailure(FactoryRechargeActivity.this, failureIcon, failureText);
                    LogUtils.printLong("FactoryRechargeActivity", "请求失败" + e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    /**
     * Each text takes the server value, or a fixed fallback when that value is null or empty. For
     * example, amount 2800 with a null unit shows "2800.0元", because a double is concatenated as
     * "2800.0".
     */
    private void showRechargeRule(RechargeRuleData ruleData) {
        double amount = ruleData.amount;
        List<RechargePriceListData> payList = ruleData.pay_list;
        String payModePlaceholder = ruleData.pay_mode_placeholder;
        String payMorePlaceholder = ruleData.pay_more_placeholder;
        String payPlaceholder = ruleData.pay_placeholder;
        String payTip = ruleData.pay_tip;
        String title = ruleData.title;
        String unit = ruleData.unit;

        titleText.setText(TextUtils.isEmpty(title) ? "开通匠铺，专享特权" : title);
        amountText.setText(amount + (TextUtils.isEmpty(unit) ? "元" : unit));
        wayTitleText.setText(TextUtils.isEmpty(payModePlaceholder) ? "付款方式" : payModePlaceholder);
        tipText.setText(TextUtils.isEmpty(payMorePlaceholder) ? "更多优惠请联系云木坊官方客服" : payMorePlaceholder);
        payTitleText.setText(TextUtils.isEmpty(payTip) ? "应付" : payTip);
        numTitleText.setText(TextUtils.isEmpty(payPlaceholder) ? "付费金额" : payPlaceholder);

        // Clearing first keeps a retried load from appending duplicate rows. If pay_list is null
        // the list is left empty.
        priceList.clear();
        if (payList != null) {
            // Only the first entry is marked checked. An empty list gives null here, so no entry
            // is checked.
            RechargePriceListData chargePriceListData = payList.isEmpty() ? null : payList.get(0);
            if (chargePriceListData != null) {
                chargePriceListData.isChecked = true;
            }
            priceList.addAll(payList);
            priceAdapter.notifyDataSetChanged();
        }

        // The starting amount is the rule's own amount, not the checked entry's amount, until the
        // user taps a price.
        selectedAmount = amount;
    }

    /**
     * Must run before loadRechargeRule and setListeners, since both use the views, loadingDialog
     * and priceAdapter created here.
     */
    private void initViews() {
        priceList = new ArrayList<>();
        priceAdapter = new RechargePriceAdapter(this, priceList);

        loadingDialog = DialogHelper.createLoadingDialog(this, "获取发布规则中...");
        backIcon = (ImageView) findViewTyped(R.id.mine_recharge_iv_back);
        wxWayLayout = (RelativeLayout) findViewTyped(R.id.mine_recharge_rl_wx_way);
        zfbWayLayout = (RelativeLayout) findViewTyped(R.id.mine_recharge_rl_zfb_way);
        wxCheckedIcon = (ImageView) findViewTyped(R.id.mine_recharge_iv_checked_wx);
        zfbCheckedIcon = (ImageView) findViewTyped(R.id.mine_recharge_iv_checked_zfb);
        rechargeButton = (Button) findViewTyped(R.id.mine_recharge_bt_recharge);
        // Disabled until a rule loads successfully, so a payment can't be requested with no
        // amount.
        rechargeButton.setEnabled(false);
        amountText = (TextView) findViewTyped(R.id.mine_recharge_tv_amount);
        protocolText = (TextView) findViewTyped(R.id.mine_recharge_tv_protocol);
        tipText = (TextView) findViewTyped(R.id.factory_recharge_tv_tip1);

        // Sets the Alipay choice in both the fields and the icons so the two stay in step.
        payType = 1;
        payChannel="alipay";
        wxCheckedIcon.setSelected(false);
        zfbCheckedIcon.setSelected(true);

        titleText = (TextView) findViewTyped(R.id.factory_recharge_tv_title);
        priceListView = (NoConflictListView) findViewTyped(R.id.factory_recharge_listview);
        numTitleText = (TextView) findViewTyped(R.id.factory_recharge_tv_num_title);
        wayTitleText = (TextView) findViewTyped(R.id.factory_recharge_tv_way_title);
        payTitleText = (TextView) findViewTyped(R.id.factory_recharge_tv_pay_title);
        contentLayout = (LinearLayout) findViewTyped(R.id.factory_recharge_ll_content);
        failureLayout = (LinearLayout) findViewTyped(R.id.factory_recharge_ll_failure_tip);
        failureIcon = (ImageView) findViewTyped(R.id.factory_recharge_iv_failure_tip);
        failureText = (TextView) findViewTyped(R.id.factory_recharge_tv_failure_tip);

        // The adapter is attached to a list that is still empty; showRechargeRule fills it later.
        priceListView.setAdapter(priceAdapter);
        // Registered here and unregistered in onDestroy. Both payment success paths broadcast
        // closeWebAction, so this receiver also gets those broadcasts.
        finishReceiver = new FinishReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionKeys.closeWebAction);
        registerReceiver(finishReceiver, filter);
    }

    /**
     * The adapter reports price taps to onPriceClick. The failure layout gets a listener too, so
     * tapping it retries the load.
     */
    private void setListeners() {
        backIcon.setOnClickListener(this);
        zfbWayLayout.setOnClickListener(this);
        wxWayLayout.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
        priceAdapter.setOnPriceClickListener(this);
        failureLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mine_recharge_iv_back:
                finishActivityWithSlide(this);
                break;
            case R.id.mine_recharge_rl_zfb_way:
                // Choosing a channel only updates payType, payChannel and the icons. No request is
                // sent; requestPayment reads payChannel when the button is pressed.
                payType = 1;
                payChannel="alipay";
                wxCheckedIcon.setSelected(false);
                zfbCheckedIcon.setSelected(true);
                LogUtils.printLong("FactoryRechargeActivity", payType + "----ZFBFLAG");
                break;
            case R.id.mine_recharge_rl_wx_way:
                payType = 0;
                payChannel="wx";
                wxCheckedIcon.setSelected(true);
                zfbCheckedIcon.setSelected(false);
                LogUtils.printLong("FactoryRechargeActivity", payType + "----WXFLAG");
                break;
            case R.id.mine_recharge_bt_recharge:
                // Disabling the button before the request blocks double taps. The error, cancel
                // and failure paths below enable it again, and so does onPaySuccess, right after
                // it starts confirmPayment.
                rechargeButton.setEnabled(false);
                requestPayment(selectedAmount);
                break;
            case R.id.factory_recharge_ll_failure_tip:
                // Both layouts are hidden while reloading. Each callback of
                // loadRechargeRule makes one of them visible again.
                failureLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                rechargeButton.setEnabled(false);
                loadRechargeRule();
                break;
        }
    }

    /**
     * 发起支付（第一步：获取一个支付凭证，开启调起支付控件）
     */
    private void requestPayment(double amount) {
        // This dialog is local to the request and is dismissed by both onSuccess and onError.
        final Dialog dialog = DialogHelper.createLoadingDialog(this, "请求支付中...");
        dialog.show();

        // Each timeout is 20000 ms, which is 20 s. The stored token is sent as "Token <token>" in
        // the Authorization header, along with the amount, the channel and the account id.
        OkGo.post(UrlConstants.shopVipPay).connTimeOut(20000L)
                .readTimeOut(20000L)
                .writeTimeOut(20000L)
                .headers("Authorization", "Token " + SpUtils.getString(this, ExtraKeys.userToken))
                .params("amount", amount)
                .params("channel", payChannel)
                .params("acc_id", UserInfoManager.getAccInfo().acc_id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String jsonData, Call call, Response response) {
                        handleResponse(jsonData, call, response);
                    }

                    // err_code is read as a string and compared with "0". A missing key or
                    // malformed JSON throws JSONException, and the catch below handles it.
                    private void handleResponse(String jsonData, Call call, Response response) {
                        dialog.dismiss();

                        try {
                            JSONObject jsonObject = new JSONObject(jsonData);
                            String errCode = jsonObject.getString("err_code");
                            if ("0".equals(errCode)) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                // The "result" string of payment_result goes to the payment SDK.
                                // The order object is kept for the confirmation step.
                                JSONObject paymentResult = data.getJSONObject("payment_result");
                                orderJson = data.getJSONObject("order");
                                // Despite its name, this holds the whole payment_result object as
                                // JSON text, and it is only logged.
                                String orderNumber = paymentResult.toString();
                                LogUtils.printLong("FactoryRechargeActivity", "订单号: " + orderNumber);
                                PayHelper.payWithAlipay(FactoryRechargeActivity.this, paymentResult.getString("result"), new PayHelper.PayCallback() {
                                    @Override
                                    public void onPaySuccess() {
                                        // Confirmation starts only when the SDK reports success. A
                                        // cancel just enables the button again.
                                        confirmPayment();
                                        rechargeButton.setEnabled(true);
                                    }

                                    @Override
                                    public void onPayCancel() {
                                        rechargeButton.setEnabled(true);
                                    }
                                });
                            } else if ("41005".equals(errCode)) {
                                // Codes 41005, 41006 and 40013 each log their own message but show
                                // the same retry toast.
                                LogUtils.printLong("FactoryRechargeActivity", "缺少 recharge_amount 参数");
                                ToastUtils.show("~获取支付凭证失败,请重试~");
                                rechargeButton.setEnabled(true);
                            } else if ("41006".equals(errCode)) {
                                LogUtils.printLong("FactoryRechargeActivity", "缺少 channel 参数");
                                ToastUtils.show("~获取支付凭证失败,请重试~");
                                rechargeButton.setEnabled(true);
                            } else if ("40013".equals(errCode)) {
                                LogUtils.printLong("FactoryRechargeActivity", "不合法的 recharge_amount 参数");
                                ToastUtils.show("~获取支付凭证失败,请重试~");
                                rechargeButton.setEnabled(true);
                            } else {
                                // Any other code shows the server's err_msg between tildes. If
                                // err_msg is missing, getString throws and the catch shows its
                                // generic toast instead.
                                LogUtils.printLong("FactoryRechargeActivity", jsonObject.getString("err_msg"));
                                ToastUtils.show("~" + jsonObject.getString("err_msg") + "~");
                                rechargeButton.setEnabled(true);
                            }
                        } catch (JSONException e) {
                            // Malformed or incomplete JSON ends here: a toast, and the button is
                            // enabled for another try.
                            ToastUtils.show("出现意外,请求支付失败");
                            rechargeButton.setEnabled(true);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Same split as the rule load: offline shows network_exception_tip, and
                        // other errors are logged and shown as request_netword_failure_tips1.
                        super.onError(call, response, e);
                        dialog.dismiss();
                        rechargeButton.setEnabled(true);
                        if (!NetworkStateUtils.isNetworkAvailable(FactoryRechargeActivity.this)) {
                            ToastUtils.showResource(R.string.network_exception_tip);
                        } else {
                            LogUtils.printLong("FactoryRechargeActivity", "请求失败" + e);
                            ToastUtils.showResource(R.string.request_netword_failure_tips1);
                        }
                    }
                });
    }

    /**
     * 支付确认（第二步：支付SDK返回了支付结果，调用后台API，确认支付结果）
     */
    private void confirmPayment() {
        // Uses its own dialog. Each callback dismisses it, except a success that carries null
        // data.
        final Dialog dialog = DialogHelper.createLoadingDialog(this, "支付确认中...");
        dialog.show();

        HttpRequester<BaseResponseBean<RechargeConfirmData>> requester = new HttpRequester<>(this);
        HttpParams httpParams = new HttpParams();
        // The whole order object saved by requestPayment is sent as JSON text in one form field
        // named "order".
        httpParams.put("order", orderJson.toString());
        Type type = new TypeToken<BaseResponseBean<RechargeConfirmData>>() {
        }.getType();
        requester.postForType(UrlConstants.shopVipPayVerify, httpParams, type, "FactoryRechargeActivity");
        requester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<RechargeConfirmData>>() {
            // Only the status "success" leaves this screen. "fail", "cancel", "invalid" and any
            // other status each show a toast and enable the button again.
            private void handleSuccess(BaseResponseBean<RechargeConfirmData> response) {
                dialog.dismiss();
                RechargeConfirmData confirmData = response.data;
                if (confirmData != null) {
                    String status = confirmData.status;
                    // factoryUrl and verifyFactory are stored before the status is checked, so a
                    // later success reads the values from this response.
                    factoryUrl = confirmData.factory_url;
                    verifyFactory = confirmData.verify_factory;
                    if ("success".equals(status)) {
                        // A verifyFactory of 2 goes to the web result page through
                        // openSuccessPage. Any other value starts RechargeSuccessActivity with
                        // verifyFactory and true, broadcasts closeWebAction, and finishes.
                        if (verifyFactory == 2) {
                            //跳转充值成功页面
                            openSuccessPage();
                        } else {
                            RechargeSuccessActivity.start(FactoryRechargeActivity.this, verifyFactory, true);

                            //发送关闭页面的广播
                            Intent intent = new Intent();
                            intent.setAction(ActionKeys.closeWebAction);
                            // This broadcast also reaches this activity's own FinishReceiver,
                            // which calls finish as well.
                            sendBroadcast(intent);

                            finish();
                        }
                    } else if ("fail".equals(status)) {
                        rechargeButton.setEnabled(true);
                        ToastUtils.show("支付失败");
                    } else if ("cancel".equals(status)) {
                        rechargeButton.setEnabled(true);
                        ToastUtils.show("取消支付");
                    } else if ("invalid".equals(status)) {
                        rechargeButton.setEnabled(true);
                        ToastUtils.show("支付插件未安装");
                    } else {
                        rechargeButton.setEnabled(true);
                        ToastUtils.show("支付失败");
                    }
                }
            }

            // Stores an empty token and opens login, as the rule load does, but keeps the content
            // visible and enables the button.
            private void handleVerifyError(BaseResponseBean<RechargeConfirmData> response) {
                dialog.dismiss();
                rechargeButton.setEnabled(true);
                ToastUtils.show(response.err_msg);
                SpUtils.put(FactoryRechargeActivity.this, ExtraKeys.userToken, "");
                LoginStatusChecker.gotoLogin(FactoryRechargeActivity.this, null);
            }

            private void handleOtherError(BaseResponseBean<RechargeConfirmData> response) {
                dialog.dismiss();
                ToastUtils.show(response.err_msg);
                rechargeButton.setEnabled(true);
            }

            @Override
            public void errorDueToOthers(BaseResponseBean<RechargeConfirmData> response) {
                handleOtherError(response);
            }

            @Override
            public void errorDueToVerify(BaseResponseBean<RechargeConfirmData> response) {
                handleVerifyError(response);
            }

            @Override
            public void success(BaseResponseBean<RechargeConfirmData> response) {
                handleSuccess(response);
            }

            @Override
            public void errorDueToNull(String data) {
                // This path only logs the message; the user sees no toast.
                dialog.dismiss();
                rechargeButton.setEnabled(true);
                LogUtils.printLong("FactoryRechargeActivity", data);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                dialog.dismiss();
                rechargeButton.setEnabled(true);
                // Same offline and other-error handling as onError in requestPayment.
                if (!NetworkStateUtils.isNetworkAvailable(FactoryRechargeActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.printLong("FactoryRechargeActivity", "请求失败" + e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    /**
     * Sends refreshWebAction and then closeWebAction, and opens RechargeSuccessActivity with
     * factoryUrl plus a nav_px query parameter as the web view URL.
     */
    private void openSuccessPage() {
        Intent intent = new Intent();
        intent.setAction(ActionKeys.refreshWebAction);
        sendBroadcast(intent);

        Intent intent1 = new Intent();
        intent1.setAction(ActionKeys.closeWebAction);
        sendBroadcast(intent1);

        LogUtils.printLong("FactoryRechargeActivity", "所要跳转的链接: " + factoryUrl);
        Intent intent2 = new Intent(this, RechargeSuccessActivity.class);
        // "&nav_px=" is appended directly, so factoryUrl is expected to carry a query string
        // already. nav_px is the status bar height in dp plus 48; a 24 dp status bar gives 72.
        intent2.putExtra(ExtraKeys.webviewUrl, factoryUrl + "&nav_px=" + (ScreenUtils.px2dp(this, ScreenUtils.getStatusBarHeight(this)) + 48));
        startActivityWithSlide(this, intent2);
        finish();
    }

    /**
     * Uses the same slide-out exit as the back icon.
     */
    @Override
    public void onBackPressed() {
        finishActivityWithSlide(this);
    }

    @Override
    public void onPriceClick(RechargePriceListData priceData, int position) {
        // Checks only the entry at position and unchecks every other one, skipping null entries.
        // An empty amount falls back to "2800". An amount of "3000" sets selectedAmount to 3000.0
        // and shows "3000.0 元". A non-numeric amount makes Double.parseDouble throw
        // NumberFormatException.
        for (int i = 0; i < priceList.size(); i++) {
            RechargePriceListData priceItemData = priceList.get(i);
            if (priceItemData != null) {
                if (i == position) {
                    priceItemData.isChecked = true;
                    selectedAmount = Double.parseDouble(TextUtils.isEmpty(priceItemData.amount) ? "2800" : priceItemData.amount);
                    amountText.setText(selectedAmount + " 元");
                } else {
                    priceItemData.isChecked = false;
                }
            }
        }

        // One refresh after the loop redraws every row's checked state together.
        priceAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // The null check and the reset to null make sure the receiver is unregistered only once.
        super.onDestroy();
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
    }

    /**
     * The IntentFilter holds only closeWebAction, and onReceive also checks the action before
     * finishing.
     */
    private class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ActionKeys.closeWebAction.equals(action)) {
                FactoryRechargeActivity.this.finish();
            }
        }
    }
}
