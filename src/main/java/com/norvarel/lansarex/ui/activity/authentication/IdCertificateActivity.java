/*
 * Shows up to three certification cards (dealer, factory, open store) from a server configuration
 * and routes taps by each card's status. loadCertificateInfo fetches an AuthCertificateConfig.
 * applyInfo fills each card's images and texts and stores its section in a field, and onClick
 * reads that field. Visibility comes from each section's is_show flag. A successful response is
 * also cached as JSON through UserInfoManager. A failed request is only logged, so the cards keep
 * what they showed before.
 */
package com.norvarel.lansarex.ui.activity.authentication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.net.bean.authentication.AuthCertificateConfig;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.factory.FactoryWebViewActivity;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 身份认证界面
 */
public class IdCertificateActivity extends BaseActivity implements View.OnClickListener {

    //1.经销商认证相关
    private RelativeLayout rlAgency;
    private ImageView ivAgencyHeader;
    private ImageView ivAgencyState;
    private TextView tvAgencyTitle;
    private TextView tvAgencyDescribe;

    //2.工厂认证相关
    private RelativeLayout rlFactory;
    private ImageView ivFactoryHeader;
    private ImageView ivFactoryState;
    private TextView tvFactoryTitle;
    private TextView tvFactoryDescribe;

    //3.开通店铺相关
    private RelativeLayout rlOpenStore;
    private ImageView ivOpenStoreHeader;
    private ImageView ivOpenStoreState;
    private TextView tvOpenStoreTitle;
    private TextView tvOpenStoreDescribe;

    /**
     * Null until a response includes this section. Tapping the card does nothing while it is null.
     */
    private AuthCertificateConfig.DealerCertificate agencyInfo;
    /**
     * Its status string chooses the factory card's destination in onClick.
     */
    private AuthCertificateConfig.ShopCertificate factoryInfo;
    /**
     * When null, tapping the open-store card asks the user to complete certification first.
     */
    private AuthCertificateConfig.ShopVip openStoreInfo;
    /**
     * Used inside the anonymous callback and dialog listener, where "this" would name the
     * anonymous object rather than the activity.
     */
    private Activity hostActivity = this;

    /**
     * activity跳转
     *
     * @param context
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, IdCertificateActivity.class);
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
        setContentView(R.layout.activity_identity_certificate);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request also runs from onCreate, through initViews. It is sent on
        // create and again on every resume.
        loadCertificateInfo();
    }

    private void initViews() {
        ImageView back = (ImageView) findViewById(R.id.iv_back);

        rlAgency = (RelativeLayout) findViewById(R.id.rl_id_agency);
        ivAgencyHeader = (ImageView) findViewById(R.id.iv_agency_header);
        ivAgencyState = (ImageView) findViewById(R.id.iv_agency_state);
        tvAgencyTitle = (TextView) findViewById(R.id.tv_agency_title);
        tvAgencyDescribe = (TextView) findViewById(R.id.tv_agency_describe);

        rlFactory = (RelativeLayout) findViewById(R.id.rl_id_factory);
        ivFactoryHeader = (ImageView) findViewById(R.id.iv_factory_header);
        ivFactoryState = (ImageView) findViewById(R.id.iv_factory_state);
        tvFactoryTitle = (TextView) findViewById(R.id.tv_factory_title);
        tvFactoryDescribe = (TextView) findViewById(R.id.tv_factory_describe);

        rlOpenStore = (RelativeLayout) findViewById(R.id.rl_id_openstore);
        ivOpenStoreHeader = (ImageView) findViewById(R.id.iv_openstore_header);
        ivOpenStoreState = (ImageView) findViewById(R.id.iv_openstore_state);
        tvOpenStoreTitle = (TextView) findViewById(R.id.tv_openstore_title);
        tvOpenStoreDescribe = (TextView) findViewById(R.id.tv_openstore_describe);

        back.setOnClickListener(this);
        rlAgency.setOnClickListener(this);
        rlFactory.setOnClickListener(this);
        rlOpenStore.setOnClickListener(this);

        loadCertificateInfo();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back: {
                finish();
                break;
            }
            case R.id.rl_id_agency:
                // 跳转到经销商认证详情页面
                if (agencyInfo != null) {
                    Intent intent = new Intent(IdCertificateActivity.this, FactoryWebViewActivity.class);
                    // The dealer card opens the server-given jump_url in the web view.
                    intent.putExtra(ExtraKeys.webviewUrl, agencyInfo.jump_url);
                    startActivity(intent);
                }
                break;

            //去往实名认证流程
            case R.id.rl_id_factory:
                //如果已经认证了，跳转到工厂认证详情页面
                if (factoryInfo != null) {
                    // Example: "active" or "failing" start factory step 1. "locked" opens the
                    // under-review screen with its back arrow shown. "finish" or "successful" open
                    // the details. Any other status does nothing.
                    if (factoryInfo.status.equals("active")) {//未认证
                        FactoryAuthStep1Activity.start(hostActivity);
                    } else if (factoryInfo.status.equals("locked")) {//审核中
                        AuthenticatingActivity.launch(hostActivity, true);
                    } else if (factoryInfo.status.equals("failing")) {//认证失败
                        FactoryAuthStep1Activity.start(hostActivity);
                    } else if (factoryInfo.status.equals("finish") || factoryInfo.status.equals("successful")) {
                        AuthDetailActivity.start(hostActivity);
                    }
                }
                break;

            //开通店铺跳转流程
            case R.id.rl_id_openstore:
                if (openStoreInfo != null) {
                    // Example: is_vip 1 opens shop_url; any other value opens app_shop_vip_url.
                    if (openStoreInfo.is_vip == 1) {
                        //如果是vip使用普通的地址
                        openWebPage(openStoreInfo.shop_url);
                    } else {
                        //不是使用特殊活动地址
                        openWebPage(openStoreInfo.app_shop_vip_url);
                    }
                } else {//如果没有认证提示用户先认证资料
                    // Reached when no shop_vip section has arrived yet, for example after a failed
                    // request. Confirming opens the under-review screen without the back arrow,
                    // and cancel only closes the dialog.
                    DialogHelper.showRetryDialog(hostActivity, "", "您当前还未完善认证资料，确认完善吗?",
                            "取消", "确定", new DialogHelper.RetryListener() {
                                @Override
                                public void nextOpera() {//认证信息
                                    AuthenticatingActivity.launch(hostActivity);
                                }

                                @Override
                                public void cancel() {//取消该请求
                                }
                            });
                }

                break;

            default:
                break;
        }
    }

    /**
     * 跳转到WebView页面
     */
    private void openWebPage(String url) {
        // Only the URL extra is passed, so the web view gets no share URL or action key here.
        Intent intent = new Intent(IdCertificateActivity.this, FactoryWebViewActivity.class);
        intent.putExtra(ExtraKeys.webviewUrl, url);
        startActivity(intent);
    }

