/*
 * Wraps the app's sign-in HTTP calls: sending SMS or voice verification codes, registering,
 * logging in by code or with a prepared parameter set, and fetching or uploading the user profile.
 * Each method builds an OkGo request with 20-second connect, read and write timeouts, adds version
 * and device headers (and, for profile calls, the stored user id and a token), runs it
 * asynchronously and parses the JSON reply with the shared Gson instance. Register and both login
 * methods report to the AuthCallback field, and both profile methods to the UserInfoCallback
 * field. The code methods report by toast, and the typed one also calls its own SendCodeCallback.
 * Listeners must be set through the setters before the reply arrives, because each handler reads
 * the field only when it fires and skips the call when the field is null.
 */
package com.norvarel.lansarex.net.request;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.login.GetUserInfoResponseBean;
import com.norvarel.lansarex.net.bean.login.LoginResponseBean;
import com.norvarel.lansarex.net.bean.login.RegisterResponseBean;
import com.norvarel.lansarex.net.bean.login.VerifyCodeResponseBean;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.DialogCallback;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.model.HttpParams;

import java.lang.reflect.Type;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 请求用户登录相关接口的网络请求封装
 */

public class AuthRequest {

    /* 用于解析Json的Gson */
    private Gson gson = null;
    /**
     * Listener for register and both login methods; it is read when the response arrives, so a
     * listener set after the request starts but before the reply still receives it, and while null
     * the result is only logged.
     */
    private AuthCallback authCallback;
    /**
     * Listener for the two profile methods, read at response time in the same way as authCallback.
     */
    private UserInfoCallback userInfoCallback;

    /* 公有的构造函数 */
    public AuthRequest() {
        // One Gson shared by every response handler of this instance; each method's reply is
        // parsed through it.
        this.gson = new Gson();
    }

