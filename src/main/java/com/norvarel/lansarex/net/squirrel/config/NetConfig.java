/*
 * Builds the global OkHttp client and OkGo setup once at startup, and derives a Qiniu upload zone
 * from the same optional replacement server. initOkGo is what sets server, so qiniuZone returns
 * null until it has run. On the client, the redirect interceptor runs first when present, then
 * logging, with 60-second timeouts and SSL settings from SslConfig. Common params and headers
 * carry a UUID, the stored token, the user id and device details, all read once here.
 */
package com.norvarel.lansarex.net.squirrel.config;

import android.app.Application;
import android.text.TextUtils;

import com.norvarel.lansarex.NorvaRelApplication;
import com.lzy.okgo.OkGo;
import com.norvarel.lansarex.net.squirrel.module.okgo.https.SslConfig;
import com.lzy.okgo.cache.CacheMode;
import com.norvarel.lansarex.net.squirrel.module.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.SpUtils;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetConfig {

    /**
     * Replacement server, from the system property lansarex.server (a base URL such as
     * http://127.0.0.1:8080), read once in initOkGo. When set, every request and Qiniu upload goes
     * to it; the URLs in the code keep their hosts (sent as the Host header). Null: the real hosts.
     */
    public static HttpUrl server;

    public static void initOkGo(Application application) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // If the property is missing, empty or cannot be parsed (HttpUrl.parse returns null),
        // server stays null and the interceptor below is not added.
        String serverSetting = System.getProperty("lansarex.server");
        server = TextUtils.isEmpty(serverSetting) ? null : HttpUrl.parse(serverSetting);
        if (server != null) {
            // This is added before the logging interceptor, so the log shows the rewritten URL and
            // Host header.
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    HttpUrl url = request.url();
                    // The port goes into Host only when it is not the scheme default: an https URL
                    // on port 443 gives just the host, and one on port 8443 gives host:8443.
                    String host = url.port() == HttpUrl.defaultPort(url.scheme()) ? url.host() : url.host() + ":" + url.port();
                    // Only the scheme, host and port change. Path and query are kept, so
                    // /api/x?y=1 reaches the same path and query on the replacement server.
                    HttpUrl target = url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
                    // header() replaces any existing Host value instead of adding a second one.
                    return chain.proceed(request.newBuilder().url(target).header("Host", host).build());
                }
            });
        }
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
        // If building the SSL settings throws, the stack trace is printed and the client keeps
        // OkHttp's default SSL handling, so startup still goes on.
        try {
            SslConfig.SslCertificates certificates = SslConfig.getSslCertificates(SslConfig.trustConfig);
            builder.sslSocketFactory(certificates.sslSocketFactory,certificates.trustManager);
            builder.hostnameVerifier(SslConfig.hostnameVerifier);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // OkGo adds these common params to each request it builds; HttpRequests also puts a UUID
        // into most requests' own params or URL.
        HttpParams params = new HttpParams();
        params.put("UUID",ScreenUtils.getUuid(NorvaRelApplication.getInstance()));

        //全局公共头
        HttpHeaders headers = new HttpHeaders();
        // The token and user id are read once at init; 0 is used when no user id is stored.
        headers.put("Authorization","Token "+ SpUtils.getString(application, ExtraKeys.userToken));
        headers.put("userid",""+SpUtils.getInt(application,ExtraKeys.loginUserId,0));
        String clientVersion = ScreenUtils.getVersionName(application);
        headers.put("clientversion", clientVersion);
        headers.put("OS", ScreenUtils.getOsVersion());
        headers.put("Device",ScreenUtils.getDeviceBrand()+" "+ScreenUtils.getDeviceModel());

        //必须调用初始化
        OkGo.getInstance()
                .init(application)
                .addCommonParams(params)
                .setOkHttpClient(builder.build())
                .setCacheMode(CacheMode.NO_CACHE)
                .setCacheTime(-1L)
                .addCommonHeaders(headers);
    }

    /** Zone for Qiniu uploads: the replacement server when one is set, else null (the SDK's default). */
    public static Zone qiniuZone() {
        if (server == null) {
            return null;
        }
        // HttpUrl.port() always returns a number, using the scheme's default when the property
        // gave none. So http with no port gives an explicit :80 here.
        ServiceAddress address = new ServiceAddress(server.scheme() + "://" + server.host() + ":" + server.port());
        return new FixedZone(address, address);
    }
}
