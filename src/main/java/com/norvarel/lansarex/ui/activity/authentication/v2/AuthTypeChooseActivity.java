/*
 * Shows the personal, shop and factory certification states on one screen and routes each row to
 * the next screen that fits its state. Each time the page comes to the front, the loading view
 * shows and the status is fetched from UrlConstants.shopCertificationInfoMain. The callback copies
 * the response into fields, and applyAuthStatus sets each row's visibility, text, colour, check
 * icon and clickability. onClick later reads those same fields, so what a tap opens depends on the
 * last successful load. Network or data errors switch the status view to no-network or error, and
 * its retry button repeats the load.
 */
package com.norvarel.lansarex.ui.activity.authentication.v2;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ShareHelper;
import com.norvarel.lansarex.net.bean.authentication.v2.AuthStatusData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.RechargeSuccessActivity;
import com.norvarel.lansarex.ui.activity.factory.FactoryWebViewActivity;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 类别说明:认证选择页面
 */
public class AuthTypeChooseActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backImage;
    private TextView personalText;
    private TextView factoryText;
    private TextView shopText;

    private TextView personalResultText;
    private TextView factoryResultText;
    private TextView shopResultText;
    private LinearLayout personalResultLayout;
    private LinearLayout factoryResultLayout;
    private LinearLayout shopResultLayout;
    private MultipleStatusView statusView;
    /**
     * Last loaded status values. applyAuthStatus writes them and onClick reads them, so before the
     * first successful response they keep their defaults: 0 for the ints and null for the strings.
     */
    private int userCertificate;
    private int shopVip;
    /**
     * Compared below against active, locked, successful, failing and finish; null or any other
     * value matches no branch.
     */
    private String shopCertificate;
    private Drawable checkDrawable;
    private String shopUrl;
    /**
     * Set just before RechargeSuccessActivity starts: 0 for active or failing, 1 for locked. It
     * stays -1 until then.
     */
    int chooseState = -1;
    private String shareShopVipUrl;
    private String appShopVipUrl;
    private RelativeLayout personalResultRow;
    private RelativeLayout shopResultRow;
    private RelativeLayout factoryResultRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication_choose);
        findViews();
        initData();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        statusView.showLoading();
        // Runs on every return to the front, so a status changed on a follow-up screen shows here.
        // initData in onCreate also loads, so the first launch sends two requests.
        loadAuthStatus();
    }

    private void findViews() {
        backImage = findViewTyped(R.id.authentication_iv_back);
        personalText = findViewTyped(R.id.authentication_tv_personal);
        shopText = findViewTyped(R.id.authentication_tv_shop);
        factoryText = findViewTyped(R.id.authentication_tv_factory);
        personalResultLayout = findViewTyped(R.id.authentication_ll_personal_result);
        factoryResultLayout = findViewTyped(R.id.authentication_ll_factory_result);
        shopResultLayout = findViewTyped(R.id.authentication_ll_shop_result);
        statusView = findViewTyped(R.id.auth_status_view);
        personalResultText = findViewTyped(R.id.auth_tv_personal_result);
        shopResultText = findViewTyped(R.id.auth_tv_shop_result);
        factoryResultText = findViewTyped(R.id.auth_tv_factory_result);
        factoryResultRow=findViewTyped(R.id.authentication_rl_factory_result);
        shopResultRow=findViewTyped(R.id.authentication_rl_shop_result);
        personalResultRow=findViewTyped(R.id.authentication_rl_personal_result);
    }

    private void initData() {
        checkDrawable = getResources().getDrawable(R.drawable.check_right);
        // A Drawable given to setCompoundDrawables must have bounds set or it is not drawn; here
        // the bounds use its minimum size.
        checkDrawable.setBounds(0, 0, checkDrawable.getMinimumWidth(), checkDrawable.getMinimumHeight());
        statusView.showLoading();
        loadAuthStatus();
    }

    private void loadAuthStatus() {
        // The anonymous TypeToken subclass keeps the generic type
        // BaseResponseBean<AuthStatusData>, so the callback parses the body into it and the cast
        // in onSuccess matches.
        Type type = new TypeToken<BaseResponseBean<AuthStatusData>>() {
        }.getType();
        HttpRequests.getWithParams(this, UrlConstants.shopCertificationInfoMain,
                null, new ExceptionCallback(type) {
                    @Override
                    public void onSuccess(Object result, Call call, Response response) {
                        BaseResponseBean<AuthStatusData> data = (BaseResponseBean<AuthStatusData>) result;
                        handleAuthResponse(data, call, response);
                    }

                    public void handleAuthResponse(BaseResponseBean<AuthStatusData> result,
                                                   Call call, Response response) {
                        // A null data field counts as empty, not as an error. The empty view
                        // shows, and the fields and rows keep their previous values.
                        AuthStatusData authStatusData = result.data;
                        if (authStatusData != null) {
                            applyAuthStatus(authStatusData);
                            statusView.showContent();
                        } else {
                            statusView.showEmpty();
                        }
                    }

                    @Override
                    public void onDataOrNetError(ApiException e) {
                        LogUtils.printLong("AuthTypeChooseActivity", e.getLocalizedMessage());
                        // Connectivity picks the message. When offline, the network tip and the
                        // no-network view show; otherwise the server error message is toasted and
                        // the error view shows.
                        if (!NetworkStateUtils.isNetworkAvailable(AuthTypeChooseActivity.this)) {
                            ToastUtils.showResource(R.string.network_exception_tip);
                            statusView.showNoNetwork();
                        } else {
                            LogUtils.printLong("AuthTypeChooseActivity", "请求失败" + e);
                            ToastUtils.show(e.getError().getMessage());
                            statusView.showError();
                        }
                    }
                });
    }

    private void applyAuthStatus(AuthStatusData result) {
        Log.i("authStatus", "result: " + new Gson().toJson(result));

        // Fields are written before the views change, so onClick acts on the same values the rows
        // show.
        userCertificate = result.user_certificate;
        shopVip = result.shop_vip;
        shopCertificate = result.shop_certificate;
        appShopVipUrl = result.app_shop_vip_url;
        shareShopVipUrl = result.share_shop_vip_url;
        shopUrl = result.shop_url;
        //未身份认证
        if (userCertificate == 0) {
            // State 0 shows the plain entry text, hides the result and makes the row unclickable,
            // so only the text leads on. A value other than 0, 1 or 2 leaves the personal views
            // untouched.
            personalResultLayout.setVisibility(View.GONE);
            personalText.setVisibility(View.VISIBLE);
            personalResultText.setCompoundDrawables(null, null, null, null);
            //能否跳转的判断
            personalResultRow.setClickable(false);
        } else if (userCertificate == 1) {
            //认证中
            personalResultLayout.setVisibility(View.VISIBLE);
            personalText.setVisibility(View.GONE);
            personalResultText.setText("认证中");
            personalResultText.setTextColor(Color.parseColor("#FF4F4F"));
            personalResultText.setCompoundDrawables(null, null, null, null);
            //能否跳转的判断
            personalResultRow.setClickable(true);
        } else if (userCertificate == 2) {
            //认证成功
            personalResultLayout.setVisibility(View.VISIBLE);
            personalText.setVisibility(View.GONE);
            personalResultText.setText("已认证");
            personalResultText.setTextColor(Color.parseColor("#5DB200"));
            // Only the approved state gets the left check icon. The other states clear it because
            // the same TextView is reused across reloads.
            personalResultText.setCompoundDrawables(checkDrawable, null, null, null);
            //能否跳转的判断
            personalResultRow.setClickable(true);
        }

        // Only 0 and 1 are handled; any other shopVip value leaves the shop views as they were.
        // For example, shopVip 1 shows "已开通" with the check icon and makes the row clickable.
        if (shopVip == 0) {
            shopResultLayout.setVisibility(View.GONE);
            shopText.setVisibility(View.VISIBLE);
            shopResultText.setCompoundDrawables(null, null, null, null);
            //能否跳转的判断
            shopResultRow.setClickable(false);
        } else if (shopVip == 1) {
            //开通成功
            shopResultLayout.setVisibility(View.VISIBLE);
            shopText.setVisibility(View.GONE);
            shopResultText.setText("已开通");
            shopResultText.setTextColor(Color.parseColor("#5DB200"));
            shopResultText.setCompoundDrawables(checkDrawable, null, null, null);
            //能否跳转的判断
            shopResultRow.setClickable(true);
        }

        // The factory state is a string. active and failing show the entry text with different
        // labels and make the row unclickable. locked and successful show a result and make the
        // row clickable. finish matches none of these, so the factory views keep their previous
        // state.
        if ("active".equals(shopCertificate)) {
            //未认证
            factoryResultLayout.setVisibility(View.GONE);
            factoryText.setVisibility(View.VISIBLE);
            factoryText.setText("立即认证");
            factoryResultText.setCompoundDrawables(null, null, null, null);
            //能否跳转的判断
            factoryResultRow.setClickable(false);
        } else if ("locked".equals(shopCertificate)) {
            //认证中
            factoryResultLayout.setVisibility(View.VISIBLE);
            factoryText.setVisibility(View.GONE);
            factoryResultText.setText("审核中");
            factoryResultText.setTextColor(Color.parseColor("#FF4F4F"));
            factoryResultText.setCompoundDrawables(null, null, null, null);
            //能否跳转的判断
            factoryResultRow.setClickable(true);
        } else if ("successful".equals(shopCertificate)) {
            //已审核
            factoryResultLayout.setVisibility(View.VISIBLE);
            factoryText.setVisibility(View.GONE);
            factoryResultText.setText("已审核");
            factoryResultText.setTextColor(Color.parseColor("#5DB200"));
            factoryResultText.setCompoundDrawables(checkDrawable, null, null, null);
            //能否跳转的判断
            factoryResultRow.setClickable(true);
        } else if ("failing".equals(shopCertificate)) {
            // A failed review goes back to the entry text, whose tap starts
            // FactoryAuthStep1Activity again.
            factoryResultLayout.setVisibility(View.GONE);
            factoryText.setVisibility(View.VISIBLE);
            factoryText.setText("重新认证");
            factoryResultText.setCompoundDrawables(null, null, null, null);
            //能否跳转的判断
            factoryResultRow.setClickable(false);

        }
    }

    private void bindListeners() {
        backImage.setOnClickListener(this);
        personalText.setOnClickListener(this);
        shopText.setOnClickListener(this);
        factoryText.setOnClickListener(this);
        factoryResultRow.setOnClickListener(this);
        personalResultRow.setOnClickListener(this);
        shopResultRow.setOnClickListener(this);
        // Retry runs the same loading sequence as onResume.
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusView.showLoading();
                loadAuthStatus();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One handler serves every row and text, keyed by view id.
        switch (v.getId()) {
            case R.id.authentication_iv_back:
                finishActivityWithSlide(this);
                break;
            // Both personal entries open AuthenticationActivity with 0, whatever the current
            // status.
            case R.id.authentication_rl_personal_result:
                AuthenticationActivity.start(AuthTypeChooseActivity.this, 0);
                break;
            case R.id.authentication_tv_personal:
                AuthenticationActivity.start(AuthTypeChooseActivity.this, 0);
                break;
            case R.id.authentication_rl_shop_result:
                // The shop row is routed by shopCertificate. active or failing opens
                // RechargeSuccessActivity with state 0, and locked opens it with state 1. finish
                // or successful opens shopUrl as a web page. null or any other value does nothing
                // on tap.
                if ("active".equals(shopCertificate) || "failing".equals(shopCertificate)) {
                    chooseState = 0;
                    RechargeSuccessActivity.start(AuthTypeChooseActivity.this, chooseState, true);
                } else if ("locked".equals(shopCertificate)) {
                    chooseState = 1;
                    RechargeSuccessActivity.start(AuthTypeChooseActivity.this, chooseState, true);
                } else if ("finish".equals(shopCertificate) || "successful".equals(shopCertificate)) {
                    ShareHelper.openWebUrl(AuthTypeChooseActivity.this, shopUrl, 1);
                }
                break;
            case R.id.authentication_tv_shop:
                // Passes the app and share URLs from the last load; both are null if no load has
                // succeeded yet.
                startActivityWithSlide(AuthTypeChooseActivity.this,
                        FactoryWebViewActivity.createIntent(AuthTypeChooseActivity.this, appShopVipUrl,
                                shareShopVipUrl, ActionKeys.skipToHasStatusWebviewAction));
                break;
            case R.id.authentication_rl_factory_result:
                // successful opens AuthDetailActivity and locked opens AuthenticatingActivity.
                // Every other value, including null and finish, starts the first factory step.
                if ("successful".equals(shopCertificate)) {
                    //审核通过
                    AuthDetailActivity.launch(AuthTypeChooseActivity.this);
                } else if ("locked".equals(shopCertificate)) {
                    //认证中
                    AuthenticatingActivity.start(this);
                } else {
                    //跳转到工厂认证第一步
                    FactoryAuthStep1Activity.start(AuthTypeChooseActivity.this);
                }
                break;
            case R.id.authentication_tv_factory:
                FactoryAuthStep1Activity.start(AuthTypeChooseActivity.this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The back key uses the same slide-out finish as the back image.
        finishActivityWithSlide(this);
    }
}
