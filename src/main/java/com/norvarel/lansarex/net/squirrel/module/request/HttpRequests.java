/*
 * Static helpers that start asynchronous OkGo GET, POST, PUT and DELETE requests and pass results
 * to the given AbsCallback. Each request is tagged with a Context or a string, so initialize and
 * cancel can stop all pending requests that share that tag. Most helpers add a UUID parameter. The
 * map-based ones accept a null map and create one, while the HttpParams ones need non-null params.
 * The three JSON-body helpers put the UUID in the query string instead.
 */
package com.norvarel.lansarex.net.squirrel.module.request;

import android.content.Context;

import com.norvarel.lansarex.NorvaRelApplication;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.DeleteRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;
import com.lzy.okgo.model.HttpParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 封装网络请求
 */
public class HttpRequests {

    /**
     * 发送Get请求
     *
     * @param context 作为请求的标签
     * @param url      请求的url
     */
    public static void get(Context context,String url, AbsCallback callback) {

        // Unlike the other GET helpers, this one adds no UUID of its own; only the common params
        // set in NetConfig apply.
        GetRequest request = OkGo.get(url).tag(context);
        request.execute(callback);
    }

    /**
     * 发送Post请求
     * @param context 作为请求的标签
     * @param url      请求的url
     * @param map      挟带的参数
     * @param callback 回调
     */
    public static void postWithParams(Context context,String url, Map<String, String> map, AbsCallback callback) {
        // A null map is replaced with a new one. A caller's map is changed in place, so it still
        // holds the UUID entry afterward.
        if (map == null) {
            map = new HashMap<String,String>();
        }
        map.put("UUID", ScreenUtils.getUuid(NorvaRelApplication.getInstance()));
        PostRequest request = OkGo.post(url).tag(context);
        // The empty boolean array passes no replace flag, so OkGo's default applies.
        PostRequest postRequest = request.params(map,new boolean[0]);
        postRequest.execute(callback);
    }

    /**
     * 发送Post请求
     * @param context 作为请求的标签
     * @param url 请求的地址
     * @param params post的内容
     * @param callback 回调
     */
    public static void postWithHttpParams(Context context,String url, HttpParams params, AbsCallback callback){
        // params must not be null, and the caller's HttpParams object gains the UUID entry.
        params.put("UUID", ScreenUtils.getUuid(NorvaRelApplication.getInstance()), new boolean[0]);
        PostRequest request = OkGo.post(url).tag(context);
        PostRequest postRequest = request.params(params);
        postRequest.execute(callback);
    }

    public static void postWithTag(String tag,String url, HttpParams params, AbsCallback callback){
        params.put("UUID", ScreenUtils.getUuid(NorvaRelApplication.getInstance()), new boolean[0]);
        // The cast selects tag(Object), the same way cancel(String) casts before removing by that
        // string.
        PostRequest request = OkGo.post(url).tag((Object) tag);
        PostRequest postRequest = request.params(params);
        postRequest.execute(callback);
    }


    /**
     * 发送Get请求
     *
     * @param context 作为请求的标签
     * @param url      请求的url
     * @param map      挟带的参数
     * @param callback 回调
     */
    public static void getWithParams(Context context,String url, Map<String,String> map,AbsCallback callback){
        if (map == null) {
            map = new HashMap<String,String>();
        }
        map.put("UUID", ScreenUtils.getUuid(NorvaRelApplication.getInstance()));
        GetRequest request = OkGo.get(url).tag(context);
        request.params(map, new boolean[0]);
        request.execute(callback);
    }


    /**
     * 发送Get请求
     *
     * @param context 作为请求的标签
     * @param url      请求的url
     * @param map      挟带的参数
     * @param callback 回调
     */
    public static void getWithUuidOption(Context context,String url, Map<String,String> map,AbsCallback callback,boolean addUuid){
        // Works like getWithParams when addUuid is true; when it is false, the UUID is left out.
        if (map == null) {
            map = new HashMap<String,String>();
        }
        if (addUuid) {
            map.put("UUID", ScreenUtils.getUuid(NorvaRelApplication.getInstance()));
        }
        GetRequest request = OkGo.get(url).tag(context);
        request.params(map, new boolean[0]);
        request.execute(callback);
    }


