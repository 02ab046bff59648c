/*
 * Runs a paid recharge screen. It fetches a recharge rule from the server, shows its title, amount
 * and payment options, then sends a payment request and hands the returned charge to Pingpp. When
 * Pingpp reports back through onActivityResult, the result string and the saved order JSON go to a
 * confirm endpoint. A "success" status broadcasts completion and opens RechargeSuccessActivity
 * with the returned URL. The fields amount, payChannel and orderJson carry state between these
 * steps, so the rule must load before paying and a payment must be created before confirming.
 */
package com.norvarel.lansarex.activity;

import android.app.Activity;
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
import com.norvarel.lansarex.adapter.PayWayAdapter;
import com.norvarel.lansarex.base.BaseActivity;
import com.norvarel.lansarex.base.BaseResponse;
import com.norvarel.lansarex.bean.factory.PaymentResult;
import com.norvarel.lansarex.bean.factory.PayItem;
import com.norvarel.lansarex.bean.factory.RechargeInfo;
import com.norvarel.lansarex.net.HttpRequest;
import com.norvarel.lansarex.util.ApiUrls;
import com.norvarel.lansarex.util.BroadcastActions;
import com.norvarel.lansarex.util.Constants;
import com.norvarel.lansarex.util.DialogUtils;
import com.norvarel.lansarex.util.LogUtil2;
import com.norvarel.lansarex.util.LoginUtils;
import com.norvarel.lansarex.util.NetworkUtils;
import com.norvarel.lansarex.util.PrefUtil;
import com.norvarel.lansarex.util.ScreenUtils;
import com.norvarel.lansarex.util.ToastUtils;
import com.norvarel.lansarex.improve.account.UserManager;
import com.norvarel.lansarex.view.listview.NoConflictListView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.b.d;
import com.lzy.okgo.model.HttpParams;
import com.pingplusplus.android.Pingpp;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks and PayWayAdapter selections. The adapter's list and the two fixed
 * wx/alipay rows are separate choices: list taps set amount, while the rows set payChannel.
 */
public class FactoryRechargeActivity extends BaseActivity implements View.OnClickListener, PayWayAdapter.OnPayWaySelectListener {
    private ImageView backIcon;
    private RelativeLayout wxWayLayout;
    private RelativeLayout zfbWayLayout;
    private ImageView wxCheckedIcon;
    private ImageView zfbCheckedIcon;
    private Button rechargeButton;
    private TextView amountText;
    private TextView protocolText;
    /**
     * Mirrors payChannel, with 0 paired with "wx" and 1 with "alipay". requestPayment reads
     * payChannel, not this index.
     */
    private int selectedIndex = 0;
    /**
     * Holds the "order" object from a successful payment request. confirmPayment sends its string
     * form back, so it must be set before Pingpp returns a result.
     */
    private JSONObject orderJson;
    /**
     * Filled from the confirm response before its status is checked, then used by onPaymentSuccess
     * to build the success page URL.
     */
    private String factoryUrl;
    private TextView titleText;
    private TextView amountLabelText;
    private TextView wayTitleText;// 付款方式
    private TextView payTitleText;// 应付
    private TextView tipText;
    private PayWayAdapter payAdapter;
    /**
     * Backing list shared with payAdapter. It is cleared and refilled in place, never replaced, so
     * the adapter keeps seeing the same list object.
     */
    private List<PayItem> payItems;
    private NoConflictListView listView;
    /**
     * Registered in initViews and unregistered in onDestroy. Setting it to null afterwards marks
     * it as already unregistered.
     */
    private FinishReceiver payReceiver;
    /**
     * The sum sent by requestPayment. It first takes the rule's amount from showRechargeInfo, then
     * the amount of whichever pay item the user taps.
     */
    private double amount;
    private LinearLayout contentLayout;
    private LinearLayout failureLayout;
    private TextView failureText;
    private ImageView failureIcon;
    /**
     * Channel string sent with the payment request. It is "wx" by default and switched to "alipay"
     * by the alipay row.
     */
    private String payChannel = "wx";
    /**
     * Created once in initViews and reused for every rule load, including retries from the failure
     * view. The payment and confirm requests create their own dialogs.
     */
    private Dialog loadingDialog;