    /**
     * 查询各种认证状态
     */
    private void loadCertificateInfo() {
        Type objectType = new TypeToken<BaseResponseBean<AuthCertificateConfig>>() {
        }.getType();
        // A plain GET with no parameters; the response body is parsed as
        // BaseResponseBean<AuthCertificateConfig> through the TypeToken.
        HttpRequests.get(this, UrlConstants.shopCertificationInfo,
                new ExceptionCallback(objectType) {
                    @Override
                    public void onSuccess(Object data, Call call, Response response) {
                        handleResponse((BaseResponseBean<AuthCertificateConfig>) data, call, response);
                    }

                    public void handleResponse(BaseResponseBean<AuthCertificateConfig> responseBean, Call call, Response response) {
                        Log.i("IdCertificateActivity", "认证信息：" + new Gson().toJson(responseBean));
                        // A response without data changes no card and writes nothing to the cache.
                        if (responseBean.data != null) {
                            applyInfo(responseBean.data);
                            // Only the data part is cached, and only after the cards are filled.
                            UserInfoManager.setCertificateInfo(hostActivity, new Gson().toJson(responseBean.data));
                        }
                    }

                    @Override
                    public void onDataOrNetError(ApiException exception) {
                        // Errors are only logged; no message or error view is shown.
                        Log.i("IdCertificateActivity", "认证信息e：" + exception);
                    }
                }
        );
    }

    /**
     * 赋值信息
     *
     * @param info 数据实体
     */
    private void applyInfo(AuthCertificateConfig info) {

        //赋值经销商认证相关信息
        if (info.dealer_certificate != null) {
            // The cover image always reloads with a placeholder. The status image reloads only
            // when its URL is non-empty, so an empty URL leaves the previous status image in
            // place.
            ImageHelper.loadPngImage(hostActivity, ivAgencyHeader, info.dealer_certificate.cover_img, false,
                    R.drawable.picture_null_icon);
            if (!TextUtils.isEmpty(info.dealer_certificate.status_img)) {
                ImageHelper.loadPngImage(hostActivity, ivAgencyState, info.dealer_certificate.status_img, false,
                        R.drawable.picture_null_icon);
            }
            tvAgencyTitle.setText(info.dealer_certificate.title);
            tvAgencyDescribe.setText(info.dealer_certificate.description);
            // A response without this section leaves both this field and the card as they were.
            agencyInfo = info.dealer_certificate;
            //是否显示该选项
            if (info.dealer_certificate.is_show == 1) {
                rlAgency.setVisibility(View.VISIBLE);
            } else {
                rlAgency.setVisibility(View.GONE);
            }
        }

        //工厂认证相关信息
        if (info.shop_certificate != null) {
            ImageHelper.loadPngImage(hostActivity, ivFactoryHeader, info.shop_certificate.cover_img, false,
                    R.drawable.picture_null_icon);
            if (!TextUtils.isEmpty(info.shop_certificate.status_img)) {
                ImageHelper.loadPngImage(hostActivity, ivFactoryState, info.shop_certificate.status_img, false,
                        R.drawable.picture_null_icon);
            }
            tvFactoryTitle.setText(info.shop_certificate.title);
            tvFactoryDescribe.setText(info.shop_certificate.description);
            // Stored after the views are filled; onClick routes the factory card by this object's
            // status.
            factoryInfo = info.shop_certificate;
            //是否显示该选项
            if (info.shop_certificate.is_show == 1) {
                rlFactory.setVisibility(View.VISIBLE);
            } else {
                rlFactory.setVisibility(View.GONE);
            }
        }

        //开通店铺相关信息
        if (info.shop_vip != null) {
            ImageHelper.loadPngImage(hostActivity, ivOpenStoreHeader, info.shop_vip.cover_img, false,
                    R.drawable.picture_null_icon);
            if (!TextUtils.isEmpty(info.shop_vip.status_img)) {
                ImageHelper.loadPngImage(hostActivity, ivOpenStoreState, info.shop_vip.status_img, false,
                        R.drawable.picture_null_icon);
            }
            tvOpenStoreTitle.setText(info.shop_vip.title);
            tvOpenStoreDescribe.setText(info.shop_vip.description);
            // Once set, the open-store tap opens a web page instead of the completion dialog.
            openStoreInfo = info.shop_vip;
            //是否显示该选项
            if (info.shop_vip.is_show == 1) {
                rlOpenStore.setVisibility(View.VISIBLE);
            } else {
                rlOpenStore.setVisibility(View.GONE);
            }
        }
    }
}
