/*
 * Base for the request callbacks. onBefore sets the timeouts and the common auth and device
 * headers. convertSuccess turns an OkHttp Response into the typed bean by reading the body as a
 * string, parsing it with Gson and checking err_code. Any failure on that path is thrown as an
 * ApiException or a ServerException, the types that the subclasses' onError mappings recognize. A
 * parsed bean is returned only when its err_code is "0".
 */
package com.norvarel.lansarex.net.squirrel.module.request.callback;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.LongSerializationPolicy;
import com.norvarel.lansarex.NorvaRelApplication;
import com.norvarel.lansarex.helper.image.OppoPushHelper;
import com.norvarel.lansarex.helper.image.LoginHelper;
import com.norvarel.lansarex.module.cache.BsOrderSummaryManager;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.module.cache.UserOrderSummaryManager;
import com.norvarel.lansarex.net.bean.login.VerifyCodeResponseBean;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.exception.base.ExceptionEnums;
import com.norvarel.lansarex.net.squirrel.exception.base.ServerException;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.JsonFormatter;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.BaseRequest;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

public abstract class ResponseCallbackBase<T> extends AbsCallback<T> {
    /**
     * Built once per callback instance in the constructor. The long policy only affects
     * serialization, so parsing here works as with a default Gson.
     */
    private Gson gson;
    /**
     * Target type for Gson.fromJson, and it must match T.
     */
    private Type type;

    public ResponseCallbackBase(Type type) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setLongSerializationPolicy(LongSerializationPolicy.DEFAULT);
        gson = gsonBuilder.create();
        this.type = type;
    }

    /**
     * 网络请求前设置超时时间和公共请求头
     */
    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        // All three timeouts are 60000 ms, that is 60 seconds. The userid header falls back to 0
        // when no login id is stored. The Authorization value is "Token " followed by the stored
        // token.
        request.connTimeOut(60000L).readTimeOut(60000L).writeTimeOut(60000L)
                .headers("Authorization", "Token " + SpUtils.getString(NorvaRelApplication.getInstance(), ExtraKeys.userToken))
                .headers("userid", "" + SpUtils.getInt(NorvaRelApplication.getInstance(), ExtraKeys.loginUserId, 0))
                .headers("clientversion", ScreenUtils.getVersionName(NorvaRelApplication.getInstance()))
                .headers("OS", ScreenUtils.getOsVersion())
                .headers("Device", ScreenUtils.getDeviceBrand() + " " + ScreenUtils.getDeviceModel());
    }

    /**
     * 解析网络返回的 response 对象，生成onSuccess回调中需要的数据对象
     */
    @Override
    public T convertSuccess(Response response) throws Exception {

        // Reads the body first, then parses and validates it; any exception from either step
        // propagates to the caller.
        return convertBaseResponseBeanByString(convertResponse2String(response));
    }

    /**
     * 服务器http请求响应的结果转换成字符串
     */
    private String convertResponse2String(Response response) throws Exception {
        if (response == null) {
            LogUtils.error("mynet", "response为空");
            ApiException exception = new ApiException(ExceptionEnums.REQUEST_EXCEPTION, "Response NuLL");
            throw exception;
        }
        // Only status 200 is accepted. For example, a 500 with message Internal Server Error
        // throws REQUEST_EXCEPTION with the text "http code：500 Internal Server Error".
        if (response.code() != 200) {
            LogUtils.error("mynet", "服务器返回码不是200");
            ApiException exception = new ApiException(ExceptionEnums.REQUEST_EXCEPTION, "http code：" + response.code() + " " + response.message());
            throw exception;
        }
        // The body is read into a string once and that string is returned, and the response is
        // closed afterwards.
        String result = response.body().string();
        JsonFormatter.printJson("mynet", result);
        response.close();
        return result;
    }

    /**
     * 把字符串中的Json字符串转化为 BaseResponseBean
     *
     * @param jsonStr 服务器返回的json字符串
     */
    private T convertBaseResponseBeanByString(String jsonStr) throws Exception {
        try {
            // Image addresses on the old host are rewritten to the new HTTPS host before parsing,
            // so the beans carry the new addresses.
            if (!TextUtils.isEmpty(jsonStr) && jsonStr.contains("old-cdn.example")) {
                LogUtils.printLong("DataProcessCallback", "后台返回的数据中含有旧域名的图片地址 ---- 替换前: " + jsonStr);
                jsonStr = jsonStr.replace("http://old-cdn.example", "https://images.example");
                LogUtils.printLong("DataProcessCallback", "后台返回的数据中含有旧域名的图片地址 ---- 替换后: " + jsonStr);
            }
            // Gson failures here, such as malformed JSON, fall into the catch below and become
            // SERVER_ERROR.
            T t = gson.fromJson(jsonStr, type);

            // A null parse result fails both instanceof checks and is also thrown as SERVER_ERROR.
            if (!(t instanceof BaseResponseBean) && !(t instanceof VerifyCodeResponseBean)) {
                LogUtils.error("mynet", "不是BaseResponseBean");
                ApiException exception = new ApiException(ExceptionEnums.SERVER_ERROR);
                // 响应格式不对，说明是服务器出错，上报给bugly
                CrashReport.postCatchedException(exception);
                throw exception;
            }

            BaseResponseBean baseResponse = (BaseResponseBean) t;
            // err_code is compared as a string, and only "0" counts as success.
            if ("0".equals(baseResponse.err_code)) {
                return t;
            } else {

                // Codes 40100 and 41101 call LoginHelper.gotoLogin and clear the cached user info
                // and order summaries before the ServerException is thrown.
                if ("40100".equals(baseResponse.err_code) || "41101".equals(baseResponse.err_code)) {
                    LoginHelper.gotoLogin(NorvaRelApplication.getInstance(), "");
                    UserInfoManager.clearUserInfo();
                    UserOrderSummaryManager.logout();
                    BsOrderSummaryManager.logout();
                    OppoPushHelper.unregister(NorvaRelApplication.getInstance());
                }

                throw new ServerException(baseResponse.err_code, baseResponse.err_msg);
            }
        } catch (Exception e) {
            // Exceptions that already have one of these types are reported and rethrown unchanged.
            // Anything else is wrapped as SERVER_ERROR with the raw JSON as its message.
            if (e instanceof ServerException) {
                CrashReport.postCatchedException(e);
                throw e;
            } else if (e instanceof ApiException) {
                CrashReport.postCatchedException(e);
                throw e;
            } else {
                // Json解析错误
                ApiException exception = new ApiException(ExceptionEnums.SERVER_ERROR, jsonStr);
                CrashReport.postCatchedException(exception);
                e.printStackTrace();
                LogUtils.error("mynet", "数据解析出错了");
                throw exception;
            }
        }
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
    }
}
