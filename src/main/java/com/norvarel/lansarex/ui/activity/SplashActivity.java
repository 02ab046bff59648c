/*
 * Shows the launch splash screen and decides where the app goes next. While the splash image is
 * shown, it starts requests for the city list, the product categories and the server's setting
 * parameters, and stores each good result in preferences; routing does not wait for any of them.
 * For a logged-in user it also refreshes group session data. After a 2 second delay a runnable on
 * the handler reads the launch intent: a VIEW intent with a data URI is sent to a detail screen or
 * a web page based on the URI host, and most other cases open the main activity. onDestroy clears
 * the handler, so a splash closed within those 2 seconds never routes.
 */
package com.norvarel.lansarex.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ShareHelper;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.net.bean.category.CategoryResponseBean;
import com.norvarel.lansarex.net.bean.main.GetSettingParamsResponseBean;
import com.norvarel.lansarex.net.bean.main.SettingParamsData;
import com.norvarel.lansarex.net.bean.province.ProvinceResponseBean;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.ui.activity.borrow_v2.unicorn.UnicornServiceHelper;
import com.norvarel.lansarex.ui.activity.borrowsale.detail.BorrowProductDetailActivity;
import com.norvarel.lansarex.ui.activity.deal.product.ProductDetailActivity;
import com.norvarel.lansarex.ui.activity.demand.DemandDetailActivity;
import com.norvarel.lansarex.ui.activity.factory.FactoryWebViewActivity;
import com.norvarel.lansarex.ui.activity.recommend.RecommendDetailActivity;
import com.norvarel.lansarex.ui.activity.transaction.ScanQRCodeActivity;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.yxim.session.SessionHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

public class SplashActivity extends BaseActivity {
    /**
     * Read in onCreate from the preference under isSubmitKey, and false when that key has never
     * been written.
     */
    private boolean isFirstLaunch;
    /**
     * The string stored under the userToken preference key, read once in onCreate.
     */
    private String savedAccount;

    /**
     * Created in onCreate before handleDeepLink posts the delayed routing to it; onDestroy empties
     * its queue and sets it back to null.
     */
    private Handler handler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This flag is set when an existing task is brought to the front instead of being launched
        // fresh; finishing at once stops a second splash, a second round of requests and a second
        // routing from running on top of the app.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        applyStatusBarStyle();
        setContentView(R.layout.activity_splash);

        // Must exist before handleDeepLink below, which posts its runnable to this handler.
        handler = new Handler();

        // 加载城市列表和产品分类
        loadProvinces();
        // The requests are only started here; each callback writes its own preference later and in
        // any order.
        loadCategories();
        //获取服务器设置的参数
        loadSettings();
        //分组信息
        if(UserInfoManager.isLoggedIn()){
            // Only runs for a logged-in user; the cached group filter data is read first and
            // passed in to clear the target team's unread state, then the filter data is requested
            // again.
            SessionHelper.clearTargetTeamUnread(SessionHelper.getGroupFilterCacheData(this));
            SessionHelper.getGroupFilterData(this,null);
        }

        loadSplashImage();

        // Both values come straight from preferences on every launch, before routing is scheduled.
        isFirstLaunch = SpUtils.getBoolean(this, ExtraKeys.isSubmitKey, false);
        savedAccount  = SpUtils.getString(this, ExtraKeys.userToken);
        //处理intent跳转
        handleDeepLink();