    /* 获取短信验证码 */
    public void sendVerifyCode(Context context, final String tag, String mobile) {
        // The request is tagged with the context, grouping it under that context in OkGo; only the
        // mobile number is sent.
        PostRequest request = OkGo
                .post(UrlConstants.sendVeriCode).tag(context)
                .connTimeOut(20000L)
                .readTimeOut(20000L)
                .writeTimeOut(20000L)
                .params("mobile", mobile, new boolean[0]);

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LogUtils.debug(tag, response.code() + " ---- " + s);
                // Gson returns null for a null or empty body, which falls to the else branch below
                // and shows the generic failure tip.
                VerifyCodeResponseBean codeResponse = gson.fromJson(s, VerifyCodeResponseBean.class);
                if (codeResponse != null) {
                    String err_code = codeResponse.err_code;
                    // Only err_code "0" counts as success; a null or any other code shows the
                    // server's err_msg as the toast.
                    if ("0".equals(err_code)) {
                        LogUtils.debug(tag, "返回的验证码成功");
                        ToastUtils.showResource(R.string.get_verifycode_success);

                    } else {
                        ToastUtils.show(codeResponse.err_msg);
                        LogUtils.debug(tag, "获取验证码失败,失败码是: " + err_code);
                    }
                } else {
                    ToastUtils.showResource(R.string.request_netword_failure_tips2);
                    LogUtils.debug(tag, "服务器返回的对象为空");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Transport or HTTP failures never reach parsing; the user sees a fixed network
                // tip and the exception text is only logged.
                ToastUtils.showResource(R.string.request_netword_failure_tips1);
                LogUtils.debug(tag, "获取验证码失败" + e.getMessage());
            }
        });
    }

    /* ----------------- 获取不同类型的验证码 ----------------- */
    public interface SendCodeCallback {
        /**
         * Receives the same type value the caller passed in, so the caller can tell a voice
         * request from an SMS one.
         */
        void onCodeSent(int type);
    }

    public void sendVerifyCodeByType(Context context, final String tag, String mobile, final int type,
                                     final SendCodeCallback callback) {
        // Type 1 selects the voice-call endpoint and the voice toast; any other value, such as 0
        // or 2, uses the SMS endpoint and the SMS toast.
        String actionUrl = (type == 1) ? UrlConstants.sendVoiceVerifyCode : UrlConstants.sendVeriCode;
        // The anonymous TypeToken subclass keeps the generic BaseResponseBean<Object> type at
        // runtime so DialogCallback can parse the reply; the data payload itself is never read.
        Type theType = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();

        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("mobile", mobile);
        // The context is cast to Activity for the DialogCallback, so callers must pass an Activity
        // or a ClassCastException is thrown before the request is sent.
        HttpRequests.postWithParams(context, actionUrl, mapParams,
                new DialogCallback<BaseResponseBean<Object>>((Activity) context, theType,
                        "正在获取验证码中...") {
                    @Override
                    public void onSuccess(BaseResponseBean<Object> result, Call call, Response response) {
                        LogUtils.debug(tag, "返回的验证码成功");
                        if (type == 1) {
                            ToastUtils.show("获取语音验证码成功,请留意来电通知");
                        } else {
                            ToastUtils.showResource(R.string.get_verifycode_success);
                        }
                        // Called only on success and after the toast; the callback argument must
                        // not be null or this line throws.
                        callback.onCodeSent(type);
                    }

                    @Override
                    public void onRequestCancel() {
                        // The base class's cancel handling runs first, then the user is told the
                        // request was cancelled.
                        super.onRequestCancel();
                        ToastUtils.show("您取消了获取验证码操作");
                    }

                    @Override
                    public void onDataOrNetError(ApiException exception) {
                        // The message comes from the ApiException's error object and is shown as
                        // is, for data and network errors alike.
                        ToastUtils.show(exception.getError().getMessage());
                        LogUtils.debug(tag, "获取验证码失败 ---- " + exception.getError().getMessage());
                    }
                });


    }

    /* 注册用户 */
    public void register(Context context, final String tag, String mobile, String code, String inviteNo) {
        // Sends mobile, code and invite_no; the Device header joins brand and model with one
        // space, for example brand "Acme" and model "X1" give "Acme X1".
        PostRequest request = OkGo
                .post(UrlConstants.regAuth).tag(context)
                .connTimeOut(20000L)
                .readTimeOut(20000L)
                .writeTimeOut(20000L)
                .headers("clientversion", ScreenUtils.getVersionName(context))
                .headers("OS", ScreenUtils.getOsVersion())
                .headers("Device", ScreenUtils.getDeviceBrand() + " " + ScreenUtils.getDeviceModel())
                .params("mobile", mobile, new boolean[0])
                .params("code", code, new boolean[0])
                .params("invite_no", inviteNo, new boolean[0]);

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LogUtils.debug(tag, response.code() + " ---- " + s);
                /* 替换旧域名的图片地址 */
                if (s != null && s.length() > 0) {
                    if (s.contains("old-images.example")) {
                        LogUtils.debug("VerifyRequestProtocol", "后台返回的数据中含有旧域名的图片地址 ---- 替换前: " + s);
                        s = s.replace("http://old-images.example", "https://images.example");
                        LogUtils.debug("VerifyRequestProtocol", "后台返回的数据中含有旧域名的图片地址 ---- 替换后: " + s);
                    }
                }
                // Any non-null bean counts as success whatever error fields it carries; checking
                // them is left to the AuthCallback, which receives the bean as is.
                RegisterResponseBean response2 = gson.fromJson(s, RegisterResponseBean.class);
                if (response2 != null) {
                    LogUtils.debug(tag, "注册成功");
                    if (authCallback != null) {
                        authCallback.onSuccess(response2);
                    }
                } else {
                    LogUtils.debug(tag, "注册失败 ---- 返回对象为空");
                    if (authCallback != null) {
                        authCallback.onFailure();
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                LogUtils.debug(tag, "注册失败" + e.getMessage());
                if (authCallback != null) {
                    // The raw call, response and exception are passed through so the listener
                    // decides how to present the failure.
                    authCallback.onError(call, response, e);
                }
            }
        });
    }

    /* 登陆用户 */
    public void loginByCode(Context context, final String tag, String mobile, String code) {
        // Same endpoint and headers as loginWithParams, with the parameters fixed to mobile and
        // code.
        PostRequest request = OkGo
                .post(UrlConstants.loginAuth).tag(context)
                .connTimeOut(20000L)
                .readTimeOut(20000L)
                .writeTimeOut(20000L)
                .headers("clientversion", ScreenUtils.getVersionName(context))
                .headers("OS", ScreenUtils.getOsVersion())
                .headers("Device", ScreenUtils.getDeviceBrand() + " " + ScreenUtils.getDeviceModel())
                .params("mobile", mobile, new boolean[0])
                .params("code", code, new boolean[0]);

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                new Exception("回调onSuccess,服务器返回结果：" + s);
                LogUtils.debug(tag, response.code() + " ---- " + s);
                if (s != null && s.length() > 0) {
                    if (s.contains("old-images.example")) {
                        LogUtils.debug("VerifyRequestProtocol", "后台返回的数据中含有旧域名的图片地址 ---- 替换前: " + s);
                        s = s.replace("http://old-images.example", "https://images.example");
                        LogUtils.debug("VerifyRequestProtocol", "后台返回的数据中含有旧域名的图片地址 ---- 替换后: " + s);
                    }
                }
                // As in register, a null bean from an empty body goes to onFailure and any other
                // bean to onSuccess.
                LoginResponseBean loginResponse = gson.fromJson(s, LoginResponseBean.class);
                if (loginResponse != null) {
                    LogUtils.debug(tag, "登陆成功");
                    if (authCallback != null) {
                        authCallback.onSuccess(loginResponse);
                    }
                } else {
                    LogUtils.debug(tag, "登陆失败 ---- 返回对象为空");
                    if (authCallback != null) {
                        authCallback.onFailure();
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                LogUtils.debug(tag, "登陆失败" + e.getMessage());
                if (authCallback != null) {
                    authCallback.onError(call, response, e);
                }
            }
        });
    }

    /* 登陆用户 */
    public void loginWithParams(Context context, final String tag, HttpParams params) {
        // Posts to the same login endpoint as loginByCode, but the caller builds the whole
        // parameter set, so other login fields can be sent; results reach the same AuthCallback.
        PostRequest request = OkGo
                .post(UrlConstants.loginAuth).tag(context)
                .connTimeOut(20000L)
                .readTimeOut(20000L)
                .writeTimeOut(20000L)
                .headers("clientversion", ScreenUtils.getVersionName(context))
                .headers("OS", ScreenUtils.getOsVersion())
                .headers("Device", ScreenUtils.getDeviceBrand() + " " + ScreenUtils.getDeviceModel())
                .params(params);

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LogUtils.debug(tag, response.code() + " ---- " + s);
                if (s != null && s.length() > 0) {
                    if (s.contains("old-images.example")) {
                        LogUtils.debug("VerifyRequestProtocol", "后台返回的数据中含有旧域名的图片地址 ---- 替换前: " + s);
                        s = s.replace("http://old-images.example", "https://images.example");
                        LogUtils.debug("VerifyRequestProtocol", "后台返回的数据中含有旧域名的图片地址 ---- 替换后: " + s);
                    }
                }
                LoginResponseBean response2 = gson.fromJson(s, LoginResponseBean.class);
                if (response2 != null) {
                    LogUtils.debug(tag, "登陆成功");
                    if (authCallback != null) {
                        authCallback.onSuccess(response2);
                    }
                } else {
                    LogUtils.debug(tag, "登陆失败 ---- 返回对象为空");
                    if (authCallback != null) {
                        authCallback.onFailure();
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                LogUtils.debug(tag, "登陆失败" + e.getMessage());
                if (authCallback != null) {
                    authCallback.onError(call, response, e);
                }
            }
        });
    }

    /* 获取用户资料 */
    public void getUserInfo(Context context, final String tag, String token) {
        // A GET tagged with the tag string rather than the context; the userid header falls back
        // to "0" when no login id is stored, and the token becomes "Token " plus its value, for
        // example "abc" gives "Token abc".
        GetRequest request = OkGo
                        .get(UrlConstants.userRegisterMain).tag(tag)
                        .connTimeOut(20000L)
                        .readTimeOut(20000L)
                        .writeTimeOut(20000L)
                        .headers("userid", "" + SpUtils.getInt(context, ExtraKeys.loginUserId, 0))
                        .headers("clientversion", ScreenUtils.getVersionName(context))
                        .headers("OS", ScreenUtils.getOsVersion())
                        .headers("Device", ScreenUtils.getDeviceBrand() + " " + ScreenUtils.getDeviceModel())
                        .headers("Authorization", "Token " + token);

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LogUtils.debug("tester", "获取用户资料的json:" + s);
                // Any exception from parsing or from the callback itself is caught here and
                // reported to the caller through onFailure.
                try {/* 替换旧域名的图片地址 */
                    // TextUtils.isEmpty already covers null and empty input, so the later checks
                    // never change the outcome.
                    if (!TextUtils.isEmpty(s) && s != null && s.length() > 0) {
                        if (s.contains("old-images.example")) {
                            LogUtils.debug("VerifyRequestProtocol", "后台返回的数据中含有旧域名的图片地址 ---- 替换前: " + s);
                            s = s.replace("http://old-images.example", "https://images.example");
                            LogUtils.debug("VerifyRequestProtocol", "后台返回的数据中含有旧域名的图片地址 ---- 替换后: " + s);
                        }
                    }
                    // A null bean from an empty body is still passed to onSuccess here, unlike the
                    // login methods, so the listener must handle null.
                    GetUserInfoResponseBean response2 = gson.fromJson(s, GetUserInfoResponseBean.class);
                    if (userInfoCallback != null) {
                        userInfoCallback.onSuccess(response2);
                    }
                } catch (Exception e) {
                    // 异常时回调失败
                    LogUtils.debug(tag, "获取用户资料解析失败 ---- " + e.getMessage());
                    if (userInfoCallback != null) {
                        userInfoCallback.onFailure();
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Network failures and the parse failures above both end in onFailure with no
                // detail, so the listener cannot tell them apart.
                LogUtils.debug(tag, e.getMessage());
                if (userInfoCallback != null) {
                    userInfoCallback.onFailure();
                }
            }
        });
    }

    /* 上传用户资料 */
    public void uploadUserInfo(Context context, final String tag, HttpParams params, String token) {
        // Posts caller-built parameters to the public register endpoint with the same userid,
        // token and device headers as getUserInfo; the reply is parsed as the same profile bean.
        PostRequest request = OkGo
                .post(UrlConstants.userRegisterPublic).tag(context)
                .connTimeOut(20000L)
                .readTimeOut(20000L)
                .writeTimeOut(20000L)
                .headers("userid", "" + SpUtils.getInt(context, ExtraKeys.loginUserId, 0))
                .headers("clientversion", ScreenUtils.getVersionName(context))
                .headers("OS", ScreenUtils.getOsVersion())
                .headers("Device", ScreenUtils.getDeviceBrand() + " " + ScreenUtils.getDeviceModel())
                .headers("Authorization", "Token " + token)
                .params(params);

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LogUtils.debug("register", "json" + s);
                /* 替换旧域名的图片地址 */
                if (!TextUtils.isEmpty(s) && s != null && s.length() > 0) {
                    if (s.contains("old-images.example")) {
                        LogUtils.debug("VerifyRequestProtocol", "后台返回的数据中含有旧域名的图片地址 ---- 替换前: " + s);
                        s = s.replace("http://old-images.example", "https://images.example");
                        LogUtils.debug("VerifyRequestProtocol", "后台返回的数据中含有旧域名的图片地址 ---- 替换后: " + s);
                    }
                }
                // As in getUserInfo, a null or empty body yields a null bean that is still
                // delivered to onSuccess.
                GetUserInfoResponseBean response2 = gson.fromJson(s, GetUserInfoResponseBean.class);

                if (userInfoCallback != null) {
                    userInfoCallback.onSuccess(response2);
                    // The success log is written only when a listener is set.
                    LogUtils.debug(tag, "上传资料成功");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                LogUtils.debug(tag, "访问服务器失败" + e.getMessage());
                if (userInfoCallback != null) {
                    userInfoCallback.onFailure();
                }
            }
        });
    }

    /* 验证回调接口 */
    public interface AuthCallback<T> {
        /**
         * Receives RegisterResponseBean from register and LoginResponseBean from both login
         * methods; the field is raw, so one listener gets whichever type the last reply produced.
         */
        void onSuccess(T t);

        /**
         * Called for transport or HTTP failures, before any parsing.
         */
        void onError(Call call, Response response, Exception e);

        /**
         * Called when the reply parses to a null bean, which Gson gives for an empty body.
         */
        void onFailure();
    }

    /* 用户资料回调接口 */
    public interface UserInfoCallback<T> {
        /**
         * Receives a GetUserInfoResponseBean from both profile methods, which may be null.
         */
        void onSuccess(T t);

        /**
         * Called on network errors for both profile methods and, in getUserInfo, on any exception
         * thrown while parsing or inside onSuccess.
         */
        void onFailure();
    }

    /* Setter 设置验证回调接口 */
    public void setAuthCallback(AuthCallback authCallback) {
        // Each instance holds one listener; setting a new one replaces the old, and replies still
        // pending go to the new listener.
        this.authCallback = authCallback;
    }

    /* Setter 设置用户资料回调接口 */
    public void setUserInfoCallback(UserInfoCallback userInfoCallback) {
        // Replaces the single profile listener; pending profile replies report to whichever
        // listener is set when they arrive.
        this.userInfoCallback = userInfoCallback;
    }

}
