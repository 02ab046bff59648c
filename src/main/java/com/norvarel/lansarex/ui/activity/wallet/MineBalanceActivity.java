/*
 * Shows either the user's balance or commission, depending on the intent action given to start():
 * mineBalanceAction selects balance mode, and any other action, including none, selects commission
 * mode. onCreate reads the action and sets the labels at once. onResume then fetches wallet info
 * each time the screen comes to the foreground, and the status view switches between loading,
 * content, empty, no-network and error. showBalanceInfo fills in the amount and stores the
 * withdrawal switch, which onClick reads later to decide whether the second row opens withdrawal.
 */
package com.norvarel.lansarex.ui.activity.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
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
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;

import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 余额页面/佣金页面
 * 使用说明：在外部启动时使用start()方法启动，如果启动类型为余额，传入ActionKeys.mineBalanceAction参数；
 * 如果启动类型为佣金，传入ActionKeys.mineCommissionAction参数。
 */
public class MineBalanceActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView titleText;
    private TextView amountTypeText, amountText;
    private TextView content1Text, content2Text;
    private MultipleStatusView statusView;
    private RelativeLayout content1Layout, content2Layout;
    /**
     * Read once in onCreate and compared against mineBalanceAction in initLabels, showBalanceInfo
     * and onClick. equals is called on the constant, so a null action falls into the commission
     * branch.
     */
    private String action;
    private TextView tipText;
    /**
     * Copied from the last successful response. It stays 0 until a load succeeds, so in balance
     * mode a tap on the second row before data arrives does nothing.
     */
    private int withdrawalSwitch;


    /**
     * The slide animation is applied only when the context is an Activity, because
     * overridePendingTransition is an Activity method. Other contexts start the page without it.
     */
    public static void start(Context context, String action){
        Intent intent = new Intent(context, MineBalanceActivity.class);
        intent.setAction(action);
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //加载数据
        loadBalance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_balance);
        action = getIntent().getAction();
        findViews();
        // Labels are set before any data arrives so the title matches the mode while the loading
        // state is shown.
        initLabels();
        setListeners();
    }

    private void findViews() {
        ivBack = (ImageView) findViewTyped(R.id.balance_iv_back);
        titleText = (TextView) findViewTyped(R.id.balance_title);
        amountTypeText = (TextView) findViewTyped(R.id.balance_tv_amount_type);
        amountText = (TextView) findViewTyped(R.id.balance_tv_amount);
        content1Text = (TextView) findViewTyped(R.id.balance_tv_content1);
        content2Text = (TextView) findViewTyped(R.id.balance_tv_content2);
        statusView = (MultipleStatusView) findViewTyped(R.id.balance_status_view);
        content1Layout = (RelativeLayout) findViewTyped(R.id.balance_rl_content1);
        content2Layout = (RelativeLayout) findViewTyped(R.id.balance_rl_content2);
        tipText = (TextView) findViewTyped(R.id.tv_tip);
    }

    private void initLabels() {
        if (ActionKeys.mineBalanceAction.equals(action)) {//余额，content1为充值
            titleText.setText("余额");
            amountTypeText.setText("余额");
            content1Text.setText("充值");
        } else {
            titleText.setText("佣金");
            amountTypeText.setText("佣金");
            content1Text.setText("转出到余额");
        }
    }

    private void setListeners() {
        ivBack.setOnClickListener(this);
        content1Layout.setOnClickListener(this);
        content2Layout.setOnClickListener(this);
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry after an empty, error or no-network state repeats the same request.
                loadBalance();
            }
        });
    }

    private void loadBalance() {
        statusView.showLoading();
        // The anonymous TypeToken subclass keeps the full generic type, so Gson can build
        // UserWalletInfoData inside BaseResponseBean despite erasure.
        Type type = new TypeToken<BaseResponseBean<UserWalletInfoData>>() {
        }.getType();
        HttpRequests.getWithParams(this, UrlConstants.balance, null, new ExceptionCallback<BaseResponseBean<UserWalletInfoData>>(type) {
            @Override
            public void onSuccess(BaseResponseBean<UserWalletInfoData> responseBean, Call call, Response response) {
                UserWalletInfoData data = responseBean.data;
                if (data != null) {
                    showBalanceInfo(data);
                    statusView.showContent();
                } else {//请求成功但data==null
                    statusView.showEmpty();
                }

            }

            @Override
            public void onDataOrNetError(ApiException ex) {
                LogUtils.printLong("MineBalanceActivity", ex.getLocalizedMessage());
                // Connectivity is checked when the failure arrives. Offline gets the no-network
                // view, and any other failure shows the server's error message and the error view.
                if (!NetworkStateUtils.isNetworkAvailable(MineBalanceActivity.this)) {
                    //网络错误提示
                    ToastUtils.showResource(R.string.network_exception_tip);
                    statusView.showNoNetwork();
                } else {
                    // 请求到数据失败
                    LogUtils.printLong("MineBalanceActivity", "请求失败" + ex);
                    ToastUtils.show(ex.getError().getErrorMessage());
                    statusView.showError();
                }
            }
        });
    }

    /**
     * 显示余额或佣金
     */
    private void showBalanceInfo(UserWalletInfoData data) {
        // Stored before the mode branch, although only balance mode reads it in onClick.
        withdrawalSwitch = data.withdrawal_switch;
        if (ActionKeys.mineBalanceAction.equals(action)) {//余额，content1为充值
            titleText.setText("余额");
            amountTypeText.setText("余额");
            content1Text.setText("充值");
            // String concatenation uses Java's double formatting, so 12.5 shows as "12.5" and 10
            // shows as "10.0".
            amountText.setText("" + data.balance);
            content1Layout.setVisibility(View.VISIBLE);

            // The tip row is hidden when the tip is null or empty and shown with its text
            // otherwise.
            if(TextUtils.isEmpty(data.withdrawal_tip)){
                tipText.setVisibility(View.GONE);
            } else {
                tipText.setVisibility(View.VISIBLE);
                tipText.setText(data.withdrawal_tip);
            }

            // Only the value 1 gives the white background; any other value gives the grey one,
            // matching the check in onClick.
            if (data.withdrawal_switch == 1) {
                content2Layout.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                content2Layout.setBackgroundColor(Color.parseColor("#f5f5f5"));
            }
        } else {//佣金，content1为转入余额
            // Commission mode does not touch tipText or the second row's background, so these keep
            // their layout defaults.
            titleText.setText("佣金");
            amountTypeText.setText("佣金");
            content1Text.setText("转出到余额");
            amountText.setText("" + data.commission);
            content1Layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.balance_iv_back:
                onBackPressed();
                break;
            case R.id.balance_rl_content1:
                if (ActionKeys.mineBalanceAction.equals(action)) {
                    RechargeActivity.start(this);
                } else {
                    // In commission mode the first row opens CommissionTreatmentActivity with
                    // argument 0 instead of recharge.
                    CommissionTreatmentActivity.start(this, 0);
                }
                break;
            case R.id.balance_rl_content2:
                if (ActionKeys.mineBalanceAction.equals(action)) {
                    // Only a switch value of 1 opens withdrawal; otherwise the tap is ignored.
                    if (withdrawalSwitch == 1) {
                        WithdrawDepositcActivity.start(this);
                    }
                } else {
                    //佣金转入余额
                    WithdrawDepositcActivity.start(this, 1);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Back, from the hardware key or the back icon, closes the page through the base class's
        // slide exit.
        finishActivityWithSlide(this);
    }
}
