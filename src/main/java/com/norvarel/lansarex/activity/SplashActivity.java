/*
 * Shows the splash layout, starts three background downloads (city list, product categories, app
 * config) and, two seconds later, leaves for the next screen. A successful download is cached in
 * PrefUtil under a Constants key. Failed downloads are only logged or toasted. The delayed jump
 * does not wait for any download to finish. If the activity carries an ACTION_VIEW intent, the URI
 * host picks a detail screen; otherwise the app goes to MainActivity. The handler field holds that
 * pending jump, and onDestroy clears it so nothing is started from a destroyed splash.
 */
package com.norvarel.lansarex.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.google.gson.Gson;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.HttpRequest;
import com.norvarel.lansarex.base.BaseActivity;
import com.norvarel.lansarex.bean.category.CategoryResponse;
import com.norvarel.lansarex.bean.city.CityListResponse;
import com.norvarel.lansarex.bean.config.BannerResponse;
import com.norvarel.lansarex.bean.config.AppConfig;
import com.norvarel.lansarex.util.ToastUtils;
import com.norvarel.lansarex.util.Constants;
import com.norvarel.lansarex.util.LogUtil2;
import com.norvarel.lansarex.util.NetworkUtils;
import com.norvarel.lansarex.util.PrefUtil;
import com.norvarel.lansarex.util.ApiUrls;
import com.lzy.okgo.b.d;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 启动页面
 */
public class SplashActivity extends BaseActivity {

    /**
     * Created in onCreate before jumpToNextPage posts to it, and set back to null in onDestroy
     * after its pending callbacks are removed.
     */
    private Handler handler = null;
    // 是否第一次登陆
    private boolean isFirstLaunch;
    // 用户令牌
    private String userToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        // 设置布局内容
        setContentView(R.layout.activity_splash);
        // 2 秒后跳转下一页面
        handler = new Handler();
        // The three requests are only started here; their callbacks store results whenever they
        // return, independent of the two-second timer below.
        loadCities();//加载城市
        loadCategories();//加载分类
        loadAppConfig();//加载APP的配置

        initPlaceholder();

