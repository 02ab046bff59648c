/*
 * Shows the verification-type screen with three rows (personal identity, shop opening, factory).
 * Each time the screen becomes visible it fetches their statuses from the server. It then switches
 * each row between a plain call-to-action title and a result layout with coloured text and an
 * optional check icon. loadAuthStatus sends the request, its callback copies statuses and URLs
 * into fields through applyAuthStatus, and MultipleStatusView moves between loading, content,
 * empty, error and no-network. onClick routes taps by those same fields, which hold 0 or null
 * until a load succeeds.
 */
package com.norvarel.lansarex.ui.activity.authentication.old;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.authentication.ShopAuthStatus;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.ui.activity.RechargeSuccessActivity;
import com.norvarel.lansarex.ui.activity.authentication.AuthDetailActivity;
import com.norvarel.lansarex.ui.activity.authentication.AuthenticationActivity;
import com.norvarel.lansarex.ui.activity.factory.FactoryWebViewActivity;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.helper.image.ShareHelper;

import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 认证类型选择界面
 */
public class AuthTypeChooseActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backIcon;
    //未认证时显示的文本
    private TextView personalTitle, shopTitle, factoryTitle;
    //已认证的后的文本
    private TextView personalResultText, factoryResultText, shopResultText;
    //认证后的父布局
    private LinearLayout personalResultLayout, factoryResultLayout, shopResultLayout;
    //加载的View
    private MultipleStatusView statusView;

    //点击布局
    private RelativeLayout factoryResultRow, shopResultRow, personalResultRow;

    //认证状态,专属链接地址
    private int certificationStatus;//身份认证状态 0:未认证|1:认证中|2:已认证
    /**
     * Only 0 and 1 are handled in applyAuthStatus; any other value leaves the shop row as it was.
     */
    private int openShopStatus;//开通状态
    /**
     * Values 0 to 3 are handled; this field drives both the factory row and the shop row's click
     * routing.
     */
    private int factoryVerifyStatus;//工厂认证状态
    /**
     * Opened by the shop result row when the factory status is 2.
     */
    private String verifyFactoryUrl;//工厂审核地址
    /**
     * Passed with shopUrl to the web view when the shop title is tapped.
     */
    private String shareShopUrl;//分享店铺地址
    private String shopUrl;//店铺地址

    /**
     * One drawable is shared by all three result texts as their left icon.
     */
    private Drawable checkDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication_choose);
        // Views are looked up first. initData and bindListeners both use these fields and
        // would hit null if run earlier.
        findViews();
        initData();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here makes statuses changed on screens launched from this one show up on
        // return.
        statusView.showLoading();
        loadAuthStatus();
    }

    private void findViews() {
        backIcon = (ImageView) findViewTyped(R.id.authentication_iv_back);
        personalTitle = (TextView) findViewTyped(R.id.authentication_tv_personal);
        shopTitle = (TextView) findViewTyped(R.id.authentication_tv_shop);
        factoryTitle = (TextView) findViewTyped(R.id.authentication_tv_factory);

        personalResultLayout = (LinearLayout) findViewTyped(R.id.authentication_ll_personal_result);
        factoryResultLayout = (LinearLayout) findViewTyped(R.id.authentication_ll_factory_result);
        shopResultLayout = (LinearLayout) findViewTyped(R.id.authentication_ll_shop_result);
        statusView = (MultipleStatusView) findViewTyped(R.id.auth_status_view);

        personalResultText = (TextView) findViewTyped(R.id.auth_tv_personal_result);
        shopResultText = (TextView) findViewTyped(R.id.auth_tv_shop_result);
        factoryResultText = (TextView) findViewTyped(R.id.auth_tv_factory_result);

        factoryResultRow = (RelativeLayout) findViewTyped(R.id.authentication_rl_factory_result);
        shopResultRow = (RelativeLayout) findViewTyped(R.id.authentication_rl_shop_result);
        personalResultRow = (RelativeLayout) findViewTyped(R.id.authentication_rl_personal_result);
    }

    private void initData() {
        checkDrawable = getResources().getDrawable(R.drawable.check_right);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // once here at its minimum size.
        checkDrawable.setBounds(0, 0, checkDrawable.getMinimumWidth(), checkDrawable.getMinimumHeight());

        statusView.showLoading();
        loadAuthStatus();
    }

    private void loadAuthStatus() {
        // The anonymous TypeToken keeps the generic type, which is passed to ExceptionCallback;
        // onSuccess casts its result to this same type, so the two must match.
        Type type = new TypeToken<BaseResponseBean<ShopAuthStatus>>() {
        }.getType();
        // No parameter map is passed, so the request carries no extra parameters from this screen.
        HttpRequests.getWithParams(this, UrlConstants.identificationList, (Map) null, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                handleResponse((BaseResponseBean<ShopAuthStatus>) o, call, response);
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.printLong("AuthTypeChooseActivity", e.getLocalizedMessage());
                // Offline is told apart from server or data errors: offline shows a fixed toast
                // and the no-network view, otherwise the error's own message is toasted and the
                // error view shown.
                if (!NetworkStateUtils.isNetworkAvailable(AuthTypeChooseActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                    statusView.showNoNetwork();
                } else {
                    LogUtils.printLong("AuthTypeChooseActivity", "请求失败" + e);
                    ToastUtils.show(e.getError().getMessage());
                    statusView.showError();
                }
            }

            // When data is null the empty view is shown, and the fields and row views keep
            // whatever the previous load set.
            public void handleResponse(BaseResponseBean<ShopAuthStatus> response, Call call, Response response2) {
                ShopAuthStatus data = response.data;
                if (data != null) {
                    applyAuthStatus(data);
                    statusView.showContent();
                } else {
                    statusView.showEmpty();
                }
            }
        });
    }

    /**
     * 获取数据之后显示不同的样式
     */
    private void applyAuthStatus(ShopAuthStatus status) {
        // Fields are stored before the views change, so later taps route on the latest statuses.
        certificationStatus = status.certification;
        openShopStatus = status.openshoping;
        factoryVerifyStatus = status.verify_factory;
        verifyFactoryUrl = status.verify_factory_url;
        shareShopUrl = status.share_shoping_url;
        shopUrl = status.shoping_url;

        // The same views are reused across reloads, so each branch resets visibility, icon and
        // clickability. Example: certification 2 makes the result layout visible with green "已认证"
        // and the check icon, and makes the row clickable.
        if (certificationStatus == 0) {
            //未认证
            personalResultLayout.setVisibility(View.GONE);
            personalTitle.setVisibility(View.VISIBLE);
            // This clears a check icon left by an earlier verified state.
            personalResultText.setCompoundDrawables(null, null, null, null);
            personalResultRow.setClickable(false);
        } else if (certificationStatus == 1) {
            //认证中
            personalResultLayout.setVisibility(View.VISIBLE);
            personalTitle.setVisibility(View.GONE);
            personalResultText.setText("认证中");
            personalResultText.setTextColor(Color.parseColor("#FF4F4F"));
            personalResultText.setCompoundDrawables(null, null, null, null);
            personalResultRow.setClickable(true);
        } else if (certificationStatus == 2) {
            //已认证
            personalResultLayout.setVisibility(View.VISIBLE);
            personalTitle.setVisibility(View.GONE);
            personalResultText.setText("已认证");
            personalResultText.setTextColor(Color.parseColor("#5DB200"));
            personalResultText.setCompoundDrawables(checkDrawable, null, null, null);
            personalResultRow.setClickable(true);
        }
        // Status 0 shows the title and hides the result; status 1 shows green "已开通" with the check
        // icon.
        if (openShopStatus == 0) {
            //未开通
            shopResultLayout.setVisibility(View.GONE);
            shopTitle.setVisibility(View.VISIBLE);
            shopResultText.setCompoundDrawables(null, null, null, null);
            shopResultRow.setClickable(false);
        } else if (openShopStatus == 1) {
            //已开通
            shopResultLayout.setVisibility(View.VISIBLE);
            shopTitle.setVisibility(View.GONE);
            shopResultText.setText("已开通");
            shopResultText.setTextColor(Color.parseColor("#5DB200"));
            shopResultText.setCompoundDrawables(checkDrawable, null, null, null);
            shopResultRow.setClickable(true);
        }

        // Statuses 0 and 3 both hide the result layout and show the title, differing only in its
        // text. Statuses 1 and 2 show the result in red or green, and only 2 gets the check icon.
        if (factoryVerifyStatus == 0) {
            //立即认证
            factoryResultLayout.setVisibility(View.GONE);
            factoryTitle.setVisibility(View.VISIBLE);
            factoryTitle.setText("立即认证");
            factoryResultText.setCompoundDrawables(null, null, null, null);
            factoryResultRow.setClickable(false);
        } else if (factoryVerifyStatus == 1) {
            //审核中
            factoryResultLayout.setVisibility(View.VISIBLE);
            factoryTitle.setVisibility(View.GONE);
            factoryResultText.setText("审核中");
            factoryResultText.setTextColor(Color.parseColor("#FF4F4F"));
            factoryResultText.setCompoundDrawables(null, null, null, null);
            factoryResultRow.setClickable(true);
        } else if (factoryVerifyStatus == 2) {
            //已审核
            factoryResultLayout.setVisibility(View.VISIBLE);
            factoryTitle.setVisibility(View.GONE);
            factoryResultText.setText("已审核");
            factoryResultText.setTextColor(Color.parseColor("#5DB200"));
            factoryResultText.setCompoundDrawables(checkDrawable, null, null, null);
            factoryResultRow.setClickable(true);
        } else if (factoryVerifyStatus == 3) {
            //重新认证
            factoryResultLayout.setVisibility(View.GONE);
            factoryTitle.setVisibility(View.VISIBLE);
            factoryTitle.setText("重新认证");
            factoryResultText.setCompoundDrawables(null, null, null, null);
            factoryResultRow.setClickable(false);
        }
    }

    private void bindListeners() {
        backIcon.setOnClickListener(this);
        personalTitle.setOnClickListener(this);
        shopTitle.setOnClickListener(this);
        factoryTitle.setOnClickListener(this);

        factoryResultRow.setOnClickListener(this);
        personalResultRow.setOnClickListener(this);
        shopResultRow.setOnClickListener(this);

        // Retry shows loading again and reruns the same request.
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
        // Routing depends on the view id and, for the result rows, on the statuses last stored by
        // applyAuthStatus.
        switch (v.getId()) {
            case R.id.authentication_iv_back:
                finishActivityWithSlide(this);
                break;
            case R.id.authentication_rl_personal_result:
                // Both personal entries open the same screen with argument 0.
                AuthenticationActivity.launch(this, 0);
                break;
            case R.id.authentication_tv_personal:
                AuthenticationActivity.launch(this, 0);
                break;
            case R.id.authentication_rl_shop_result:
                // The shop row branches on the factory status. 0, 1 and 3 start
                // RechargeSuccessActivity with that status, 2 opens verifyFactoryUrl, and any
                // other value does nothing.
                if (factoryVerifyStatus == 0 || factoryVerifyStatus == 3) {
                    //未认证或者需要重新认证
                    RechargeSuccessActivity.start(this, factoryVerifyStatus, true);
                } else {
                    if (factoryVerifyStatus == 1) {
                        //审核中
                        RechargeSuccessActivity.start(this, factoryVerifyStatus, true);
                    } else if (factoryVerifyStatus == 2) {
                        //已审核
                        ShareHelper.openWebUrl(this, verifyFactoryUrl, 1);
                    }
                }
                break;
            case R.id.authentication_tv_shop:
                // The shop title opens a web view with the shop and share URLs; these are still
                // null if no load has succeeded.
                startActivityWithSlide(this, FactoryWebViewActivity.createIntent(this, shopUrl, shareShopUrl, ActionKeys.skipToHasStatusWebviewAction));
                break;
            case R.id.authentication_rl_factory_result:
                // 认证详情
                if (factoryVerifyStatus == 2) {
                    AuthDetailActivity.start((Context) this);
                    return;
                } else if (factoryVerifyStatus == 1) {
                    com.norvarel.lansarex.ui.activity.authentication.AuthenticatingActivity.launch((Context) this);
                    return;
                }
                FactoryAuthStep1Activity.launch((Context) this);
                break;
            case R.id.authentication_tv_factory:
                // The factory title always starts step one, whatever the status.
                FactoryAuthStep1Activity.launch((Context) this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The system back press closes with the same slide as the back icon.
        finishActivityWithSlide(this);
    }
}
