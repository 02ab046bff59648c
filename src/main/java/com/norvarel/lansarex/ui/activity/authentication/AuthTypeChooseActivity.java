/*
 * Shows the user's three certification states (personal real-name, shop membership, factory) and
 * sends taps to the matching flow. loadAuthStatus fetches an AuthStatusData. applyAuthStatus
 * copies its values into fields and switches each row between a call-to-action text and a result
 * row. onClick reads those same fields to pick the next screen. A MultipleStatusView shows
 * loading, content, empty, error or no-network around each request. The status is fetched again on
 * every resume, so changes made in the screens opened from here show when the user comes back.
 */
package com.norvarel.lansarex.ui.activity.authentication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class AuthTypeChooseActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvPersonal;
    private TextView tvShop;
    private TextView tvFactory;
    private LinearLayout llPersonalResult;
    private LinearLayout llFactoryResult;
    private LinearLayout llShopResult;
    private MultipleStatusView statusView;
    private TextView tvPersonalResult;
    private TextView tvShopResult;
    private TextView tvFactoryResult;
    private RelativeLayout rlFactoryResult;
    private RelativeLayout rlShopResult;
    private RelativeLayout rlPersonalResult;
    /**
     * Personal status code. Only 0, 1 and 2 have a branch in applyAuthStatus; any other value
     * leaves the personal row as it was.
     */
    private int userCertificate;
    /**
     * Shop membership code. Only 0 and 1 have a branch in applyAuthStatus.
     */
    private int shopVip;
    /**
     * Factory certification status string. It drives the factory row's display and also the click
     * routing of both the shop result row and the factory result row.
     */
    private String shopCertificate;
    /**
     * Built once in initData and reused as the left drawable of every approved result text.
     */
    private Drawable checkDrawable;
    /**
     * Opened from the shop result row once shopCertificate is "finish" or "successful".
     */
    private String shopUrl;
    private String shareShopVipUrl;
    private String appShopVipUrl;
    /**
     * Set to 0 or 1 just before RechargeSuccessActivity is started from the shop result row; it
     * keeps the last value chosen.
     */
    int rechargeType = -1;


    /**
     * Only an Activity context gets the slide-in transition; any other context starts the screen
     * with the default animation.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, AuthTypeChooseActivity.class);
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication_choose);
        findViews();
        // initData starts a status request, and onResume, which follows onCreate, starts another.
        // The first open therefore sends two requests.
        initData();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume refreshes the rows after the user returns from a certification
        // or payment screen.
        statusView.showLoading();
        loadAuthStatus();
    }

    /**
     * Looks up every view used here. It must run before initData and bindListeners, which
     * use these fields.
     */
    private void findViews() {
        ivBack = findViewTyped(R.id.authentication_iv_back);
        tvPersonal = findViewTyped(R.id.authentication_tv_personal);
        tvShop = findViewTyped(R.id.authentication_tv_shop);
        tvFactory = findViewTyped(R.id.authentication_tv_factory);
        llPersonalResult = findViewTyped(R.id.authentication_ll_personal_result);
        llFactoryResult = findViewTyped(R.id.authentication_ll_factory_result);
        llShopResult = findViewTyped(R.id.authentication_ll_shop_result);
        statusView = findViewTyped(R.id.auth_status_view);
        tvPersonalResult = findViewTyped(R.id.auth_tv_personal_result);
        tvShopResult = findViewTyped(R.id.auth_tv_shop_result);
        tvFactoryResult = findViewTyped(R.id.auth_tv_factory_result);
        rlFactoryResult = findViewTyped(R.id.authentication_rl_factory_result);
        rlShopResult = findViewTyped(R.id.authentication_rl_shop_result);
        rlPersonalResult = findViewTyped(R.id.authentication_rl_personal_result);
    }

    private void initData() {
        checkDrawable = getResources().getDrawable(R.drawable.check_right);
        // setCompoundDrawables draws a drawable at its own bounds, so they must be set here or the
        // check mark would have no size.
        checkDrawable.setBounds(0, 0, checkDrawable.getMinimumWidth(), checkDrawable.getMinimumHeight());
        statusView.showLoading();
        loadAuthStatus();
    }

    /**
     * 查询各种认证状态
     */
    private void loadAuthStatus() {
        // The anonymous TypeToken subclass keeps the full generic type
        // BaseResponseBean<AuthStatusData>, which a class literal cannot express. The callback
        // receives it, and onSuccess casts the Object it gets back.
        Type objectType = new TypeToken<BaseResponseBean<AuthStatusData>>() {
        }.getType();
        // No query parameters are sent; the status comes from the session the request carries.
        HttpRequests.getWithParams(this, UrlConstants.shopCertificationInfoMain, (Map) null,
                new ExceptionCallback(objectType) {
                    @Override
                    public void onSuccess(Object data, Call call, Response response) {
                        handleResponse((BaseResponseBean<AuthStatusData>) data, call, response);
                    }

                    public void handleResponse(BaseResponseBean<AuthStatusData> responseBean, Call call, Response response) {
                        // A response without data shows the empty state instead of the rows.
                        AuthStatusData result = responseBean.data;
                        if (result != null) {
                            applyAuthStatus(result);//认证状态逻辑
                            statusView.showContent();
                        } else {
                            statusView.showEmpty();
                        }
                    }

                    @Override
                    public void onDataOrNetError(ApiException exception) {
                        LogUtils.printLong("AuthTypeChooseActivity", exception.getLocalizedMessage());
                        // The error view depends on connectivity: with no network the user sees a
                        // toast and the no-network view; otherwise the server or parse error
                        // message is toasted and the generic error view shows.
                        if (!NetworkStateUtils.isNetworkAvailable(AuthTypeChooseActivity.this)) {
                            ToastUtils.showResource(R.string.network_exception_tip);
                            statusView.showNoNetwork();
                        } else {
                            LogUtils.printLong("AuthTypeChooseActivity", "请求失败" + exception);
                            ToastUtils.show(exception.getError().getMessage());
                            statusView.showError();
                        }
                    }
                }
        );
    }

    /**
     * 认证状态逻辑
     */
    private void applyAuthStatus(AuthStatusData result) {
        // Logs the whole status object as JSON for debugging.
        Log.i("zk", "result: " + new Gson().toJson(result));
        // These values are kept in fields because onClick reads them later to choose a
        // destination.
        userCertificate = result.user_certificate;
        shopVip = result.shop_vip;
        shopCertificate = result.shop_certificate;
        appShopVipUrl = result.app_shop_vip_url;
        shareShopVipUrl = result.share_shop_vip_url;
        shopUrl = result.shop_url;

        //个人实名认证
        if (userCertificate == 0) {//未认证
            llPersonalResult.setVisibility(View.GONE);
            tvPersonal.setVisibility(View.VISIBLE);
            // Drawables are cleared explicitly because the same views are reused on each reload. A
            // row that was approved and later changes state would otherwise keep its check mark.
            tvPersonalResult.setCompoundDrawables(null, null, null, null);
            // The result row accepts taps only while it shows a status.
            rlPersonalResult.setClickable(false);
        } else if (userCertificate == 1) {//审核中
            llPersonalResult.setVisibility(View.VISIBLE);
            tvPersonal.setVisibility(View.GONE);
            tvPersonalResult.setText("认证中");
            tvPersonalResult.setTextColor(Color.parseColor("#FF4F4F"));
            tvPersonalResult.setCompoundDrawables(null, null, null, null);
            rlPersonalResult.setClickable(true);
        } else if (userCertificate == 2) {//审核通过
            llPersonalResult.setVisibility(View.VISIBLE);
            tvPersonal.setVisibility(View.GONE);
            tvPersonalResult.setText("已认证");
            tvPersonalResult.setTextColor(Color.parseColor("#5DB200"));
            tvPersonalResult.setCompoundDrawables(checkDrawable, null, null, null);
            rlPersonalResult.setClickable(true);
        }

        //店铺认证
        if (shopVip == 0) {//未认证
            llShopResult.setVisibility(View.GONE);
            tvShop.setVisibility(View.VISIBLE);
            tvShopResult.setCompoundDrawables(null, null, null, null);
            rlShopResult.setClickable(false);
        } else if (shopVip == 1) {//已认证
            llShopResult.setVisibility(View.VISIBLE);
            tvShop.setVisibility(View.GONE);
            tvShopResult.setText("已开通");
            tvShopResult.setTextColor(Color.parseColor("#5DB200"));
            tvShopResult.setCompoundDrawables(checkDrawable, null, null, null);
            rlShopResult.setClickable(true);
        }

        //工厂实名认证
        if ("active".equals(shopCertificate)) {//未认证
            llFactoryResult.setVisibility(View.GONE);
            tvFactory.setVisibility(View.VISIBLE);
            tvFactory.setText("立即认证");
            tvFactoryResult.setCompoundDrawables(null, null, null, null);
            rlFactoryResult.setClickable(false);
        } else if ("locked".equals(shopCertificate)) {//审核中
            llFactoryResult.setVisibility(View.VISIBLE);
            tvFactory.setVisibility(View.GONE);
            tvFactoryResult.setText("审核中");
            tvFactoryResult.setTextColor(Color.parseColor("#FF4F4F"));
            tvFactoryResult.setCompoundDrawables(null, null, null, null);
            rlFactoryResult.setClickable(true);
        } else if ("successful".equals(shopCertificate)) {//审核通过
            llFactoryResult.setVisibility(View.VISIBLE);
            tvFactory.setVisibility(View.GONE);
            tvFactoryResult.setText("已审核");
            tvFactoryResult.setTextColor(Color.parseColor("#5DB200"));
            tvFactoryResult.setCompoundDrawables(checkDrawable, null, null, null);
            rlFactoryResult.setClickable(true);
        } else if ("failing".equals(shopCertificate)) {//审核失败
            llFactoryResult.setVisibility(View.GONE);
            tvFactory.setVisibility(View.VISIBLE);
            tvFactory.setText("重新认证");
            tvFactoryResult.setCompoundDrawables(null, null, null, null);
            rlFactoryResult.setClickable(false);
        }
    }

    private void bindListeners() {
        ivBack.setOnClickListener(this);
        tvPersonal.setOnClickListener(this);
        tvShop.setOnClickListener(this);
        tvFactory.setOnClickListener(this);
        // setOnClickListener also marks a view clickable, so the result rows start clickable until
        // applyAuthStatus sets them.
        rlFactoryResult.setOnClickListener(this);
        rlPersonalResult.setOnClickListener(this);
        rlShopResult.setOnClickListener(this);
        // Retry from the error or no-network view repeats the same loading-then-request sequence
        // as onResume.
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
        switch (v.getId()) {
            case R.id.authentication_iv_back:
                finishActivityWithSlide(this);
                break;

            // The personal result row and the personal action text open the same screen with
            // argument 0.
            case R.id.authentication_rl_personal_result://已审核
            case R.id.authentication_tv_personal://未审核
                AuthenticationActivity.launch(this, 0);
                break;

            case R.id.authentication_rl_shop_result://店铺审核
                // The shop result row branches on the factory status, not on shopVip. Example:
                // "locked" sets rechargeType 1 and opens RechargeSuccessActivity(1, true);
                // "active" or "failing" open it with 0; "finish" or "successful" open shopUrl. Any
                // other value does nothing.
                if ("active".equals(shopCertificate) || "failing".equals(shopCertificate)) {
                    rechargeType = 0;
                    RechargeSuccessActivity.start(this, rechargeType, true);
                } else if ("locked".equals(shopCertificate)) {
                    rechargeType = 1;
                    RechargeSuccessActivity.start(this, rechargeType, true);
                } else if ("finish".equals(shopCertificate) || "successful".equals(shopCertificate)) {
                    ShareHelper.openWebUrl(this, shopUrl, 1);
                }
                break;
            case R.id.authentication_tv_shop://店铺认证
                // The action text opens the shop membership page with both the in-app URL and the
                // share URL, plus an action key for the web view.
                startActivityWithSlide(this,
                        FactoryWebViewActivity.createIntent(this, appShopVipUrl, shareShopVipUrl,
                                ActionKeys.skipToHasStatusWebviewAction));
                break;

            case R.id.authentication_rl_factory_result:
                // Only "successful" opens the details and "locked" opens the under-review screen.
                // Every other value, null included, restarts the factory flow at step 1.
                if ("successful".equals(shopCertificate)) {//工厂已认证
                    AuthDetailActivity.start(this);
                } else if ("locked".equals(shopCertificate)) {//工厂认证审核中
                    AuthenticatingActivity.launch(this);
                } else {
                    //工厂未认证
                    FactoryAuthStep1Activity.start(this);
                }
                break;
            case R.id.authentication_tv_factory:
                FactoryAuthStep1Activity.start(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finishActivityWithSlide(this);
    }


}