    /**
     * Same behavior as getWithUuidOption; only the position of addUuid in the parameter list
     * differs.
     */
    public static void getWithUuidFlag(Context context,String url, Map<String,String> map,boolean addUuid,AbsCallback callback){
        if (map == null) {
            map = new HashMap<String,String>();
        }
        if (addUuid) {
            map.put("UUID", ScreenUtils.getUuid(NorvaRelApplication.getInstance()));
        }
        GetRequest request = OkGo.get(url).tag(context);
        request.params(map, new boolean[0]);
        request.execute(callback);
    }


    public static void getWithTag(String tag,String url, Map<String,String> map,AbsCallback callback){
        if (map == null) {
            map = new HashMap<String,String>();
        }
        map.put("UUID", ScreenUtils.getUuid(NorvaRelApplication.getInstance()));
        // Requests tagged with this string can be stopped by cancel with the same string.
        GetRequest request = OkGo.get(url).tag(tag);
        request.params(map, new boolean[0]);
        request.execute(callback);
    }


    public static void  postUrl(Context context,String url, String tag, AbsCallback callback){
        // url must not already have a query string, because the UUID is appended after a literal
        // '?'.
        url +="?UUID="+ScreenUtils.getUuid(NorvaRelApplication.getInstance());
        // Here tag is the JSON body sent by upJson, not a request tag; the Context is the request
        // tag.
        PostRequest request = OkGo.post(url).upJson(tag).tag(context);
        request.execute(callback);
    }

    /**
     * Same URL and body handling as postUrl, but sent as PUT.
     */
    public static void  putUrl(Context context,String url, String tag, AbsCallback callback){
        url+="?UUID="+ScreenUtils.getUuid(NorvaRelApplication.getInstance());
        PutRequest request = OkGo.put(url).upJson(tag).tag(context);
        request.execute(callback);
    }


    /**
     * A DELETE with a JSON body, built the same way as postUrl.
     */
    public static void deleteUrl(Context context,String url, String tag, AbsCallback callback) {
        url+="?UUID="+ScreenUtils.getUuid(NorvaRelApplication.getInstance());
        DeleteRequest request = OkGo.delete(url).upJson(tag).tag(context);
        request.execute(callback);
    }

    /**
     * A DELETE that sends the UUID and map entries as parameters instead of a JSON body.
     */
    public static void  deleteWithParams(Context context,String url, Map<String,String> map,AbsCallback callback){
        if (map == null) {
            map = new HashMap<String,String>();
        }
        map.put("UUID", ScreenUtils.getUuid(NorvaRelApplication.getInstance()));
        DeleteRequest deleteRequest = OkGo.delete(url).tag(context);
        deleteRequest.params(map,new boolean[0]);
        deleteRequest.execute(callback);
    }



    /**
     * Get请求, url中带%s占位符
     * @param urlFormat 带%s占位符的url
     * @param param 占位字符
     * @param map 参数
     * @param callback 回调
     */
    public static void getFormatted(Context context,String urlFormat, String param, Map<String,String> map,AbsCallback callback) {
        // String.format fills the first %s with param: "/user/%s/orders" with "42" gives
        // "/user/42/orders". With no %s, param is ignored; with two, it throws
        // MissingFormatArgumentException.
        getWithParams(context,String.format(urlFormat, param),map,callback);
    }


    /**
     * Cancels every pending OkGo request tagged with this Context.
     */
    public static void initialize(Context context) {
        OkGo.getInstance().cancelTag(context);
    }


    /**
     * 取消带有该标签的请求
     * @param tag
     */
    public static void  cancel(String tag){
        // Matches requests started by postWithTag or getWithTag with an equal string.
        OkGo.getInstance().cancelTag((Object) tag);
    }
}
