/*
 * Shows the logged-in user's wallet balance and links to the wallet detail and recharge screens.
 * Each time the activity resumes, it checks that a token is stored and the login flag is set. If
 * so, it requests the balance through HttpRequest behind a loading dialog; if not, it shows the
 * failure tip without making a request. Every response callback dismisses the dialog and leaves
 * one of two panels visible: the balance content or a tappable failure tip. A token-invalid reply
 * also clears the stored token before handing off to LoginUtils.onLoginExpired.
 */
package com.norvarel.lansarex.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.http.HttpRequest;
import com.norvarel.lansarex.base.BaseActivity;
import com.norvarel.lansarex.bean.user.BalanceResponse;
import com.norvarel.lansarex.bean.user.WalletInfo;
import com.norvarel.lansarex.utils.ApiUrls;
import com.norvarel.lansarex.utils.Constants;
import com.norvarel.lansarex.utils.DialogUtils;
import com.norvarel.lansarex.utils.LogUtil2;
import com.norvarel.lansarex.utils.LoginUtils;
import com.norvarel.lansarex.utils.NetworkUtils;
import com.norvarel.lansarex.utils.PrefUtil;
import com.norvarel.lansarex.utils.ToastUtils;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 我的钱包
 */

public class MineWalletActivity extends BaseActivity implements View.OnClickListener {

    // UI对象
    private ImageView ivBack;
    private TextView tvDetail;
    private TextView tvBalance;
    private Button btnRecharge;