        // Runs right away, while the routing from handleDeepLink is still waiting for its 2 second
        // delay.
        handleServiceNotification();
    }

    private void handleServiceNotification() {
        UnicornServiceHelper unicornServiceHelper = new UnicornServiceHelper(this,"","");
        // The helper gets this activity and checks the launch intent for a service notification
        // itself.
        unicornServiceHelper.handleNotificationIntent();

    }

    @Override
    public void finish() {
        super.finish();
    }

    private void loadSettings() {
        HttpRequester requester = new HttpRequester(this);
        requester.getForClass(UrlConstants.settings, GetSettingParamsResponseBean.class, "SplashActivity");
        requester.setListener(new HttpRequester.ResultCallback() {
            @Override
            public void success(Object response) {
                // The listener passes responses as Object, so each branch casts back to the bean
                // type that was requested.
                GetSettingParamsResponseBean responseBean = (GetSettingParamsResponseBean) response;
                saveSettings(responseBean);
            }

            @Override
            public void errorDueToNull(String result) {

            }

            @Override
            public void errorDueToVerify(Object response) {
                GetSettingParamsResponseBean responseBean = (GetSettingParamsResponseBean) response;
                handleVerifyError(responseBean);
            }

            @Override
            public void errorDueToOthers(Object response) {
                GetSettingParamsResponseBean responseBean = (GetSettingParamsResponseBean) response;
                handleOtherError(responseBean);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                // Tells a device with no connection apart from a request that failed for another
                // reason; only the second case logs the exception.
                if (!NetworkStateUtils.isNetworkAvailable(SplashActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.printLong("SplashActivity", e + "");
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }

            public void saveSettings(GetSettingParamsResponseBean responseBean) {
                // Serializes only the data part of the response back to JSON under
                // settingParamsKey, so later reads can rebuild it with Gson and no new request.
                SettingParamsData settingParams = responseBean.data;
                //保存获取到的参数值信息
                SpUtils.putString(SplashActivity.this, ExtraKeys.settingParamsKey, new Gson().toJson(settingParams).toString());
            }

            public void handleOtherError(GetSettingParamsResponseBean responseBean) {

            }

            public void handleVerifyError(GetSettingParamsResponseBean responseBean) {

            }
        });


    }

    @Override
    protected boolean isTransparentStatusBar() {
        // Returning true makes the base activity treat the status bar as transparent, which
        // onCreate applies before setting the layout.
        return true;
    }

    private void loadSplashImage() {
        ImageView splashIvLogo = (ImageView) findViewById(R.id.splash_iv_logo);
        // The splash picture is a local drawable, so this load does not depend on the network.
        Glide.with(this).load(R.drawable.splash).into(splashIvLogo);
    }

    /**
     * 加载所有产品分类
     */
    private void loadCategories() {
        // Connect, read and write each have a 13 second limit, far longer than the 2 second
        // splash, so this result often arrives after routing.
        OkGo.get(UrlConstants.categoryGet)
                .connTimeOut(13000)
                .readTimeOut(13000)
                .writeTimeOut(13000)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        parseCategories(s, call, response);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        LogUtils.printLong("SplashActivity", "");
                    }
                    public void parseCategories(String s, Call call, Response response) {
                        // A malformed body makes Gson throw; the exception is caught and printed
                        // and no category cache is written.
                        try {
                            LogUtils.printLong("SplashActivity", response.code() + " ---- " + s);
                            CategoryResponseBean responseBean = new Gson().fromJson(s, CategoryResponseBean.class);
                            if (null != responseBean) {
                                String responseCode = responseBean.err_code;
                                // Only err_code "0" stores the raw body under categoryJson; any
                                // other code or a null bean leaves the old cached value as it was.
                                if ("0".equals(responseCode)) {
                                    LogUtils.printLong("SplashActivity", "获取产品分类成功");
                                    SpUtils.putString(SplashActivity.this, ExtraKeys.categoryJson, s);
                                } else {
                                    LogUtils.printLong("SplashActivity", responseCode + " ---- " + responseBean.err_msg);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 加载城市列表
     */
    private void loadProvinces() {
        OkGo.get(UrlConstants.cityGet)
                .connTimeOut(13000)
                .readTimeOut(13000)
                .writeTimeOut(13000)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        parseProvinces(s, call, response);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        LogUtils.printLong("SplashActivity", "");
                    }
                    public void parseProvinces(String s, Call call, Response response) {
                        LogUtils.printLong("SplashActivity", response.code() + " ---- " + s);
                        ProvinceResponseBean responseBean = new Gson().fromJson(s, ProvinceResponseBean.class);
                        if (null != responseBean) {
                            String responseCode = responseBean.err_code;
                            // As with categories, only err_code "0" replaces the cached city JSON,
                            // stored as the raw response string.
                            if ("0".equals(responseCode)) {
                                LogUtils.printLong("SplashActivity", "获取城市列表成功");
                                SpUtils.putString(SplashActivity.this, ExtraKeys.cityJson, s);
                            } else {
                                LogUtils.printLong("SplashActivity", responseCode + " ---- " + responseBean.err_msg);
                            }
                        }
                    }
                });
    }

    private void handleDeepLink() {
        // The 2000 ms delay is how long the splash stays on screen before any routing happens.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = getIntent();
                    String action = intent.getAction();
                    // Any launch that is not a VIEW intent, such as one from the launcher, goes
                    // straight to the main activity.
                    if (Intent.ACTION_VIEW.equals(action)) {
                        LogUtils.printLong("DeepLink", "Intent.ACTION_VIEW.equals(action)");
                        Uri uri = intent.getData();
                        if (uri != null) {
                            LogUtils.printLong("DeepLink", "uri != null,uri:" + uri);
                            uri.getQueryParameter("post");
                            String host = uri.getHost();
                            int id = uri.getPort();
                            if ("demand".equals(host)) {
                                Intent intent2 = new Intent(SplashActivity.this, DemandDetailActivity.class);
                                intent2.putExtra("action", "single");
                                intent2.putExtra("key", id);
                                startActivity(intent2);
                                finish();
                            } else if ("post".equals(host)) {
                                LogUtils.printLong("DeepLink", "\"post\".equals(host)");
                                Intent recommendIntent = new Intent(SplashActivity.this, RecommendDetailActivity.class);
                                recommendIntent.putExtra("isUrl",true);
                                recommendIntent.putExtra(ExtraKeys.recommendDetailId, id);
                                startActivity(recommendIntent);
                                finish();
                            } else if ("product".equals(host)) {
                                // Product, factory, web and dropShopping_p links need a logged-in
                                // user; without one the app opens the main activity.
                                if(UserInfoManager.isLoggedIn()){
                                    String str = uri.toString();
                                    // Takes the text between "product_id=" and "&factory_id":
                                    // "...?product_id=123&factory_id=9" gives "123", then 123. A
                                    // missing marker or a non-number throws, and the catch below
                                    // opens the main activity.
                                    String substring = str.substring(str.indexOf("product_id=")+"product_id=".length(), str.indexOf("&factory_id"));
                                    int productId = Integer.valueOf(substring);
                                    //启动产品详情页面
                                    ProductDetailActivity.startWithUrl(SplashActivity.this, productId);
                                    finish();
                                }else {
                                    ToastUtils.show("");
                                    startMainActivity();
                                }
                            }else if ("factory".equals(host)) {
                                if(UserInfoManager.isLoggedIn()){
                                    String str = uri.toString();
                                    String substring = str.substring(str.indexOf("?url=") + "?url=".length(), str.length());
                                    LogUtils.printLong("DeepLink","url:"+substring);
                                    String substring2 = substring.substring(substring.indexOf("&is_vip=") + "&is_vip=".length(), substring.length());
                                    LogUtils.printLong("DeepLink","substring:"+substring2);
                                    int i = Integer.valueOf(substring2);
                                    String url2 = substring.substring(0, substring.indexOf("&is_vip="));
                                    LogUtils.printLong("DeepLink", "url:" + url2);
                                    // Only pages on the app's own host are opened inside the app
                                    // with the flag; any other page goes through openOutside.
                                    if (ScanQRCodeActivity.isLansarexHost(url2)) {
                                        ShareHelper.openWebUrlWithFlag(SplashActivity.this, url2, i, true);
                                        finish();
                                    } else {
                                        openOutside(url2);
                                    }
                                }else {
                                    ToastUtils.show("");
                                    startMainActivity();
                                }
                            } else if ("web".equals(host)) {
                                if(UserInfoManager.isLoggedIn()){
                                    String str = uri.toString();
                                    // For web links everything after "?url=" is the page, with no
                                    // flag and no decoding.
                                    String url = str.substring(str.indexOf("?url=")+"?url=".length(),str.length());
                                    LogUtils.printLong("DeepLink","url:" + url);
                                    if (ScanQRCodeActivity.isLansarexHost(url)) {
                                        FactoryWebViewActivity.openUrl(SplashActivity.this, url);
                                        finish();
                                    } else {
                                        openOutside(url);
                                    }
                                }else {
                                    ToastUtils.show("");
                                    startMainActivity();
                                }
                            } else if ("dropShopping_p".equals(host)) {
                                if(UserInfoManager.isLoggedIn()){
                                    String str = uri.toString();
                                    String productId = str.substring(str.indexOf("") + "".length(), str.indexOf("&warehouse_region_id="));
                                    // The warehouse id is everything after "&warehouse_region_id="
                                    // up to the end of the URI string.
                                    String whId = str.substring(str.indexOf("&warehouse_region_id=") + "&warehouse_region_id=".length(), str.length());
                                    BorrowProductDetailActivity.launch(SplashActivity.this,productId,whId);
                                    finish();
                                }else {
                                    ToastUtils.show("");
                                    startMainActivity();
                                }
                            }
                            else {
                                // A VIEW link with any other host still leads into the app through
                                // the main activity.
                                ToastUtils.show("");
                                startMainActivity();
                            }
                            // Logged after every host branch, with the id read from the port.
                            LogUtils.printLong("SplashActivity", host + " ----- " + id);
                        }
                    } else {
                        startMainActivity();
                    }
                } catch (Exception e) {
                    // Any exception while reading the link, for example from substring or
                    // Integer.valueOf, is logged and sends the user to the main activity, so a bad
                    // link does not leave the app stuck on the splash.
                    e.printStackTrace();
                    LogUtils.printLong("DeepLink", "h5传过来的东西解析失败");
                    startMainActivity();
                }
            }
        }, 2000);
    }
    // A page of another site opens outside the app, not in its web view with the JS bridge and the user's ids.
    private void openOutside(String url) {
        // When the outside open succeeds the splash closes; when it fails the main activity opens,
        // so the user is never left on the splash.
        if (ShareHelper.openOutside(this, url)) {
            finish();
        } else {
            startMainActivity();
        }
    }

    //进入主页面
    public void startMainActivity() {
        // Also called from the request-free routing branches, so it may run only once per splash
        // because it finishes the activity.
        Intent intent = new Intent(SplashActivity.this, MainActivityTemp.class);
        startActivity(intent);
        finish();
        // The fade transition is set after startActivity and finish, which is when it must be set
        // to apply to this switch.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Passing null removes every pending callback, including the delayed routing, so a
            // splash closed within 2 seconds, for example by Back, starts no other screen.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
