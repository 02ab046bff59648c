/*
 * Sends GET and POST requests through OkGo with one shared set of auth and device headers, turns
 * each reply body into a response bean, and routes the outcome to a single listener. Each of the
 * four request methods builds its request, rewrites old image-host links in the body, parses it
 * with the shared Gson into the response field, and then branches on err_code: "0" goes to
 * success, three verify codes go to errorDueToVerify plus a local logout, other values go to
 * errorDueToOthers, and a parse failure or null result goes to errorDueToNull. Transport errors go
 * to failure instead. The listener is read only when a reply arrives, and cancelRequests drops
 * pending calls by the tag each method received.
 */
package com.norvarel.lansarex.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norvarel.lansarex.NorvaRelApplication;
import com.norvarel.lansarex.helper.image.OppoPushHelper;
import com.norvarel.lansarex.module.cache.BsOrderSummaryManager;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.module.cache.UserOrderSummaryManager;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.JsonFormatter;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.StringTypeAdapterFactory;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;

import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 网络请求通用处理类
 */

public class HttpRequester<T extends BaseResponseBean> {

    /**
     * Read on every request, for shared preferences, the UUID and the version name, so it must
     * stay usable for as long as requests are sent from this object.
     */
    private Context context;

    /**
     * Holds the last parsed reply and is shared by all callbacks of this instance; each callback
     * writes it, or sets it to null on a parse failure, and reads it right away to pick a branch.
     */
    private T response;

    /**
     * Raw callback that may be null; when it is, every branch still logs, and the verify branch
     * still clears the session, but nobody is told the result.
     */
    private ResultCallback listener;

    /**
     * Built once in the constructor and reused for parsing by all four request methods.
     */
    private Gson gson;

    /**
     * The context supplies preferences, the device UUID and the app version for every request.
     * Every request is tagged with the tag argument passed to its method.
     */
    public HttpRequester(Context context) {
        this.context = context;
        // The factory is registered before create(), so every fromJson call below passes through
        // it.
        gson = new GsonBuilder()
                .registerTypeAdapterFactory(new StringTypeAdapterFactory<T>())
                .create();
    }