    private TextView tvFailureTip;
    private ImageView ivFailureTip;
    /**
     * llContent and llFailureTip are always toggled as a pair, one VISIBLE and the other GONE,
     * once a response has arrived.
     */
    private LinearLayout llContent;
    private LinearLayout llFailureTip;
    /**
     * Created once in initViews and reused by every loadBalance call; each of the five callbacks
     * dismisses it, so a retry can show it again.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_wallet);

        // initViews must run before bindListeners, because bindListeners attaches listeners to the
        // views found here.
        initViews();
        bindListeners();
    }

    private void initViews() {
        loadingDialog = DialogUtils.createLoadingDialog(this, "获取用户余额中...");

        ivBack = findView(R.id.mine_wallet_iv_back);
        tvDetail = findView(R.id.mine_wallet_tv_detail);
        tvBalance = findView(R.id.mine_wallet_tv_acount);
        btnRecharge = findView(R.id.mine_wallet_bt_recharge);

        tvFailureTip = findView(R.id.mine_wallet_tv_failure_tip);
        ivFailureTip = findView(R.id.mine_wallet_iv_failure_tip);
        llContent = findView(R.id.mine_wallet_ll_content);
        llFailureTip = findView(R.id.mine_wallet_ll_failure_tip);

        // Both panels start hidden so that neither shows until onResume or a response decides
        // which one applies.
        llFailureTip.setVisibility(View.GONE);
        llContent.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 网络请求-加载用户余额信息
        if (!TextUtils.isEmpty(PrefUtil.getString(this, Constants.KEY_TOKEN)) && PrefUtil.getBoolean(this, Constants.KEY_IS_LOGIN, false)) {
            // The balance is fetched in onResume rather than onCreate, so it is requested again
            // whenever this screen returns to the foreground, for example after the recharge
            // screen opened below is closed.
            loadBalance();
        } else {
            // This runs when there is no token or the login flag is false: no request is made and
            // the load-failure tip is shown. Tapping the tip calls loadBalance directly and does
            // not repeat this check.
            llFailureTip.setVisibility(View.VISIBLE);
            llContent.setVisibility(View.GONE);
            NetworkUtils.showLoadFailure(this, ivFailureTip, tvFailureTip);
        }
    }

    private void loadBalance() {
        // The dialog is shown before the request starts, and every callback below dismisses it.
        loadingDialog.show();
        HttpRequest<BalanceResponse> request = new HttpRequest<>(MineWalletActivity.this);
        request.prepare(ApiUrls.USER_BALANCE, BalanceResponse.class, "MineWalletActivity");
        request.execute(new HttpRequest.Callback<BalanceResponse>() {
            @Override
            public void onError(String msg) {
                loadingDialog.dismiss();
                LogUtil2.log("MineWalletActivity", msg);
                llFailureTip.setVisibility(View.VISIBLE);
                llContent.setVisibility(View.GONE);
                NetworkUtils.showLoadFailure(MineWalletActivity.this, ivFailureTip, tvFailureTip);
            }

            @Override
            public void onRequestFailure(Call call, Response response, Exception e) {
                loadingDialog.dismiss();
                // A failed request is split into two cases: with no connectivity it shows the
                // network-error tip; with connectivity it shows the generic load-failure tip, logs
                // the exception and shows a toast.
                if (!NetworkUtils.isNetworkAvailable(MineWalletActivity.this)) {
                    llFailureTip.setVisibility(View.VISIBLE);
                    llContent.setVisibility(View.GONE);
                    NetworkUtils.showNetworkError(MineWalletActivity.this, ivFailureTip, tvFailureTip);
                } else {
                    llFailureTip.setVisibility(View.VISIBLE);
                    llContent.setVisibility(View.GONE);
                    NetworkUtils.showLoadFailure(MineWalletActivity.this, ivFailureTip, tvFailureTip);
                    LogUtil2.log("MineWalletActivity", "请求失败" + e);
                    ToastUtils.showRes(R.string.request_netword_failure_tips1);
                }
            }

            @Override
            public void onSuccess(BalanceResponse response) {
                loadingDialog.dismiss();

                WalletInfo data = response.data;
                // When data is null, the failure tip is shown so it can be tapped to retry.
                if (data != null) {
                    double hhb_balance = data.hhb_balance;
                    // Concatenating with "" formats the double with Double.toString, so a balance
                    // of 12.5 shows as "12.5" and a balance of 10 shows as "10.0".
                    tvBalance.setText("" + hhb_balance);
                    llContent.setVisibility(View.VISIBLE);
                    llFailureTip.setVisibility(View.GONE);
                } else {
                    llFailureTip.setVisibility(View.VISIBLE);
                    llContent.setVisibility(View.GONE);
                    NetworkUtils.showLoadFailure(MineWalletActivity.this, ivFailureTip, tvFailureTip);
                }
            }

            @Override
            public void onTokenInvalid(BalanceResponse response) {
                loadingDialog.dismiss();
                ToastUtils.show(response.err_msg);
                // Emptying the stored token makes the next onResume check fail, so returning here
                // shows the failure tip instead of re-sending the rejected token.
                PrefUtil.putString(MineWalletActivity.this, Constants.KEY_TOKEN, "");
                LoginUtils.onLoginExpired(MineWalletActivity.this, null);

                // The failure tip is still shown here, so the screen is not left blank after the
                // login-expired handling.
                llFailureTip.setVisibility(View.VISIBLE);
                llContent.setVisibility(View.GONE);
                NetworkUtils.showLoadFailure(MineWalletActivity.this, ivFailureTip, tvFailureTip);
            }

            @Override
            public void onFailure(BalanceResponse response) {
                loadingDialog.dismiss();
                ToastUtils.show(response.err_msg);

                llFailureTip.setVisibility(View.VISIBLE);
                llContent.setVisibility(View.GONE);
                NetworkUtils.showLoadFailure(MineWalletActivity.this, ivFailureTip, tvFailureTip);
            }
        });
    }

    private void bindListeners() {
        ivBack.setOnClickListener(this);
        tvDetail.setOnClickListener(this);
        btnRecharge.setOnClickListener(this);
        llFailureTip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_wallet_iv_back:
                // The back arrow and the hardware back key both go through finishWithAnimation, so
                // the two exits use the same transition.
                finishWithAnimation(this);
                break;
            case R.id.mine_wallet_tv_detail:    // 查看钱包明细
                openDetail();
                break;
            case R.id.mine_wallet_bt_recharge:  // 充值
                openRecharge();
                break;
            case R.id.mine_wallet_ll_failure_tip:
                // A tap on the failure tip retries the request and then hides both panels; a
                // response callback later makes one of them visible again.
                loadBalance();
                llContent.setVisibility(View.GONE);
                llFailureTip.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    // 打开钱包明细界面
    private void openDetail() {
        Intent toRechargeDetail = new Intent(this, MineWalletDetailActivity.class);
        startActivityWithAnimation(this, toRechargeDetail);
    }

    // 打开充值界面
    private void openRecharge() {
        Intent toRecharge = new Intent(this, RechargeActivity.class);
        startActivityWithAnimation(this, toRecharge);
    }

    @Override
    public void onBackPressed() {
        finishWithAnimation(this);
    }
}
