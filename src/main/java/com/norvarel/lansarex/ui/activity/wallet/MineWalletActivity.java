/*
 * Wallet home page. It shows balance and commission from the server and links to the balance page,
 * commission page, card list and transaction detail. onCreate binds views and starts a worker
 * thread that sums a fee for the current user from the local database. When the sum finishes, the
 * thread posts a wallet load to the UI thread. onResume also loads the wallet, so at startup the
 * request can run twice. The commission row is shown if the user has drop shipping enabled or if
 * the cached settings turn it on.
 */
package com.norvarel.lansarex.ui.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.db.extend.UnsendExtendDaoImpl;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.net.bean.main.SettingParamsData;
import com.norvarel.lansarex.net.bean.wallet.UserWalletInfoData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.SpUtils;

import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 我的钱包
 */
public class MineWalletActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private MultipleStatusView statusView;
    private LinearLayout balanceLayout, commissionLayout;
    private TextView detailText, balanceText, commissionText;
    private RelativeLayout cardLayout;


    /**
     * Written on the background thread in loadFeeAmount. In this class it is only
     * logged.
     */
    private double feeAmount;//数据库中查出的所需费用

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_wallet);
        // Views must be bound first: the database thread posts loadWalletBalance, and the listeners
        // both dereference these fields.
        findViews();
        // The fee query and the wallet load it posts start before listeners are attached; the load
        // only touches views bound by findViews.
        loadFeeAmount();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // findViews in onCreate always sets statusView before onResume, so this load runs on every
        // resume, including the first.
        if (statusView != null){
            // 重新加载用户钱包信息
            loadWalletBalance();
        }
    }

    /**
     * 查询需要支付的费用
     */
    private void loadFeeAmount() {
        // The database sum runs off the main thread. The thread keeps a reference to the activity
        // until it ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                UnsendExtendDaoImpl unsendExtendDao = new UnsendExtendDaoImpl(MineWalletActivity.this);
                feeAmount = unsendExtendDao.sumRewardByUserId(UserInfoManager.getUserInfo().user_id);
                LogUtils.printLong("MineWalletActivity", "当前用户数据库中所需费用是: " + feeAmount + "元");
                // loadWalletBalance changes views, so it is posted back to the UI thread.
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
        detailText = (TextView) findViewTyped(R.id.mine_wallet_tv_detail);
        statusView = (MultipleStatusView) findViewTyped(R.id.mine_wallet_status_view);
        cardLayout = (RelativeLayout) findViewTyped(R.id.mine_wallet_rl_card);
        balanceLayout = (LinearLayout) findViewTyped(R.id.mine_wallet_ll_balance);
        commissionLayout = (LinearLayout) findViewTyped(R.id.mine_wallet_ll_commission);
        balanceText = (TextView) findViewTyped(R.id.mine_wallet_tv_balance);
        commissionText = (TextView) findViewTyped(R.id.mine_wallet_tv_commission);
    }

    /**
     * Fetches wallet info from the same balance endpoint as MineBalanceActivity.
     */
    private void loadWalletBalance() {
        statusView.showLoading();
        Type type = new TypeToken<BaseResponseBean<UserWalletInfoData>>() {
        }.getType();
        HttpRequests.getWithParams(this, UrlConstants.balance, null, new ExceptionCallback<BaseResponseBean<UserWalletInfoData>>(type) {

            @Override
            public void onSuccess(BaseResponseBean<UserWalletInfoData> responseBean, Call call, Response response) {
                UserWalletInfoData data = responseBean.data;
                if (data != null) {
                    showWallet(data);
                    statusView.showContent();
                } else {//请求成功但data==null
                    statusView.showEmpty();
                }

            }

            @Override
            public void onDataOrNetError(ApiException ex) {
                LogUtils.printLong("MineWalletActivity", ex.getLocalizedMessage());
                if (!NetworkStateUtils.isNetworkAvailable(MineWalletActivity.this)) {
                    //网络错误提示
                    ToastUtils.showResource(R.string.network_exception_tip);
                    // Offline gets the no-network view; any other failure shows the server's
                    // message and the error view.
                    statusView.showNoNetwork();
                } else {
                    // 请求到数据失败
                    LogUtils.printLong("MineWalletActivity", "请求失败" + ex);
                    ToastUtils.show(ex.getError().getErrorMessage());
                    statusView.showError();
                }
            }
        });
    }

    private void showWallet(UserWalletInfoData data) {
        double balance = data.balance;
        double commission = data.commission;
        // Concatenation uses Java's double formatting, so a balance of 10 shows as "10.0".
        balanceText.setText("" + balance);
        commissionText.setText("" + commission);

        // Settings are cached in SharedPreferences as JSON and parsed each time the wallet is
        // shown.
        String trading_switch = SpUtils.getString(this, ExtraKeys.settingParamsKey);
        SettingParamsData settingParamsData = new com.google.gson.Gson().fromJson(trading_switch, SettingParamsData.class);

        // 用户开启远程代销,或者显示远程代销开关
        if(UserInfoManager.isDropShippingEnabled() ||
                (settingParamsData != null && settingParamsData.drop_shipping_switch == 1)) {
            commissionLayout.setVisibility(View.VISIBLE);
        } else {
            commissionLayout.setVisibility(View.GONE);
        }
    }

    private void initListeners() {
        ivBack.setOnClickListener(this);
        detailText.setOnClickListener(this);
        cardLayout.setOnClickListener(this);
        balanceLayout.setOnClickListener(this);
        commissionLayout.setOnClickListener(this);
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // loadWalletBalance calls showLoading itself too, so the retry shows loading
                // either way.
                statusView.showLoading();
                loadWalletBalance();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_wallet_iv_back:
                finishActivityWithSlide(this);
                break;
            case R.id.mine_wallet_tv_detail://明细
                openDetail();
                break;
            case R.id.mine_wallet_ll_balance://余额
                // Both rows open MineBalanceActivity; only the action differs, and it picks
                // balance or commission mode there.
                MineBalanceActivity.start(this, ActionKeys.mineBalanceAction);
                break;
            case R.id.mine_wallet_ll_commission://佣金
                MineBalanceActivity.start(this, ActionKeys.mineCommissionAction);
                break;
            case R.id.mine_wallet_rl_card://我的信用卡
                MineCreditCardActivity.start(this);
                break;
            default:
                break;
        }
    }


    private void openDetail() {
        Intent intent = new Intent(this, MineWalletDetailActivity.class);
        // Opens the detail list through the base class's slide transition.
        startActivityWithSlide(this,intent);
    }

    @Override
    public void onBackPressed() {
        finishActivityWithSlide(this);
    }


}