    /**
     * Order matters here. initViews creates loadingDialog, the adapter and the views that
     * loadRechargeInfo and its callbacks touch, so it must run first. Listeners are attached only
     * after the load has been started.
     */
    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_factory_recharge);
        initViews();
        loadRechargeInfo();
        bindListeners();
    }

    /**
     * 请求充值的信息
     */
    private void loadRechargeInfo(){
        // Every callback dismisses this dialog. Except for onSuccess with non-null data, each one
        // shows failureLayout, hides contentLayout and leaves rechargeButton disabled, so a
        // payment cannot start without a loaded rule.
        loadingDialog.show();
        HttpRequest<BaseResponse<RechargeInfo>> request = new HttpRequest<>(this);
        Type type = new TypeToken<BaseResponse<RechargeInfo>>(){}.getType();
        // The rule id is fixed at 1 in the query string.
        request.request(ApiUrls.FACTORY_RECHARGE_RULE + "?ruleId=1", type, FactoryRechargeActivity.class.getSimpleName());
        request.setCallback(new HttpRequest.HttpCallback<BaseResponse<RechargeInfo>>() {
            @Override
            public void onSuccess(BaseResponse<RechargeInfo> rechargeInfoBaseResponse) {
                loadingDialog.dismiss();
                RechargeInfo data = rechargeInfoBaseResponse.data;
                // A successful response whose data is null counts as a load failure and shows the
                // same failure tip as a server error.
                if (data != null){
                    failureLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    rechargeButton.setEnabled(true);
                    showRechargeInfo(data);
                }else {
                    failureLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    rechargeButton.setEnabled(false);
                    NetworkUtils.showLoadFailureTip(FactoryRechargeActivity.this,failureIcon,failureText);
                }
            }

            @Override
            public void onTokenInvalid(BaseResponse<RechargeInfo> rechargeInfoBaseResponse) {
                loadingDialog.dismiss();
                ToastUtils.show(rechargeInfoBaseResponse.err_msg);
                // 清空数据, 退出登录
                PrefUtil.putString(FactoryRechargeActivity.this, Constants.TOKEN,"");
                LoginUtils.logout(FactoryRechargeActivity.this,null);
                failureLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                rechargeButton.setEnabled(false);
                NetworkUtils.showLoadFailureTip(FactoryRechargeActivity.this,failureIcon,failureText);
            }

            @Override
            public void onServerError(BaseResponse<RechargeInfo> rechargeInfoBaseResponse) {
                loadingDialog.dismiss();
                ToastUtils.show(rechargeInfoBaseResponse.err_msg);
                failureLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                rechargeButton.setEnabled(false);
                NetworkUtils.showLoadFailureTip(FactoryRechargeActivity.this,failureIcon,failureText);
            }

            @Override
            public void onParseError(String errorMsg) {
                loadingDialog.dismiss();
                rechargeButton.setEnabled(false);
                LogUtil2.debug(FactoryRechargeActivity.class.getSimpleName(),errorMsg);
                failureLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                NetworkUtils.showLoadFailureTip(FactoryRechargeActivity.this,failureIcon,failureText);
            }

            @Override
            public void onRequestError(Call call, Response response, Exception e) {
                loadingDialog.dismiss();
                rechargeButton.setEnabled(false);
                // With no network the failure view shows the network tip. Otherwise it shows the
                // load tip, logs the exception and toasts a generic request failure.
                if (!NetworkUtils.isNetworkAvailable(FactoryRechargeActivity.this)){
                    failureLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    NetworkUtils.showNetworkFailureTip(FactoryRechargeActivity.this,failureIcon,failureText);
                }else{
                    failureLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    NetworkUtils.showLoadFailureTip(FactoryRechargeActivity.this,failureIcon,failureText);
                    LogUtil2.debug(FactoryRechargeActivity.class.getSimpleName(),"请求失败"+e);
                    ToastUtils.showRes(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    /**
     * Copies each text field of the rule into its view, falling back to a fixed default when the
     * server value is empty or null. For example, amount 2800.0 with an empty unit gives
     * "2800.0元", because the double is concatenated as is.
     */
    private void showRechargeInfo(RechargeInfo info){
        double xxxx = info.amount;
        List<PayItem> payList = info.pay_list;
        String xxx = info.pay_mode_placeholder;
        String xx = info.pay_more_placeholder;
        String x = info.pay_placeholder;
        String xxxxxxxxxx = info.pay_tip;
        String title = info.title;
        String xxxxx = info.unit;

        String value = "";
        value = TextUtils.isEmpty(title) ? "开通匠铺，专享特权" : title;
        titleText.setText(value);
        value = xxxx + (TextUtils.isEmpty(xxxxx) ? "元" : xxxxx);
        amountText.setText(value);
        value = TextUtils.isEmpty(xxx) ? "付款方式" : xxx;
        wayTitleText.setText(value);
        value = TextUtils.isEmpty(xx) ? "更多优惠请联系云朵官方客服":xx;
        tipText.setText(value);
        value = TextUtils.isEmpty(xxxxxxxxxx) ? "应付" : xxxxxxxxxx;
        payTitleText.setText(value);
        value = TextUtils.isEmpty(x) ? "付费金额" : x;
        amountLabelText.setText(value);

        // The first pay item is marked checked before copying, so the list opens with one
        // selection. An empty list adds nothing and leaves every row unchecked, and a null list
        // leaves payItems empty.
        payItems.clear();
        if (payList !=  null ){
            PayItem payItem = payList.isEmpty() ? null : payList.get(0);
            if (payItem != null ){
                payItem.isChecked = true;
            }
            payItems.addAll(payList);
            payAdapter.notifyDataSetChanged();
        }
        // amount takes the rule's total, not the first item's amount, until the user taps an item
        // and onPayWaySelected replaces it.
        amount = xxxx;
    }

    /**
     * Builds the list, dialog and views and sets the default wx selection. The recharge button
     * starts disabled until a rule loads. The receiver registered at the end must be matched by
     * the unregister in onDestroy.
     */
    private void initViews() {
        payItems = new ArrayList<>();
        payAdapter = new PayWayAdapter(this,payItems);
        loadingDialog = DialogUtils.createLoadingDialog(this, "获取发布规则中...");
        backIcon = (ImageView) findView(R.id.mine_recharge_iv_back);
        wxWayLayout = (RelativeLayout) findView(R.id.mine_recharge_rl_wx_way);
        zfbWayLayout = (RelativeLayout) findView(R.id.mine_recharge_rl_zfb_way);
        wxCheckedIcon = (ImageView) findView(R.id.mine_recharge_iv_checked_wx);
        zfbCheckedIcon = (ImageView) findView(R.id.mine_recharge_iv_checked_zfb);
        rechargeButton = (Button) findView(R.id.mine_recharge_bt_recharge);
        rechargeButton.setEnabled(false);
        amountText = (TextView) findView(R.id.mine_recharge_tv_amount);
        protocolText = (TextView) findView(R.id.mine_recharge_tv_protocol);
        tipText = (TextView) findView(R.id.factory_recharge_tv_tip1);

        // These defaults match the field initialisers, so the wx row appears selected on first
        // display.
        selectedIndex = 0;
        payChannel = "wx";
        wxCheckedIcon.setSelected(true);
        zfbCheckedIcon.setSelected(false);

        titleText = (TextView) findView(R.id.factory_recharge_tv_title);
        listView = (NoConflictListView) findView(R.id.factory_recharge_listview);
        amountLabelText = (TextView) findView(R.id.factory_recharge_tv_num_title);
        wayTitleText = (TextView) findView(R.id.factory_recharge_tv_way_title);
        payTitleText = (TextView) findView(R.id.factory_recharge_tv_pay_title);
        contentLayout = (LinearLayout) findView(R.id.factory_recharge_ll_content);
        failureLayout = (LinearLayout) findView(R.id.factory_recharge_ll_failure_tip);
        failureIcon = (ImageView) findView(R.id.factory_recharge_iv_failure_tip);
        failureText = (TextView) findView(R.id.factory_recharge_tv_failure_tip);

        listView.setAdapter(payAdapter);

        // Any ACTION_FINISH_RECHARGE broadcast finishes this activity, including the one
        // onPaymentSuccess sends.
        payReceiver = new FinishReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastActions.ACTION_FINISH_RECHARGE);
        registerReceiver(payReceiver, intentFilter);
    }

    /**
     * The adapter listener routes item taps to onPayWaySelected. The failure view doubles as a
     * retry button.
     */
    private void bindListeners(){
        backIcon.setOnClickListener(this);
        zfbWayLayout.setOnClickListener(this);
        wxWayLayout.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
        payAdapter.setOnPayWaySelectListener(this);
        failureLayout.setOnClickListener(this);
    }

    /**
     * The back icon and the wx/alipay rows act immediately. The recharge button disables itself
     * before requesting payment, so a second tap cannot start a second charge while the first is
     * pending.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_recharge_iv_back:
                closeActivity(this);
                break;
            case R.id.mine_recharge_rl_wx_way:
                selectedIndex = 0;
                payChannel = "wx";
                wxCheckedIcon.setSelected(true);
                zfbCheckedIcon.setSelected(false);
                LogUtil2.debug(FactoryRechargeActivity.class.getSimpleName(),selectedIndex+"----WXFLAG");
                break;
            case R.id.mine_recharge_rl_zfb_way:
                selectedIndex = 1;
                payChannel = "alipay";
                wxCheckedIcon.setSelected(false);
                zfbCheckedIcon.setSelected(true);
                LogUtil2.debug(FactoryRechargeActivity.class.getSimpleName(),selectedIndex+"----ZFBFLAG");
                break;
            case R.id.mine_recharge_bt_recharge:
                rechargeButton.setEnabled(false);
                requestPayment(amount);
                break;
            // Both panels are hidden while the retry runs, and loadRechargeInfo's callbacks decide
            // which one reappears.
            case R.id.factory_recharge_ll_failure_tip:
                failureLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                rechargeButton.setEnabled(false);
                loadRechargeInfo();
                break;
        }
    }

    /**
     * Requests a new charge for the given amount and payChannel. On err_code "0" it keeps the
     * order object in orderJson and passes the recharge object's string to Pingpp, which reports
     * back through onActivityResult. Every other outcome dismisses the dialog and re-enables
     * rechargeButton.
     */
    private void requestPayment(double payAmount) {
        final Dialog dialog = DialogUtils.createLoadingDialog(this, "请求支付中...");
        dialog.show();
        // The chain carries the stored token prefixed with "Token ", the amount, payChannel and
        // the current user's acc_id.
        OkGo.b(ApiUrls.FACTORY_RECHARGE)
                .c(20000)
                .a(20000)
                .b(20000)
                .a("Authorization", "Token " + PrefUtil.getString(this, Constants.TOKEN))
                .a("amount", payAmount)
                .a("channel",payChannel)
                .a("acc_id",UserManager.getUser().acc_id)
                .a(new d() {
                    // Parses s as JSON. org.json's getString and getJSONObject throw JSONException
                    // when a key is missing, which lands in the catch below and re-enables the
                    // button.
                    @Override
                    public void a(String s, Call call, Response response) {
                        dialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String errCode = jsonObject.getString("err_code");
                            if ("0".equals(errCode)) {
                                JSONObject dataObj = jsonObject.getJSONObject("data");
                                JSONObject chargeObj = dataObj.getJSONObject("recharge");
                                orderJson = dataObj.getJSONObject("order");
                                LogUtil2.debug(FactoryRechargeActivity.class.getSimpleName(), "订单号: " + chargeObj.toString());
                                Pingpp.createPayment(FactoryRechargeActivity.this, chargeObj.toString());
                            }else if ("41005".equals(errCode)){
                                LogUtil2.debug(FactoryRechargeActivity.class.getSimpleName(), "缺少 recharge_amount 参数");
                                ToastUtils.show("~获取支付凭证失败,请重试~");
                                rechargeButton.setEnabled(true);
                            }else if ("41006".equals(errCode)){
                                LogUtil2.debug(FactoryRechargeActivity.class.getSimpleName(), "缺少 channel 参数");
                                ToastUtils.show("~获取支付凭证失败,请重试~");
                                rechargeButton.setEnabled(true);
                            }else if ("40013".equals(errCode)){
                                LogUtil2.debug(FactoryRechargeActivity.class.getSimpleName(), "不合法的 recharge_amount 参数");
                                ToastUtils.show("~获取支付凭证失败,请重试~");
                                rechargeButton.setEnabled(true);
                            }else {
                                LogUtil2.debug(FactoryRechargeActivity.class.getSimpleName(), jsonObject.getString("err_msg"));
                                ToastUtils.show("~"+jsonObject.getString("err_msg")+"~");
                                rechargeButton.setEnabled(true);
                            }
                        } catch (JSONException e) {
                            ToastUtils.show("出现意外,请求支付失败");
                            rechargeButton.setEnabled(true);
                            e.printStackTrace();
                        }
                    }

                    // Runs the superclass handler first, then dismisses the dialog and re-enables
                    // the button. The toast is chosen by whether a network is available at that
                    // moment.
                    @Override
                    public void a(Call call, Response response, Exception e) {
                        super.a(call, response, e);
                        dialog.dismiss();
                        rechargeButton.setEnabled(true);
                        if (!NetworkUtils.isNetworkAvailable(FactoryRechargeActivity.this)){
                            ToastUtils.showRes(R.string.network_exception_tip);
                        }else {
                            LogUtil2.debug(FactoryRechargeActivity.class.getSimpleName(),"请求失败"+e);
                            ToastUtils.showRes(R.string.request_netword_failure_tips1);
                        }
                    }
                });
    }

    /**
     * Only Pingpp's request code combined with RESULT_OK is acted on. The "pay_result" extra is
     * forwarded unchanged as the status to confirm, and the error and extra messages are only
     * logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                LogUtil2.debug(FactoryRechargeActivity.class.getSimpleName(), result + " ---- " + data.getExtras().getString("error_msg") + " ---- " + data.getExtras().getString("extra_msg"));
                confirmPayment(result);
            }
        }
    }

    /**
     * Posts the Pingpp result and the saved order JSON to the confirm endpoint. The server's
     * status decides the outcome: only "success" leads to onPaymentSuccess. "fail", "cancel",
     * "invalid" and any unknown value each re-enable the button with their own toast.
     */
    private void confirmPayment(String payStatus){
        final Dialog dialog = DialogUtils.createLoadingDialog(this, "支付确认中...");
        dialog.show();
        HttpRequest<BaseResponse<PaymentResult>> request = new HttpRequest<>(this);
        HttpParams params = new HttpParams();
        params.put("status",payStatus);
        params.put("order",orderJson.toString());
        Type type = new TypeToken<BaseResponse<PaymentResult>>(){}.getType();
        request.requestWithParams(ApiUrls.FACTORY_RECHARGE_CONFIRM, params, type, FactoryRechargeActivity.class.getSimpleName());
        request.setCallback(new HttpRequest.HttpCallback<BaseResponse<PaymentResult>>() {
            @Override
            public void onSuccess(BaseResponse<PaymentResult> paymentResultBaseResponse) {
                dialog.dismiss();
                PaymentResult data = paymentResultBaseResponse.data;
                if (data != null){
                    String status = data.status;
                    factoryUrl = data.factory_url;
                    if ("success".equals(status)){
                        onPaymentSuccess();
                    }else if ("fail".equals(status)){
                        rechargeButton.setEnabled(true);
                        ToastUtils.show("支付失败");
                    }else if ("cancel".equals(status)){
                        rechargeButton.setEnabled(true);
                        ToastUtils.show("取消支付");
                    }else if ("invalid".equals(status)){
                        rechargeButton.setEnabled(true);
                        ToastUtils.show("支付插件未安装");
                    }else{
                        rechargeButton.setEnabled(true);
                        ToastUtils.show("支付失败");
                    }
                }
            }

            @Override
            public void onTokenInvalid(BaseResponse<PaymentResult> paymentResultBaseResponse) {
                dialog.dismiss();
                rechargeButton.setEnabled(true);
                ToastUtils.show(paymentResultBaseResponse.err_msg);
                // 退出登录
                PrefUtil.putString(FactoryRechargeActivity.this, Constants.TOKEN,"");
                LoginUtils.logout(FactoryRechargeActivity.this,null);
            }

            @Override
            public void onServerError(BaseResponse<PaymentResult> paymentResultBaseResponse) {
                dialog.dismiss();
                ToastUtils.show(paymentResultBaseResponse.err_msg);
                rechargeButton.setEnabled(true);
            }

            @Override
            public void onParseError(String errorMsg) {
                dialog.dismiss();
                rechargeButton.setEnabled(true);
                LogUtil2.debug(FactoryRechargeActivity.class.getSimpleName(),errorMsg);
            }

            @Override
            public void onRequestError(Call call, Response response, Exception e) {
                dialog.dismiss();
                rechargeButton.setEnabled(true);
                if (!NetworkUtils.isNetworkAvailable(FactoryRechargeActivity.this)){
                    ToastUtils.showRes(R.string.network_exception_tip);
                }else {
                    LogUtil2.debug(FactoryRechargeActivity.class.getSimpleName(),"请求失败"+e);
                    ToastUtils.showRes(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    /**
     * Sends ACTION_RECHARGE_SUCCESS for other listeners and ACTION_FINISH_RECHARGE, which this
     * activity's own receiver also handles. It then opens the success page and finishes.
     */
    private void onPaymentSuccess(){

        Intent act = new Intent();
        act.setAction(BroadcastActions.ACTION_RECHARGE_SUCCESS);
        sendBroadcast(act);

        Intent finishAct = new Intent();
        finishAct.setAction(BroadcastActions.ACTION_FINISH_RECHARGE);
        sendBroadcast(finishAct);

        LogUtil2.debug(FactoryRechargeActivity.class.getSimpleName(),"所要跳转的链接: "+factoryUrl);
        Intent rechargeIntent = new Intent(this,RechargeSuccessActivity.class);
        // navPx is the status bar height in dp plus 48. For example, a 24 dp bar gives 72, and the
        // extra becomes factoryUrl + "&nav_px=72", joined with "&".
        int navPx = ScreenUtils.pxToDp(this, ScreenUtils.getStatusBarHeight(this)) + 48;
        rechargeIntent.putExtra(Constants.EXTRA_URL,factoryUrl+"&nav_px="+navPx);
        launchActivity(this,rechargeIntent);
        finish();
    }

    /**
     * Finishes the activity on ACTION_FINISH_RECHARGE and ignores any other action.
     */
    private class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BroadcastActions.ACTION_FINISH_RECHARGE.equals(action)){
                finish();
            }
        }
    }

    /**
     * Routes back presses through closeActivity, the same path the back icon takes, instead of the
     * default behaviour.
     */
    @Override
    public void onBackPressed() {
        closeActivity(this);
    }

    /**
     * Checks only the row at position, unchecks every other non-null row, then sets amount and the
     * label from that row. An empty amount string falls back to "2800", and "1999" shows "1999.0
     * 元". A position outside the list unchecks every row and leaves amount unchanged.
     */
    @Override
    public void onPayWaySelected(PayItem item,int position) {
        for (int i = 0;i<payItems.size();i++){
            PayItem payItem = payItems.get(i);
            if (payItem == null){
                continue;
            }
            if (i == position){
                payItem.isChecked = true;

                // Double.parseDouble throws NumberFormatException if the item's amount is not
                // numeric.
                double v = Double.parseDouble(TextUtils.isEmpty(payItem.amount)
                        ? "2800" : payItem.amount);
                amount = v;
                amountText.setText(v + " 元");
            }else {
                payItem.isChecked = false;
            }
        }
        payAdapter.notifyDataSetChanged();
    }

    /**
     * The null check keeps unregisterReceiver from running on a receiver that was already removed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (payReceiver != null){
            unregisterReceiver(payReceiver);
            payReceiver = null;
        }
    }
}
