/*
 * Shows the publish menu popup: it sizes and fills a promotional banner, then routes taps to
 * closing, publishing a demand, or publishing an extend post. The banner config is read from
 * PrefUtil as JSON and fetched from ApiUrls.ISSUE_MENU_BANNER_URL only when nothing is stored; a
 * fetched config is written back so later openings skip the request. The demand button first needs
 * LoginUtils.checkLogin to pass, then fetches the demand rule while loadingDialog is shown, and
 * each callback of that request dismisses it before deciding whether to open IssueDemandActivity.
 * onCreate must run initViews before initBanner and bindListeners, since both use the views it
 * looks up.
 */
package com.norvarel.lansarex.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.norvarel.lansarex.NorvaRelApplication;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.HttpRequest;
import com.norvarel.lansarex.base.BaseActivity;
import com.norvarel.lansarex.bean.banner.BannerResponse;
import com.norvarel.lansarex.bean.banner.AppConfig;
import com.norvarel.lansarex.bean.issue.DemandRuleDetailData;
import com.norvarel.lansarex.bean.issue.GetIssueDemandRuleResponseBean;
import com.norvarel.lansarex.bean.issue.IssueDemandRuleData;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.Constants;
import com.norvarel.lansarex.utils.DialogUtils;
import com.norvarel.lansarex.utils.LogUtil2;
import com.norvarel.lansarex.utils.NetworkUtils;
import com.norvarel.lansarex.utils.PrefUtil;
import com.norvarel.lansarex.utils.ApiUrls;
import com.norvarel.lansarex.utils.LoginUtils;
import com.norvarel.lansarex.utils.AnalyticsUtils;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Description: 发布父菜单
 */
