/*
 * Shows the signed-in user's wallet balance, less an unpaid amount stored on the device, and links
 * to the other wallet screens. onCreate binds the views and shows the loading state first. A
 * background thread then sums the unpaid rewards in the local database for the current user id and
 * switches back to the UI thread to request the balance from the server. The response callback
 * subtracts that sum, divided by 100, from the server balance and switches the status view to
 * content, empty, error or no-network. Taps on the rows open other screens, and the retry button
 * repeats only the server request.
 */
package com.norvarel.lansarex.delete;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.db.extend.UnsendExtendDaoImpl;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.net.bean.wallet.GetUserWalletResponseBean;
import com.norvarel.lansarex.net.bean.wallet.UserWalletInfoData;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.ui.activity.deal.TicketChoseActivity;
import com.norvarel.lansarex.ui.activity.wallet.MineCreditCardActivity;
import com.norvarel.lansarex.ui.activity.wallet.MineWalletDetailActivity;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.LoginStatusChecker;
import com.norvarel.lansarex.utils.api.UrlConstants;

import okhttp3.Call;
import okhttp3.Response;

public class MineWalletActivityOld extends BaseActivity implements View.OnClickListener {

    // 主要控件
    private ImageView ivBack;

    private TextView helpText;
    private TextView accountText;
    private TextView rechargeText;

    private RelativeLayout detailLayout;
    private RelativeLayout cardLayout;
    private RelativeLayout couponLayout;

    //所需费用
    private double unpaidFee;

    private MultipleStatusView statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be bound before loadUnpaidFeeAndBalance runs, because its callback writes
        // to accountText and statusView.
        setContentView(R.layout.activity_mine_wallet);

        //初始化控件
        findViews();

        // 读取需要扣除的费用后发送余额请求
        loadUnpaidFeeAndBalance();

        // 添加各种监听器
        bindListeners();
    }

    //读取所需费用
    private void loadUnpaidFeeAndBalance() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The database query runs on this worker thread, not the main thread, and sums the
                // rewards stored for the current user id.
                UnsendExtendDaoImpl unsendExtendDao = new UnsendExtendDaoImpl(MineWalletActivityOld.this);
                unpaidFee = unsendExtendDao.sumRewardByUserId(UserInfoManager.getUserInfo().user_id);
                LogUtils.printLong("MineWalletActivity", "当前用户数据库中所需费用是: " + unpaidFee + "元");
                // The balance request starts only after the sum is stored, so on the first load
                // the subtraction in showBalance uses the real sum and not the default 0.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadWalletBalance();
                    }
                });
            }
        }).start();
    }

    private void findViews() {
        ivBack = (ImageView) findViewTyped(R.id.mine_wallet_iv_back);
        helpText = (TextView) findViewTyped(R.id.mine_wallet_tv_help);
        statusView = (MultipleStatusView) findViewTyped(R.id.mine_wallet_status_view);
        detailLayout = (RelativeLayout) findViewTyped(R.id.mine_wallet_rl_detail);
        cardLayout = (RelativeLayout) findViewTyped(R.id.mine_wallet_rl_card);
        couponLayout = (RelativeLayout) findViewTyped(R.id.mine_wallet_rl_coupon);
        accountText = (TextView) findViewTyped(R.id.mine_wallet_tv_acount);
        rechargeText = (TextView) findViewTyped(R.id.mine_wallet_tv_recharge);

        // The loading state appears as soon as the views are found and stays until one of the
        // callbacks in loadWalletBalance replaces it.
        statusView.showLoading();
    }

    private void loadWalletBalance() {
        // Each call builds a new requester with its own callback, so a retry sends a fresh
        // request.
        HttpRequester getWalletBalance = new HttpRequester(this);
        getWalletBalance.getForClass(UrlConstants.moneyBalance,
                GetUserWalletResponseBean.class, "MineWalletActivity");
        getWalletBalance.setListener(new HttpRequester.ResultCallback() {
            @Override
            public void success(Object data) {
                showBalance((GetUserWalletResponseBean) data);
            }

            private void showBalance(GetUserWalletResponseBean data) {
                UserWalletInfoData result = data.data;
                if (result != null) {
                    // The server balance minus the unpaid sum scaled down by 100. For example, a
                    // balance of 50.0 and an unpaidFee of 1200 give 50.0 - 12.0 = 38.0. String
                    // concatenation prints the double in Java's default form, such as 38.0.
                    double accountMoney = result.hhb_balance - unpaidFee / 100;
                    accountText.setText(accountMoney + "");
                    statusView.showContent();
                } else {
                    // A response that carries no data shows the empty state, not an error.
                    statusView.showEmpty();
                }
            }

            @Override
            public void errorDueToVerify(Object data) {
                showVerifyError((GetUserWalletResponseBean) data);
            }

            private void showVerifyError(GetUserWalletResponseBean data) {
                statusView.showError();
                ToastUtils.show(data.err_msg);
                // The saved token is cleared before the login screen opens, so later reads of the
                // token find it empty.
                SpUtils.putString(MineWalletActivityOld.this, ExtraKeys.userToken, "");
                LoginStatusChecker.gotoLogin(MineWalletActivityOld.this, null);
            }

            @Override
            public void errorDueToOthers(Object data) {
                showOthersError((GetUserWalletResponseBean) data);
            }

            private void showOthersError(GetUserWalletResponseBean data) {
                statusView.showError();
                ToastUtils.show(data.err_msg);
            }

            @Override
            public void errorDueToNull(String errorResult) {
                statusView.showError();
                LogUtils.printLong("MineWalletActivity", errorResult);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                // Network availability is checked only after a failure. It picks the no-network
                // view, or else a generic error with a toast and a log line.
                if (!NetworkStateUtils.isNetworkAvailable(MineWalletActivityOld.this)) {
                    statusView.showNoNetwork();
                } else {
                    statusView.showError();
                    LogUtils.printLong("MineWalletActivity", "请求失败" + e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);

                }
            }
        });
    }

    //绑定事件
    private void bindListeners() {
        ivBack.setOnClickListener(this);
        helpText.setOnClickListener(this);
        detailLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        cardLayout.setOnClickListener(this);
        rechargeText.setOnClickListener(this);
        // Retry skips the database sum and reuses the unpaidFee already stored. It restores the
        // loading state before the new request.
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                statusView.showLoading();
                loadWalletBalance();
            }
        });
    }

    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_wallet_iv_back: {
                finishActivityWithSlide(this);
                break;
            }
            case R.id.mine_wallet_rl_detail: {
                openDetail();
                break;
            }
            case R.id.mine_wallet_rl_coupon: {
                TicketChoseActivity.start((Context) this);
                break;
            }
            case R.id.mine_wallet_rl_card: {
                MineCreditCardActivity.start((Context) this);
                break;
            }
            case R.id.mine_wallet_tv_recharge: {
                openRecharge();
                break;
            }
        }
    }

    private void openDetail() {
        Intent intent = new Intent(this, MineWalletDetailActivity.class);
        startActivityWithSlide(this, intent);
    }

    private void openRecharge() {
        Intent intent = new Intent(this, RechargeActivity.class);
        startActivityWithSlide(this, intent);
    }

    @Override
    public void onBackPressed() {
        // The system back key uses the same slide-out finish as the back icon.
        finishActivityWithSlide(this);
    }
}