    /**
     * Replaces any earlier listener for all requests from this instance; callbacks read the field
     * when a reply arrives, so a listener set after sending but before the reply still receives
     * it.
     */
    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }


    /**
     * 请求回调
     *
     * @param <T> 响应回来的实体类
     */
    public interface ResultCallback<T> {

        //请求成功且返回数据----0
        void success(T response);

        //请求失败
        void failure(Call call, Response response, Exception e);

        //因其他问题而请求失败,这里没有明确指出是因為什麽
        void errorDueToOthers(T response);

        //因後台數據有問題而請求失敗
        void errorDueToNull(String json);

        //因用戶認證出現問題請求失敗---40100/41100/41101 ---需要重新登錄
        void errorDueToVerify(T response);

    }

    /**
     * Static and backed by the OkGo singleton, so it cancels every pending request carrying this
     * tag, from any instance; pass the same string that was given to the request methods.
     */
    public static void cancelRequests(String tag) {
        OkGo.getInstance().cancelTag(tag);
    }


    /*****************************************************/
    //=============== post方式请求数据,返回Class类型========
    /*****************************************************/
    public void postForClass(final String url, HttpParams params, final Class<? extends T> clazz, final String tag) {
        // Puts the device UUID into the caller's own params object, so params must be non-null and
        // still carries UUID after this call.
        params.put("UUID", ScreenUtils.getUuid(context));
        // Connect, read and write timeouts are 60000 ms each. The Authorization header is "Token "
        // plus the stored token, and userid falls back to 0, so a user who is not logged in sends
        // "0". The Device header joins model and brand with one space.
        OkGo.post(url)
                .tag(tag)
                .connTimeOut(60000)
                .readTimeOut(60000)
                .writeTimeOut(60000)
                .headers("Authorization", "Token " + SpUtils.getString(context, ExtraKeys.userToken))
                .headers("userid", SpUtils.getInt(context, ExtraKeys.loginUserId, 0) + "")
                .headers("clientversion", ScreenUtils.getVersionName(context))
                .headers("OS", ScreenUtils.getOsVersion())
                .headers("Device", ScreenUtils.getDeviceModel() + " " + ScreenUtils.getDeviceBrand())
                .params(params)
                .execute(new StringCallback() {

                    // The business outcome is decided only by err_code parsed from the body; this
                    // method does not check the HTTP status.
                    @Override
                    public void onSuccess(String s, Call call, Response httpResponse) {

                        // Logs the url and the raw body before any rewrite, so the log shows what
                        // the server actually sent.
                        JsonFormatter.printJson("net","url:" + url + ",json:" + s);
                        //解析--------------------------------------
                        try {
                            //将使用了旧域名的资源链接全部替换为正确的链接
                            if (!TextUtils.isEmpty(s) && s.contains("oldimg.cdn.example")) {
                                LogUtils.printLong("GeneralProtocolSecond", "后台返回的数据中含有旧域名的图片地址 ---- 替换前: " + s);
                                // Only links that start with the plain-http old host are rewritten
                                // to the https image host. The rewrite runs before parsing, so
                                // bean fields already hold the new links.
                                s = s.replace("http://oldimg.cdn.example","https://img.shop.example");
                                LogUtils.printLong("GeneralProtocolSecond", "后台返回的数据中含有旧域名的图片地址 ---- 替换后: " + s);
                            }
                            // Any exception from parsing lands in the catch below; a null result
                            // from Gson, for example on an empty body, takes the same
                            // errorDueToNull path as a failure.
                            response = gson.fromJson(s, clazz);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.printLong("devlog", "后台数据格式出错,url:" + url);
                            // Setting null here makes a malformed body take the errorDueToNull
                            // branch instead of reusing a bean left over from an earlier request.
                            response = null;
                        }

                        //code判断--------------------------------------
                        if (response != null) {
                            String err_code = response.err_code;
                            // For example, err_code "0" calls success, "41100" takes the verify
                            // branch, and "500" or a missing code calls errorDueToOthers.
                            if ("0".equals(err_code)) {//请求成功且有返回对象
                                if (listener != null) {
                                    listener.success(response);
                                }
                                LogUtils.printLong(tag, "请求成功且返回数据");
                            } else if ("40100".equals(err_code) || "41100".equals(err_code) || "41101".equals(err_code)) {//40100 or 41100 or 41101用户验证出现问题,需要重新登录
                                if (listener != null) {
                                    // The listener is told first; after that, stored user info and
                                    // both order summaries are cleared and push is unregistered
                                    // with the application instance, so this logout happens even
                                    // when no listener is set.
                                    listener.errorDueToVerify(response);
                                }
                                UserInfoManager.clearUserInfo();
                                UserOrderSummaryManager.logout();
                                BsOrderSummaryManager.logout();
                                OppoPushHelper.unregister(NorvaRelApplication.getInstance());
                                LogUtils.printLong(tag, "用户验证出现问题,需要重新登录");
                            } else {
                                // Both sides call errorDueToOthers; a null or empty err_code only
                                // adds the extra log line. For example, a missing code gives
                                // TextUtils.isEmpty true, so the listener is called and "请求返回数据失败"
                                // is logged.
                                if (!TextUtils.isEmpty(err_code)) {
                                    if (listener != null) {
                                        listener.errorDueToOthers(response);//因其他原因失敗
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.errorDueToOthers(response);//因其他原因失敗
                                    }
                                    LogUtils.printLong(tag, "请求返回数据失败");
                                }
                            }

                        } else {
                            if (listener != null) {
                                // The listener receives the body after the image-host rewrite, not
                                // the original text.
                                listener.errorDueToNull(s);//因後台數據問題而失敗
                            }
                            LogUtils.printLong(tag, "请求返回对象为空");
                        }


                    }

                    // The response parameter here is the OkHttp reply and hides the bean field of
                    // the same name; it is passed to failure unchanged along with the call and
                    // exception.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        if (listener != null) {
                            listener.failure(call, response, e);
                        }
                        LogUtils.printLong(tag, "请求失败");

                    }
                });
    }

    /*****************************************************/
    //=============== post方式请求数据,返回Type类型=========
    /*****************************************************/
    public void postForType(final String url, HttpParams params, final Type type, final String tag) {

        // As in postForClass, the caller's params must be non-null and keeps the added UUID
        // afterwards.
        params.put("UUID", ScreenUtils.getUuid(context));
        OkGo.post(url)
                .tag(tag)
                .connTimeOut(60000)
                .readTimeOut(60000)
                .writeTimeOut(60000)
                .headers("Authorization", "Token " + SpUtils.getString(context, ExtraKeys.userToken))
                .headers("userid", SpUtils.getInt(context, ExtraKeys.loginUserId, 0) + "")
                .headers("clientversion", ScreenUtils.getVersionName(context))
                .headers("OS", ScreenUtils.getOsVersion())
                .headers("Device", ScreenUtils.getDeviceModel() + " " + ScreenUtils.getDeviceBrand())
                .params(params)
                .execute(new StringCallback() {

                    // Same flow as postForClass, except that parsing uses a Type, so callers can
                    // pass a generic type built with Gson's TypeToken.
                    @Override
                    public void onSuccess(String s, Call call, Response httpResponse) {

                        //打印json字段到控制台中
                        JsonFormatter.printJson("net","url:" + url + ",json:" + s);
                        //解析数据--------------------------------------
                        try {
                            //将使用了旧域名的资源链接全部替换为正确的链接
                            if (!TextUtils.isEmpty(s) && s.contains("oldimg.cdn.example")) {
                                LogUtils.printLong("GeneralProtocolSecond", "后台返回的数据中含有旧域名的图片地址 ---- 替换前: " + s);
                                s = s.replace("http://oldimg.cdn.example","https://img.shop.example");
                                LogUtils.printLong("GeneralProtocolSecond", "后台返回的数据中含有旧域名的图片地址 ---- 替换后: " + s);
                            }
                            // The Type must describe a bean that has err_code, because the branch
                            // below reads it straight from the result.
                            response = gson.fromJson(s, type);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.printLong("devlog", "后台数据格式出错,url:" + url);
                            response = null;
                        }

                        //code判断--------------------------------------
                        if (response != null) {
                            String err_code = response.err_code;
                            if ("0".equals(err_code)) {//请求成功且有返回对象
                                if (listener != null) {
                                    listener.success(response);
                                }
                                LogUtils.printLong(tag, "请求成功且返回数据");
                            } else if ("40100".equals(err_code) || "41100".equals(err_code) || "41101".equals(err_code)) {//40100 or 41100 or 41101用户验证出现问题,需要重新登录
                                if (listener != null) {
                                    listener.errorDueToVerify(response);
                                }
                                UserInfoManager.clearUserInfo();
                                UserOrderSummaryManager.logout();
                                BsOrderSummaryManager.logout();
                                OppoPushHelper.unregister(NorvaRelApplication.getInstance());
                                LogUtils.printLong(tag, "用户验证出现问题,需要重新登录");
                            } else {
                                // Unlike postForClass, a null or empty err_code is not logged
                                // separately here; every code other than "0" and the three verify
                                // codes goes to errorDueToOthers, and the "1" line is logged only
                                // when a listener is set.
                                if (listener != null) {
                                    LogUtils.printLong(tag, "请求返回数据失败1");
                                    listener.errorDueToOthers(response);//因其他原因失敗
                                }
                                LogUtils.printLong(tag, "请求返回数据失败");
                            }
                        } else {
                            if (listener != null) {
                                listener.errorDueToNull(s);//因後台數據問題而失敗
                            }
                            LogUtils.printLong(tag, "请求返回对象为空");
                        }


                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Of the four onError handlers, only this one prints the stack trace
                        // before notifying the listener.
                        e.printStackTrace();
                        if (listener != null) {
                            listener.failure(call, response, e);
                        }
                        LogUtils.printLong(tag, "请求失败");

                    }
                });
    }

    /*****************************************************/
    //=============== get方式请求数据,返回Type类型=========
    /*****************************************************/
    public void getForType(final String url, final Type type, final String tag) {
        // GET adds no UUID and sends no params, so any query values must already be in the url;
        // the headers and timeouts match the POST methods.
        OkGo.get(url)
                .tag(tag)
                .connTimeOut(60000)
                .readTimeOut(60000)
                .writeTimeOut(60000)
                .headers("Authorization", "Token " + SpUtils.getString(context, ExtraKeys.userToken))
                .headers("userid", SpUtils.getInt(context, ExtraKeys.loginUserId, 0) + "")
                .headers("clientversion", ScreenUtils.getVersionName(context))
                .headers("OS", ScreenUtils.getOsVersion())
                .headers("Device", ScreenUtils.getDeviceModel() + " " + ScreenUtils.getDeviceBrand())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response httpResponse) {

                        // Logs the url and the body before the image-host rewrite below.
                        JsonFormatter.printJson("net","url:" + url + ",json:" + s);
                        //解析数据----------------------------------
                        try {

                            //将使用了旧域名的资源链接全部替换为正确的链接
                            if (!TextUtils.isEmpty(s) && s.contains("oldimg.cdn.example")) {
                                LogUtils.printLong("GeneralProtocolSecond", "后台返回的数据中含有旧域名的图片地址 ---- 替换前: " + s);
                                s = s.replace("http://oldimg.cdn.example","https://img.shop.example");
                                LogUtils.printLong("GeneralProtocolSecond", "后台返回的数据中含有旧域名的图片地址 ---- 替换后: " + s);
                            }
                            // The parsed result replaces the shared response field; a failure here
                            // sets it to null in the catch.
                            response = gson.fromJson(s, type);

                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.printLong("devlog", "后台数据格式出错,url:" + url);
                            response = null;
                        }

                        // Same dispatch as postForType: "0", then the three verify codes, then
                        // every other value, including a null code.
                        if (response != null) {
                            String err_code = response.err_code;
                            if ("0".equals(err_code)) {//请求成功且有返回对象
                                if (listener != null) {
                                    listener.success(response);
                                }
                                LogUtils.printLong(tag, "请求成功且返回数据");
                            } else if ("40100".equals(err_code) || "41100".equals(err_code) || "41101".equals(err_code)) {//40100 or 41100 or 41101 验证出现问题,需要重新登录
                                if (listener != null) {
                                    listener.errorDueToVerify(response);
                                }
                                UserInfoManager.clearUserInfo();
                                UserOrderSummaryManager.logout();
                                BsOrderSummaryManager.logout();
                                // Runs after errorDueToVerify, in the same order as the POST
                                // methods, so a listener still sees cached user data while
                                // handling the verify callback.
                                OppoPushHelper.unregister(NorvaRelApplication.getInstance());
                                LogUtils.printLong(tag, "用户验证出现问题,需要重新登录");
                            } else {
                                if (listener != null) {
                                    listener.errorDueToOthers(response);//因其他原因失敗
                                }
                                LogUtils.printLong(tag, "请求返回数据失败");
                            }
                        } else {
                            if (listener != null) {
                                // Reached when the body failed to parse or Gson returned null; the
                                // listener receives the rewritten body text.
                                listener.errorDueToNull(s);//因後台數據問題而失敗
                            }
                            LogUtils.printLong(tag, "请求返回对象为空");
                        }
                    }

                    // Transport failure path; the OkHttp reply passed on may belong to a failed
                    // call rather than to a parsed bean.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        if (listener != null) {
                            listener.failure(call, response, e);
                        }
                        LogUtils.printLong(tag, "请求失败");
                    }
                });
    }


    /*****************************************************/
    //=============== get方式请求数据,返回Class类型========
    /*****************************************************/
    public void getForClass(final String url, final Class<? extends T> clazz, final String tag) {

        // GET counterpart of postForClass: no UUID and no body params, and parsing uses the
        // concrete class given.
        OkGo.get(url)
                .tag(tag)
                .connTimeOut(60000)
                .readTimeOut(60000)
                .writeTimeOut(60000)
                .headers("Authorization", "Token " + SpUtils.getString(context, ExtraKeys.userToken))
                .headers("userid", SpUtils.getInt(context, ExtraKeys.loginUserId, 0) + "")
                .headers("clientversion", ScreenUtils.getVersionName(context))
                .headers("OS", ScreenUtils.getOsVersion())
                .headers("Device", ScreenUtils.getDeviceModel() + " " + ScreenUtils.getDeviceBrand())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response httpResponse) {

                        // Logs the url and the body before the rewrite, under the same "net" tag
                        // as the other methods.
                        JsonFormatter.printJson("net","url:" + url + ",json:" + s);
                        //解析--------------------------------------
                        try {
                            //将使用了旧域名的资源链接全部替换为正确的链接
                            if (!TextUtils.isEmpty(s) && s.contains("oldimg.cdn.example")) {
                                LogUtils.printLong("GeneralProtocolSecond", "后台返回的数据中含有旧域名的图片地址 ---- 替换前: " + s);
                                s = s.replace("http://oldimg.cdn.example","https://img.shop.example");
                                LogUtils.printLong("GeneralProtocolSecond", "后台返回的数据中含有旧域名的图片地址 ---- 替换后: " + s);
                            }
                            // Parsed with the class given, so no generic type is needed; the
                            // result overwrites the shared response field.
                            response = gson.fromJson(s, clazz);

                        } catch (Exception e) {
                            e.printStackTrace();
                            // This log line puts the url first, unlike the other three methods, so
                            // searches for the other wording will miss it.
                            LogUtils.printLong("devlog", "url:" + url + ",数据格式出错了");
                            response = null;
                        }

                        //判断code-----------------------
                        if (response != null) {
                            // A missing err_code is read as null, which equals none of the codes
                            // below and so falls to errorDueToOthers.
                            String err_code = response.err_code;
                            if ("0".equals(err_code)) {//请求成功且有返回对象
                                if (listener != null) {
                                    listener.success(response);
                                }
                                LogUtils.printLong(tag, "请求成功且返回数据");
                            } else if ("40100".equals(err_code) || "41100".equals(err_code) || "41101".equals(err_code)) {//40100 or 41100 or 41101 验证出现问题,需要重新登录
                                if (listener != null) {
                                    listener.errorDueToVerify(response);
                                }
                                // The session is cleared after the listener call, as in the other
                                // three methods.
                                UserInfoManager.clearUserInfo();
                                UserOrderSummaryManager.logout();
                                BsOrderSummaryManager.logout();
                                OppoPushHelper.unregister(NorvaRelApplication.getInstance());
                                LogUtils.printLong(tag, "用户验证出现问题,需要重新登录");
                            } else {
                                if (listener != null) {
                                    listener.errorDueToOthers(response);//因其他原因失敗
                                }
                                LogUtils.printLong(tag, "请求返回数据失败");
                            }
                        } else {
                            if (listener != null) {
                                // Also reached when Gson returns null, not only on a parse
                                // exception.
                                listener.errorDueToNull(s);//因後台數據問題而失敗
                            }
                            LogUtils.printLong(tag, "请求返回对象为空");
                        }

                    }

                    // Calls failure with the OkHttp call, its reply and the exception, then logs
                    // under the request tag; the stack trace is not printed here.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        if (listener != null) {
                            listener.failure(call, response, e);
                        }
                        LogUtils.printLong(tag, "请求失败");

                    }
                });


    }


}