        // Falls back to false when the key was never written.
        isFirstLaunch = PrefUtil.getBoolean(this, Constants.KEY_FIRST_LAUNCH, false);
        // 获取参数
        userToken = PrefUtil.getString(this, Constants.KEY_USER_TOKEN);
        // Must follow the handler assignment above, because jumpToNextPage calls
        // handler.postDelayed.
        jumpToNextPage();
    }

    @Override
    public void finish() {
        super.finish();
    }


    private void loadAppConfig() {
        // The response class is BannerResponse, but its data field holds an AppConfig. On success
        // that object is turned back into JSON and stored under KEY_APP_CONFIG.
        HttpRequest<BannerResponse> request = new HttpRequest<>(this);
        request.get(ApiUrls.URL_APP_CONFIG,BannerResponse.class,"SplashActivity");
        request.setCallback(new HttpRequest.HttpCallback<BannerResponse>(){

            // The failure, error and error-message callbacks do nothing; only onRequestError gives
            // the user any feedback.
            @Override
            public void onFailure(BannerResponse bannerResponse) {

            }
            @Override
            public void onError(BannerResponse bannerResponse) {

            }
            @Override
            public void onSuccess(BannerResponse bannerResponse) {
                AppConfig appConfig = bannerResponse.data;
                // Gson turns a null data field into the text "null", which is then what gets
                // stored.
                PrefUtil.putString(SplashActivity.this,Constants.KEY_APP_CONFIG,new Gson().toJson(appConfig).toString());
            }
            @Override
            public void onErrorMessage(String msg) {

            }

            @Override
            public void onRequestError(Call call, Response response, Exception e) {
                // Shows a network tip when the device has no connection; otherwise it logs the
                // exception and shows a generic request-failure tip.
                if (!NetworkUtils.isConnected(SplashActivity.this)) {
                    ToastUtils.show(R.string.network_exception_tip);
                } else {
                    LogUtil2.debug("SplashActivity","请求失败"+e);
                    ToastUtils.show(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }


    private void initPlaceholder() {
    }

    /**
     * 拉取产品分类信息
     */
    private void loadCategories() {
        ((com.lzy.okgo.f.c) com.lzy.okgo.a_2.a(ApiUrls.URL_CATEGORY_LIST)
                .c(13000L)
                .a(13000L)
                .b(13000L))
                .a(new d() {
                    // The raw body s is parsed only to check err_code, and s itself is what gets
                    // cached. "0".equals treats a null err_code as a failure. Gson returns null
                    // for an empty body, so nothing is stored in that case.
                    @Override
                    public void a(String s, Call call, Response response) {
                        LogUtil2.debug("SplashActivity", response.code() + " ---- " + s);
                        CategoryResponse categoryResponse = new Gson().fromJson(s, CategoryResponse.class);
                        if (categoryResponse != null) {
                            String err_code = categoryResponse.err_code;
                            if ("0".equals(err_code)) {
                                LogUtil2.debug("SplashActivity", "获取产品分类成功");
                                PrefUtil.putString(SplashActivity.this, Constants.KEY_CATEGORY_LIST, s);
                            } else {
                                LogUtil2.debug("SplashActivity", "获取产品分类失败" + err_code + " ---- " + categoryResponse.err_msg);
                            }
                        }
                    }
                    @Override
                    public void a(Call call, Response response, Exception e) {
                        LogUtil2.debug("SplashActivity", "获取产品分类失败");
                    }
                });
    }

    /**
     * 拉取城市列表信息
     */
    private void loadCities() {
        ((com.lzy.okgo.f.c) com.lzy.okgo.a_2.a(ApiUrls.URL_CITY_LIST)
                .c(13000L)
                .a(13000L)
                .b(13000L))
                .a(new d() {
                    // Same flow as the category request: the raw body is cached under
                    // KEY_CITY_LIST only when err_code is "0".
                    @Override
                    public void a(String s, Call call, Response response) {
                        LogUtil2.debug("SplashActivity", response.code() + " ---- " + s);
                        CityListResponse cityListResponse = new Gson().fromJson(s, CityListResponse.class);
                        if (cityListResponse != null) {
                            String err_code = cityListResponse.err_code;
                            if ("0".equals(err_code)) {
                                LogUtil2.debug("SplashActivity", "获取城市列表成功");
                                PrefUtil.putString(SplashActivity.this, Constants.KEY_CITY_LIST, s);
                            } else {
                                LogUtil2.debug("SplashActivity", "获取城市列表失败,失败码为: " + err_code + " ---- " + cityListResponse.err_msg);
                            }
                        }
                    }
                    @Override
                    public void a(Call call, Response response, Exception e) {
                        LogUtil2.debug("SplashActivity", "获取城市列表信息失败");
                    }
                });
    }


    /**
     * 公共跳转方法
     */
    private void jumpToNextPage() {
        // 2 秒后跳转
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Runs on the main thread 2000 ms after posting. The deep-link branch needs both
                // ACTION_VIEW and a non-null URI.
                Intent intent = getIntent();
                String action = intent.getAction();
                if (Intent.ACTION_VIEW.equals(action)) {
                    LogUtil2.debug("wang", "Intent.ACTION_VIEW.equals(action)");
                    Uri uri = intent.getData();
                    if (uri != null) {
                        LogUtil2.debug("wang", "uri != null");
                        String post = uri.getQueryParameter("post");
                        String host = uri.getHost();
                        int port = uri.getPort();
                        LogUtil2.debug("wang", "host:" + host + "," + "post:" + port);
                        // The URI port is passed on as the id. For a host "demand" with port 42,
                        // DemandDetailActivity gets action "single" and key 42. Uri.getPort
                        // returns -1 when the URI has no port.
                        if ("demand".equals(host)) {
                            Intent intent1 = new Intent(SplashActivity.this, DemandDetailActivity.class);
                            intent1.putExtra("action", "single");
                            intent1.putExtra("key", port);
                            startActivity(intent1);
                            finish();

                        } else if ("post".equals(host)) {
                            LogUtil2.debug("wang", "\"post\".equals(host)");
                            Intent intent1 = new Intent(SplashActivity.this, RecommendDetailActivity.class);
                            intent1.putExtra("isUrl", true);
                            intent1.putExtra(Constants.KEY_POST_ID, port);
                            startActivity(intent1);
                            finish();

                        }

                        // When the host is neither "demand" nor "post", nothing is started and the
                        // splash is not finished.
                        LogUtil2.debug("SplashActivity", host + " ----- " + port);

                    }
                } else {//跳转到MainActivity
                    // 跳转到主页面
                    Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(mainIntent);
                    // The fade animation is set after finish, so it applies to the switch from
                    // splash to MainActivity.
                    finish();
                    //淡入淡出动画
                    SplashActivity.this.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                }
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放消息队列
        if (handler != null) {
            // Passing null removes every pending message, including the delayed jump, if the
            // splash is destroyed within the two seconds.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
