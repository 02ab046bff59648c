package com.norvarel.lansarex.net.squirrel.config;

import android.app.Application;

import com.norvarel.lansarex.NorvaRelApplication;
import com.norvarel.lansarex.net.squirrel.module.okgo.OkGoClient;
import com.norvarel.lansarex.net.squirrel.module.okgo.https.SslConfig;
import com.norvarel.lansarex.net.squirrel.module.okgo.cache.CacheMode;
import com.norvarel.lansarex.net.squirrel.module.okgo.interceptor.HttpLoggingInterceptor;
import com.norvarel.lansarex.net.squirrel.module.okgo.model.HttpHeaders;
import com.norvarel.lansarex.net.squirrel.module.okgo.model.HttpParams;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.SpUtils;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class NetConfig {

    public static void initOkGo(Application application) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("mynet");
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);        //log打印级别，决定了log显示的详细程度
        loggingInterceptor.setColorLevel(Level.OFF);                //log颜色级别，决定了log在控制台显示的颜色
        builder.addInterceptor(loggingInterceptor);                                 //添加OkGo默认debug日志
        // 全局的读取超时时间
        builder.readTimeout(60000, TimeUnit.MILLISECONDS);
        // 全局的写入超时时间
        builder.writeTimeout(60000, TimeUnit.MILLISECONDS);
        // 全局的连接超时时间
        builder.connectTimeout(60000, TimeUnit.MILLISECONDS);
        try {
            SslConfig.SslCertificates certificates = SslConfig.getSslCertificates(SslConfig.trustConfig);
            builder.sslSocketFactory(certificates.sslSocketFactory,certificates.trustManager);
            builder.hostnameVerifier(SslConfig.hostnameVerifier);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpParams params = new HttpParams();
        params.put("UUID",ScreenUtils.getUuid(NorvaRelApplication.getInstance()));

        //全局公共头
        HttpHeaders headers = new HttpHeaders();
        headers.addHeader("Authorization","Token "+ SpUtils.getString(application, ExtraKeys.userToken));
        headers.addHeader("userid",""+SpUtils.getInt(application,ExtraKeys.loginUserId,0));
        String clientVersion = ScreenUtils.getVersionName(application);
        headers.addHeader("clientversion", clientVersion);
        headers.addHeader("OS", ScreenUtils.getOsVersion());
        headers.addHeader("Device",ScreenUtils.getDeviceBrand()+" "+ScreenUtils.getDeviceModel());

        //必须调用初始化
        OkGoClient.getInstance()
                .init(application)
                .addCommonParams(params)
                .setOkHttpClient(builder.build())
                .setCacheMode(CacheMode.NO_CACHE)
                .setCacheTime(-1L)
                .addCommonHeaders(headers);
    }
}
