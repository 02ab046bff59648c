/*
 * Shows the publish menu: a tip text and an advertisement banner taken from the settings, plus
 * buttons that lead to demand publishing, promotion publishing or video recording. onCreate looks
 * up the views first. initData then reads the settings JSON cached in SpUtils; if nothing is
 * cached, requestSettings fetches the settings and caches them. Both paths end in
 * showAdvertisement, which rotates through the ad list with an index kept in SpUtils, so each
 * opening shows the next ad. The demand button first fetches the demand rule, and the video button
 * needs a login and camera permission, whose answer arrives in onRequestPermissionsResult under
 * request code 1.
 */
package com.norvarel.lansarex.ui.activity.issue;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.f.i;
import com.bumptech.glide.request.a.f;
import com.bumptech.glide.request.b.d;
import com.google.gson.Gson;
import com.norvarel.lansarex.NorvaRelApplication;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.BehaviourHelper;
import com.norvarel.lansarex.helper.image.ShareHelper;
import com.norvarel.lansarex.net.bean.OptionRecord;
import com.norvarel.lansarex.net.bean.issue.DemandRuleDetailData;
import com.norvarel.lansarex.net.bean.issue.GetIssueDemandRuleResponseBean;
import com.norvarel.lansarex.net.bean.issue.IssueDemandRuleData;
import com.norvarel.lansarex.net.bean.main.AdvertisementDetailData;
import com.norvarel.lansarex.net.bean.main.GetSettingParamsResponseBean;
import com.norvarel.lansarex.net.bean.main.SettingParamsData;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.ui.activity.WebViewActivity;
import com.norvarel.lansarex.ui.activity.deal.product.ProductDetailActivity;
import com.norvarel.lansarex.ui.activity.recommend.RecommendDetailActivity;
import com.norvarel.lansarex.ui.activity.recommend.video.VideoRecordActivity;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.CertificateChecker;
import com.norvarel.lansarex.utils.api.LoginStatusChecker;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class IssueMenuActivity extends BaseActivity implements OnClickListener {

    /**
     * Tapping this full-screen layout closes the menu, the same as the close button.
     */
    private RelativeLayout backgroundLayout;
    private ImageView closeButton;
    private Button demandButton;
    private Button extendButton;
    private Button pictureButton;
    private Button videoButton;
    private TextView tipText;
    private ImageView bannerImage;
    /**
     * Created in initViews and shown only while the demand rule is being fetched; every callback
     * of that request dismisses it.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue_menu);

        // Views must be looked up first, because initData can fill tipText and
        // bannerImage synchronously from the cached settings.
        initViews();
        initData();
        bindListeners();
    }

    private void initViews() {
        // The dialog is built here, before any click can reach requestDemandRule, so show() never
        // meets a null field.
        loadingDialog = DialogHelper.createTipDialog(this, "正在获取规则中...");
        backgroundLayout = findViewTyped(R.id.issue_menu_rl_background);
        closeButton = findViewTyped(R.id.issue_menu_iv_close);
        demandButton = findViewTyped(R.id.issue_menu_bt_demand);
        extendButton = findViewTyped(R.id.issue_menu_bt_extend);
        pictureButton = (Button) findViewById(R.id.extend_bt_picture);
        videoButton = (Button) findViewById(R.id.extend_bt_video);
        tipText = findViewTyped(R.id.issue_menu_tv_tip1);
        bannerImage = findViewTyped(R.id.issue_menu_iv_banner);

    }

    private void initData() {
        // The cached JSON is written by requestSettings below, under the same key.
        String settingsJSONString = SpUtils.getString(this, ExtraKeys.settingParamsKey);
        if (TextUtils.isEmpty(settingsJSONString)) {
            requestSettings();
        } else {
            // The null check covers a parse that yields no object; in that case the tip and banner
            // are left as the layout has them.
            SettingParamsData settingParamsData = new Gson().fromJson(settingsJSONString, SettingParamsData.class);
            if (settingParamsData != null) {
                showAdvertisement(settingParamsData);
            }
        }
    }

    /**
     * Only success and failure do anything; the null, verify and other-error outcomes are ignored,
     * so the menu simply stays without a fetched banner.
     */
    private void requestSettings() {
        HttpRequester<GetSettingParamsResponseBean> httpRequester = new HttpRequester<>(IssueMenuActivity.this);
        httpRequester.init(UrlConstants.settings, GetSettingParamsResponseBean.class, "IssueMenuActivity");
        httpRequester.request(new HttpRequester.ResultCallback<GetSettingParamsResponseBean>() {
            @Override
            public void errorDueToNull(String tips) {

            }

            @Override
            public void success(GetSettingParamsResponseBean result) {
                SettingParamsData settingParamsData = result.data;
                // The settings are cached before they are shown, so the next opening takes the
                // cached path in initData.
                if (settingParamsData != null) {
                    // The settings are stored as a JSON string so that initData can turn them back
                    // into SettingParamsData with Gson.
                    String settingsJSONString = new Gson().toJson(settingParamsData).toString();
                    SpUtils.putString(IssueMenuActivity.this, ExtraKeys.settingParamsKey, settingsJSONString);
                    showAdvertisement(settingParamsData);
                }
            }

            @Override
            public void errorDueToVerify(GetSettingParamsResponseBean result) {

            }

            @Override
            public void errorDueToOthers(GetSettingParamsResponseBean result) {

            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                // The toast differs by cause: a network-unavailable message when there is no
                // connection, otherwise a generic failure message after the exception is logged.
                if (!NetworkStateUtils.isNetworkAvailable(IssueMenuActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.printLong("IssueMenuActivity", "请求失败" + e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }

            }
        });

    }

    /**
     * 展示广告数据；index用于标记广告数组的下标
     */
    private void showAdvertisement(final SettingParamsData settingParamsData) {
        // An empty or missing list shows a fixed tip and the bundled drawable and returns before
        // any click listener is attached, so the banner is then inert.
        ArrayList<AdvertisementDetailData> adDataArray = settingParamsData.ad_list;
        if (adDataArray == null || adDataArray.size() == 0) {
            tipText.setText("找工厂, 找现货, 找报价, 请发求购!\n发广告, 做宣传, 搞促销, 请发推广!");
            bannerImage.setImageResource(R.drawable.norvarel_advertisement);
            return;
        }

        int randomIndex = randomIndex(adDataArray.size() - 1);
        LogUtils.printLong("IssueMenuActivity", "当前生成的随机数： " + randomIndex);

		/* 下标在接下来的广告数组中递增取数；若取不到，则循环到第一个 */
        int currentIndex = SpUtils.getInt(this, ExtraKeys.adListLastIndex, -1);
        // Example with 3 ads: the first opening reads -1 and shows index 0; a stored 1 gives 2; a
        // stored 2, the last, wraps to 0; a stored 5 left over from a longer list also resets to
        // 0.
        if (currentIndex >= (adDataArray.size() - 1) || currentIndex < 0) {
            currentIndex = 0;
        } else {
            currentIndex++;
        }
        if (currentIndex > (adDataArray.size() - 1)) {
            currentIndex = 0;
        }

        final AdvertisementDetailData advertisementData = adDataArray.get(currentIndex);
        // Saved before the entry is checked for null, so a null entry is skipped on the next
        // opening rather than retried.
        SpUtils.putInt(this, ExtraKeys.adListLastIndex, currentIndex);

        // A null entry leaves the tip and banner untouched and attaches no click listener.
        if (advertisementData != null) {
            // The fields are copied into final locals so the anonymous click listener below can
            // read them.
            final int factory_id = advertisementData.factory_id;
            final String factory_name = advertisementData.factory_name;
            final String jump_url = advertisementData.jump_url;
            final String pic_url = advertisementData.pic_url;
            final String post_view_image = advertisementData.post_view_image;
            final String post_view_text = advertisementData.post_view_text;
            final String post_view_weburl = advertisementData.post_view_weburl;
            final int advertis_type = advertisementData.advertis_type;
            final int target_id = advertisementData.target_id;
            final int factory_isVip = advertisementData.factory_isVip;

            final int id = advertisementData.id;

            // The tip text is set right away, while the banner image arrives later through the
            // Glide callback.
            tipText.setText(post_view_text);
            try {
                Glide.with(IssueMenuActivity.this)
                        .g().a(post_view_image)
                        .a(new f<Bitmap>() {
                            @Override
                            public void a(Bitmap bitmap, d<? super Bitmap> transition) {
                                // The banner is resized to keep the image's aspect ratio at a
                                // fixed width.
                                ViewGroup.LayoutParams layoutParams = bannerImage.getLayoutParams();

                                double imgWidth = bitmap.getWidth();
                                double imgHeight = bitmap.getHeight();
                                // Example: a screen width of 1080 with dip2px giving 90 makes
                                // targetWidth 990; a 600×300 bitmap then gets a height of 300/600
                                // × 990 = 495.
                                double targetWidth = ScreenUtils.getScreenWidth(IssueMenuActivity.this) - ScreenUtils.dip2px(IssueMenuActivity.this, 30f);
                                double targetHeight = (imgHeight / imgWidth) * targetWidth;
                                layoutParams.height = (int) targetHeight;
                                layoutParams.width = (int) targetWidth ;
                                bannerImage.setLayoutParams(layoutParams);

                                bannerImage.setImageBitmap(bitmap);
                            }
                        });
            } catch (Exception e) {
                // An exception while starting the load is printed, and the banner keeps whatever
                // image it already had.
                e.printStackTrace();
            }

            // Each tap reports the ad record first and only then navigates; an advertis_type
            // outside 0 to 3 only reports.
            bannerImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 上报数据查看的行为
                    BehaviourHelper.reportRecord(OptionRecord.createAdRecord(id, post_view_image, post_view_weburl));
                    // 跳转相关页面
                    switch (advertis_type) {
                        case 0: {
                            String urlToOpen;
                            // An empty web URL falls back to a fixed default address, so the web
                            // view always gets something to load.
                            if (TextUtils.isEmpty(post_view_weburl)) {
                                urlToOpen = "http://www.baidu.com";
                            } else {
                                urlToOpen = post_view_weburl;
                            }
                            // A null action makes openWebView leave the intent's action unset.
                            openWebView(urlToOpen, null);
                            break;
                        }
                        case 1: {
                            // The factory_isVip flag is handed on with the URL; ShareHelper
                            // decides how it is used.
                            ShareHelper.openWebUrlWithFlag(IssueMenuActivity.this, post_view_weburl, factory_isVip);
                            break;
                        }
                        case 2: {
                            // Without a web URL, the native product detail opens for target_id;
                            // with one, the URL opens instead.
                            if (TextUtils.isEmpty(post_view_weburl)) {
                                ProductDetailActivity.start3(IssueMenuActivity.this, advertisementData.target_id);
                            } else {
                                ShareHelper.openWebUrlStripped(IssueMenuActivity.this, post_view_weburl);
                            }
                            break;
                        }
                        case 3: {
                            // Opens the recommend detail for target_id and ignores any web URL.
                            RecommendDetailActivity.startWithId(IssueMenuActivity.this, target_id);
                            break;
                        }
                    }
                }
            });
        }

    }

    /**
     * 跳转到H5
     */
    private void openWebView(String url, String action) {
        Intent intent = new Intent(IssueMenuActivity.this,
                WebViewActivity.class);
        // An action is copied onto the intent only when it equals one of these two keys; any other
        // value, including the null passed from case 0, leaves the intent without an action.
        if (ActionKeys.skipToWebviewAction.equals(action)) {
            intent.setAction(action);
        } else if (ActionKeys.skipToFactoryWebviewAction.equals(action)) {
            intent.setAction(action);
        }
        // WebViewActivity gets the page to load through this extra.
        intent.putExtra(ExtraKeys.webviewUrl, url);
        startActivityWithSlide(IssueMenuActivity.this, intent);
    }

    /**
     * 产生随机数index：[0, totalSize]
     */
    private int randomIndex(int totalSize) {
        double a = 0;
        double b = totalSize + 1;

        // Math.random() lies in [0, 1), so scaling by totalSize + 1 and truncating gives 0 to
        // totalSize inclusive; with totalSize 2, b is 3 and values from 0.0 to 2.99 truncate to 0,
        // 1 or 2.
        int randomIndex = (int) (a + (Math.random() * b));

        return randomIndex;
    }

    private void bindListeners() {
        // All six views go to this activity's onClick switch; the banner gets its own listener in
        // showAdvertisement.
        backgroundLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        demandButton.setOnClickListener(this);
        extendButton.setOnClickListener(this);
        pictureButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.issue_menu_rl_background:
            case R.id.issue_menu_iv_close: {
                // Calling overridePendingTransition after finish() replaces the default exit
                // animation with a quick fade.
                finish();

                overridePendingTransition(R.anim.alpha_none, R.anim.alpha_out_quickly);
                break;
            }
            case R.id.issue_menu_bt_demand: {
                // The view is reported straight away, without waiting for the rule request to
                // finish.
                requestDemandRule();
                BehaviourHelper.reportView("home_demand_btn", "");
                break;
            }
            case R.id.issue_menu_bt_extend: {
                // The extend button opens the promotion screen only when the certificate check
                // passes; the picture button below opens it without that check.
                if (CertificateChecker.checkCertificatePermission(this)) {
                    openExtendActivity();
                }
                break;
            }
            case R.id.extend_bt_picture: {
                openExtendActivity();
                break;
            }
            case R.id.extend_bt_video: {
                // 检查是否为登陆用户
                if(LoginStatusChecker.handleLoginState(this)){
                    // Only the camera grant decides whether to ask; when it is missing, camera,
                    // storage and audio are requested together under code 1, which
                    // onRequestPermissionsResult matches.
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat
                                .requestPermissions(
                                        this,
                                        new String[]{
                                                Manifest.permission.CAMERA,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                                Manifest.permission.RECORD_AUDIO
                                        }, 1);
                    } else {
                        // The camera is already granted, so recording starts at once.
                        startActivity(new Intent(this,
                                VideoRecordActivity.class));
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            // grantResults[0] is the answer for CAMERA, the first permission requested, so
            // recording opens when the camera is granted; an empty array, which Android returns
            // when the request is interrupted, counts as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(this, VideoRecordActivity.class));
            } else {
                Toast.makeText(this, "权限被拒绝, 请在手机设置中开启相关权限",
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            // Other request codes are left to the base class.
            super.onRequestPermissionsResult(requestCode, permissions,
                    grantResults);
        }
    }

    /**
     * 请求获取发布的求购规则
     */
    private void requestDemandRule() {
    	// The dialog is shown before the request, and each of the five callbacks dismisses it as
    	// its first step.
    	loadingDialog.show();
    	
        HttpRequester<GetIssueDemandRuleResponseBean> httpRequester = new HttpRequester<>(this);
        httpRequester.init(UrlConstants.demandRuleGet, GetIssueDemandRuleResponseBean.class, "IssueMenuActivity");
        httpRequester.request(new HttpRequester.ResultCallback<GetIssueDemandRuleResponseBean>() {
            @Override
            public void errorDueToNull(String tips) {
            	loadingDialog.dismiss();
                LogUtils.printLong("IssueMenuActivity", tips);
                ToastUtils.showResource(R.string.request_netword_failure_tips2);
            }

            @Override
            public void success(GetIssueDemandRuleResponseBean result) {
            	loadingDialog.dismiss();
                IssueDemandRuleData data = result.data;
                if (data != null) {
                	DemandRuleDetailData rule = data.demand_rule;
					// A null rule only dismisses the dialog, with no toast and no navigation.
					if(rule != null){
						// 已发布数量released_demand_len达到上限demand_commit_len时提示，否则正常发布
						int limitLen = rule.demand_commit_len;
						int count = rule.released_demand_len;
						// Example: with a limit of 5 and 5 already released, the server's
						// released_demand_text is shown as a toast; with 3 released, the demand
						// screen opens.
						if(limitLen == count){
							ToastUtils.show(rule.released_demand_text);
						}else{
							openDemandActivity(data);
						}
					} 
                } else {
                    // A response without data is treated like a failed request.
                    ToastUtils.showResource(R.string.request_netword_failure_tips2);
                }
            }

            @Override
            public void errorDueToVerify(GetIssueDemandRuleResponseBean result) {
            	loadingDialog.dismiss();
            	// A verify error sends the user to the login screen and shows the server's
            	// message.
            	LoginStatusChecker.gotoLogin(IssueMenuActivity.this, null);
            	ToastUtils.show(result.err_msg);
            }

            @Override
            public void errorDueToOthers(GetIssueDemandRuleResponseBean result) {
            	loadingDialog.dismiss();
                ToastUtils.show(result.err_msg);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
            	loadingDialog.dismiss();
                ToastUtils.showResource(R.string.request_netword_failure_tips1);
                LogUtils.printLong("IssueMenuActivity", e.getMessage());
            }
        });
	}
	
    /**
     * 跳转到求购页
     * @param data 服务端返回的规则数据
     */
    private void openDemandActivity(IssueDemandRuleData data){
        Intent demandIntent = new Intent(this, IssueDemandActivity.class);
        // The whole rule data goes to IssueDemandActivity as an extra, so it can use the rule
        // without fetching it again.
        demandIntent.putExtra(ExtraKeys.issueDemandRuleKey, data);
        IssueMenuActivity.this.startActivity(demandIntent);
        IssueMenuActivity.this.overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
        // The menu finishes after the slide animation is set, so pressing back on the demand
        // screen does not come back to it.
        finish();
    }

    private void openExtendActivity(){
        Intent extendIntent = new Intent(IssueMenuActivity.this, IssueExtendActivity.class);
        startActivityWithSlide(this, extendIntent);

        // The menu is finished here too, so back from the promotion screen skips it.
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();

        // Back uses the same quick fade as the close button instead of the default animation.
        overridePendingTransition(R.anim.alpha_none, R.anim.alpha_out_quickly);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // When the check passes, Glide's memory cache for the whole application is cleared once
        // this menu is destroyed.
        if (i.c()) {
            Glide.get(NorvaRelApplication.getInstance()).clearMemory();
        }
    }

}