public class IssueMenuActivity extends BaseActivity implements View
        .OnClickListener {

    /**
     * Tapping this full-screen background closes the menu the same way as closeButton; both ids
     * share one case in onClick.
     */
    private RelativeLayout backgroundLayout;
    private ImageView closeButton;
    private Button demandButton;
    private Button extendButton;
    private TextView tipText1;
    private ImageView bannerImage;
    /**
     * Container whose layout params initBanner resizes to a fraction of the screen before any
     * image is loaded into it.
     */
    private CardView bannerCard;
    /**
     * Created once in initViews and reused for every demand-rule request; each callback of
     * requestDemandRule dismisses it, so a new path added there must dismiss it too or the dialog
     * stays on screen.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue_menu);

        // Order matters: initBanner writes to bannerCard and tipText1, and bindListeners attaches
        // to the buttons, and all of them are null until initViews has looked them up.
        initViews();
        initBanner();
        bindListeners();
    }

    private void initViews() {
        this.loadingDialog = DialogUtils.createLoadingDialog(this, "正在获取规则中...");
        this.backgroundLayout = (RelativeLayout) findView(R.id
                .issue_menu_rl_background);
        this.closeButton = (ImageView) findView(R.id.issue_menu_iv_close);
        this.demandButton = (Button) findView(R.id.issue_menu_bt_demand);
        this.extendButton = (Button) findView(R.id.issue_menu_bt_extend);
        this.tipText1 = (TextView) findView(R.id.issue_menu_tv_tip1);
        this.bannerImage = (ImageView) findView(R.id.issue_menu_iv_banner);
        this.bannerCard = (CardView) findView(R.id.issue_menu_banner_card);
    }

    // 初始化Banner
    private void initBanner() {
        //定义banner的宽高
        bannerCard.getLayoutParams().height = (int) (ScreenUtils.getScreenHeight(this) *
                0.243);
        bannerCard.getLayoutParams().width = (int) (ScreenUtils.getScreenWidth(this) *
                0.847);

        // Holds the JSON of the last AppConfig cached by requestBanner; an empty or missing value
        // is the only case that triggers a network request.
        String mIssueMenuBannerConfig = PrefUtil.getString(this, Constants.ISSUE_MENU_BANNER_CONFIG);

        if (TextUtils.isEmpty(mIssueMenuBannerConfig)) {
            requestBanner();
        } else {
            // A stored "null" parses to null. In that case no banner is shown and no new request
            // is made.
            AppConfig config = new Gson().fromJson
                    (mIssueMenuBannerConfig, AppConfig.class);
            if (config != null) {
                showBanner(config);
            }
        }

    }

    // 请求广告
    private void requestBanner() {
        // Each call builds a fresh HttpRequest tagged with this class's simple name; the result
        // arrives through the callback below, where only handleBanner and onFailure act.
        HttpRequest<BannerResponse> request = new HttpRequest<>(this);
        request.setRequestInfo(ApiUrls.ISSUE_MENU_BANNER_URL, BannerResponse.class,
                IssueMenuActivity.class.getSimpleName());
        request.execute(new HttpRequest.HttpCallback<BannerResponse>() {

            @Override
            public void handleBanner(BannerResponse bannerResponse) {
                // Only a config that is present is cached, so a response without data is asked
                // for again on the next opening.
                AppConfig config=bannerResponse.data;
                if (config!=null){
                    PrefUtil.putString(IssueMenuActivity.this,Constants.ISSUE_MENU_BANNER_CONFIG,new Gson().toJson(config).toString());
                    showBanner(config);
                }
            }

            @Override
            public void onCacheHit(BannerResponse obj) {

            }

            @Override
            public void onError(String response) {

            }

            @Override
            public void onNoData(BannerResponse obj) {

            }

            @Override
            public void onFailure(Call call, Response response, Exception
                    error) {
                // The toast differs by cause: with no network the network tip is shown, otherwise
                // the error is logged and the request-failure tip is shown.
                if (!NetworkUtils.isNetworkAvailable(IssueMenuActivity.this)) {
                    ToastUtils.show(R.string.network_exception_tip);
                } else {
                    LogUtil2.debug("IssueMenuActivity", "请求失败" + error);
                    ToastUtils.show(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    // 显示Banner
    private void showBanner(AppConfig config) {
        // bannerUrl is only logged here; this class gives the banner no click handler.
        final String bannerUrl = config.post_view_weburl;
        final String bannerImageUrl = config.post_view_image;
        String bannerTitle = config.post_view_text;
        LogUtil2.debug(getClass().getSimpleName(), "广告的url: " + bannerUrl + "?imageView2/1/w/" + (int) (ScreenUtils.getScreenWidth(this) * 0.847) + "/h/" + (int) (ScreenUtils.getScreenHeight(this) * 0.243));

        // Falls back to the built-in two-line slogan when the config carries no title, so an empty
        // post_view_text never blanks the tip.
        tipText1.setText(TextUtils.isEmpty(bannerTitle) ? "找工厂, " +
                "找现货, 找报价, 请发求购!\n发广告, 做宣传, 搞促销, 请发推广!" :
                bannerTitle);

        if (com.bumptech.glide.g.h.c()) {
            // The image URL gets the banner card's pixel size appended as a query, computed with
            // the same factors as initBanner, e.g. 914 by 466 on a 1080 by 1920 screen; the load
            // uses the application context rather than the activity.
            Glide.with(NorvaRelApplication.getContext()).a(bannerImageUrl +
                    "?imageView2/2/w/" + (int) (ScreenUtils.getScreenWidth(this) *
                    0.847) + "/h/" + (int) (ScreenUtils.getScreenHeight(this) * 0.243))
                    .c()
                    .b(R.drawable.norvarel_advertisement)
                    .a(bannerImage);
        }
        LogUtil2.debug(getClass().getSimpleName(), bannerUrl + " ---- " +
                bannerTitle);
    }

    // 绑定监听事件
    private void bindListeners() {
        backgroundLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        demandButton.setOnClickListener(this);
        extendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both close targets end with the same fade-out transition as onBackPressed; the two
        // publish buttons act only when LoginUtils.checkLogin returns true, and the analytics
        // event is sent only after that check passes.
        switch (id) {
            case R.id.issue_menu_rl_background:
            case R.id.issue_menu_iv_close:
                finish();
                overridePendingTransition(R.anim.alpha_none, R.anim
                        .alpha_out_quickly);
                break;
            case R.id.issue_menu_bt_demand:
                //跳转到发布求购
                if (LoginUtils.checkLogin(this)) {
                    requestDemandRule();
                    AnalyticsUtils.onEvent("home_demand_btn", "");
                }
                break;
            case R.id.issue_menu_bt_extend:
                //跳转到发布推广
                if (LoginUtils.checkLogin(this)) {
                    startExtendActivity();
                    AnalyticsUtils.onEvent("home_post_btn", "");
                }
                break;
        }
    }

    // 获取发布求购规则

    private void requestDemandRule() {
        // Shown before the request starts; each of the five callbacks below calls dismiss first.
        loadingDialog.show();

        final HttpRequest<GetIssueDemandRuleResponseBean> request = new
                HttpRequest<>(this);
        request.setRequestInfo(ApiUrls.ISSUE_DEMAND_RULE_URL, GetIssueDemandRuleResponseBean.class,
                IssueMenuActivity.class.getSimpleName());
        request.execute(new HttpRequest.HttpCallback<GetIssueDemandRuleResponseBean
                >() {
            @Override
            public void handleBanner(GetIssueDemandRuleResponseBean obj) {
                loadingDialog.dismiss();

                IssueDemandRuleData issueDemandRule = obj.data;
                // A missing data object is treated as a failure with its own toast, but a present
                // data object without demand_rule just closes the dialog and does nothing else.
                if (issueDemandRule != null) {
                    DemandRuleDetailData detailData = issueDemandRule
                            .demand_rule;
                    if (detailData != null) {
                        // Equal counts block the form: with demand_commit_len 3 and
                        // released_demand_len 3 the server's released_demand_text is toasted and
                        // the menu stays open; with 2 and 3 the demand page opens.
                        if (detailData.demand_commit_len == detailData
                                .released_demand_len) {
                            ToastUtils.show(detailData.released_demand_text);
                        } else {
                            startDemandActivity(issueDemandRule);
                        }
                    }
                } else {
                    ToastUtils.show(R.string.request_netword_failure_tips2);
                }
            }

            @Override
            public void onCacheHit(GetIssueDemandRuleResponseBean obj) {
                // In this callback the user is sent through LoginUtils.relogin and the response's
                // err_msg is toasted.
                loadingDialog.dismiss();
                LoginUtils.relogin(IssueMenuActivity.this, null);
                ToastUtils.show(obj.err_msg);
            }

            @Override
            public void onError(String response) {
                loadingDialog.dismiss();
                LogUtil2.debug("IssueMenuActivity", response);
                ToastUtils.show(R.string.request_netword_failure_tips2);
            }

            @Override
            public void onNoData(GetIssueDemandRuleResponseBean obj) {
                loadingDialog.dismiss();
                ToastUtils.show(obj.err_msg);
            }

            @Override
            public void onFailure(Call call, Response response, Exception
                    error) {
                loadingDialog.dismiss();
                ToastUtils.show(R.string.request_netword_failure_tips1);
                LogUtil2.debug("IssueMenuActivity", error.getMessage());
            }
        });
    }

    // 打开发布求购页面

    private void startDemandActivity(IssueDemandRuleData issueDemandRule) {
        Intent intent = new Intent(this, IssueDemandActivity.class);
        // The whole rule object, not only its demand_rule detail, is passed under
        // EXTRA_DEMAND_RULE.
        intent.putExtra(Constants.EXTRA_DEMAND_RULE, issueDemandRule);
        startActivity(intent);
        //正向切换的动画
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        // The menu finishes after starting the next page, so going back from the demand page does
        // not return to this menu.
        finish();

    }

    //启动发布推广页面
    private void startExtendActivity() {
        Intent extendIntent = new Intent(this, IssueExtendActivity.class);
        startActivityWithAnimation(this, extendIntent);
        // As on the demand path, the menu removes itself once the extend page has been started.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Mirrors the close button so back and close play the same fade animation.
        finish();
        overridePendingTransition(R.anim.alpha_none, R.anim
                .alpha_out_quickly);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Glide's memory cache is cleared under the same condition that guards the banner load in
        // showBanner.
        if (com.bumptech.glide.g.h.c()) {
            Glide.get(NorvaRelApplication.getContext())
                    .clearMemory();
        }
    }


}
