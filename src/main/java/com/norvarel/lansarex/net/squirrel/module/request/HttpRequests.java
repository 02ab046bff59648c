package com.norvarel.lansarex.net.squirrel.module.request;

import android.content.Context;

import com.norvarel.lansarex.NorvaRelApplication;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.lzy.okgo.b.a;
import com.lzy.okgo.g.c;
import com.lzy.okgo.g.d;
import com.lzy.okgo.g.e;
import com.lzy.okgo.g.g;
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
    public static void get(Context context,String url, a callback) {

        d request = com.lzy.okgo.a_2.a(url).a(context);
        request.a(callback);
    }

    /**
     * 发送Post请求
     * @param context 作为请求的标签
     * @param url      请求的url
     * @param map      挟带的参数
     * @param callback 回调
     */
    public static void postWithParams(Context context,String url, Map<String, String> map, a callback) {
        if (map == null) {
            map = new HashMap<String,String>();
        }
        map.put("UUID", ScreenUtils.getUuid(NorvaRelApplication.getInstance()));
        e request = com.lzy.okgo.a_2.b(url).a(context);
        e postRequest = (e) request.a(map,new boolean[0]);
        postRequest.a(callback);
    }

    /**
     * 发送Post请求
     * @param context 作为请求的标签
     * @param url 请求的地址
     * @param params post的内容
     * @param callback 回调
     */
    public static void postWithHttpParams(Context context,String url, HttpParams params, a callback){
        params.a("UUID", ScreenUtils.getUuid(NorvaRelApplication.getInstance()), new boolean[0]);
        e request = com.lzy.okgo.a_2.b(url).a(context);
        e postRequest = request.a(params);
        postRequest.a(callback);
    }

    public static void postWithTag(String tag,String url, HttpParams params, a callback){
        params.a("UUID", ScreenUtils.getUuid(NorvaRelApplication.getInstance()), new boolean[0]);
        e request = com.lzy.okgo.a_2.b(url).a((Object) tag);
        e postRequest = request.a(params);
        postRequest.a(callback);
    }


    /**
     * 发送Get请求
     *
     * @param context 作为请求的标签
     * @param url      请求的url
     * @param map      挟带的参数
     * @param callback 回调
     */
    public static void getWithParams(Context context,String url, Map<String,String> map,a callback){
        if (map == null) {
            map = new HashMap<String,String>();
        }
        map.put("UUID", ScreenUtils.getUuid(NorvaRelApplication.getInstance()));
        d request = com.lzy.okgo.a_2.a(url).a(context);
        request.a(map, new boolean[0]);
        request.a(callback);
    }


    /**
     * 发送Get请求
     *
     * @param context 作为请求的标签
     * @param url      请求的url
     * @param map      挟带的参数
     * @param callback 回调
     */
    public static void getWithUuidOption(Context context,String url, Map<String,String> map,a callback,boolean usePost){
        if (map == null) {
            map = new HashMap<String,String>();
        }
        if (usePost) {
            map.put("UUID", ScreenUtils.getUuid(NorvaRelApplication.getInstance()));
        }
        d request = com.lzy.okgo.a_2.a(url).a(context);
        request.a(map, new boolean[0]);
        request.a(callback);
    }


    public static void getWithUuidFlag(Context context,String url, Map<String,String> map,boolean usePost,a callback){
        if (map == null) {
            map = new HashMap<String,String>();
        }
        if (usePost) {
            map.put("UUID", ScreenUtils.getUuid(NorvaRelApplication.getInstance()));
        }
        d request = com.lzy.okgo.a_2.a(url).a(context);
        request.a(map, new boolean[0]);
        request.a(callback);
    }


    public static void getWithTag(String tag,String url, Map<String,String> map,a callback){
        if (map == null) {
            map = new HashMap<String,String>();
        }
        map.put("UUID", ScreenUtils.getUuid(NorvaRelApplication.getInstance()));
        d request = com.lzy.okgo.a_2.a(url).a(tag);
        request.a(map, new boolean[0]);
        request.a(callback);
    }


    public static void  postUrl(Context context,String url, String tag, a callback){
        url +="?UUID="+ScreenUtils.getUuid(NorvaRelApplication.getInstance());
        e request = com.lzy.okgo.a_2.b(url).a(tag).a(context);
        request.a(callback);
    }

    public static void  putUrl(Context context,String url, String tag, a callback){
        url+="?UUID="+ScreenUtils.getUuid(NorvaRelApplication.getInstance());
        g request = com.lzy.okgo.a_2.c(url).a(tag).a(context);
        request.a(callback);
    }


    public static void deleteUrl(Context context,String url, String tag, a callback) {
        url+="?UUID="+ScreenUtils.getUuid(NorvaRelApplication.getInstance());
        c request = com.lzy.okgo.a_2.d(url).a(tag).a(context);
        request.a(callback);
    }

    public static void  deleteWithParams(Context context,String url, Map<String,String> map,a callback){
        if (map == null) {
            map = new HashMap<String,String>();
        }
        map.put("UUID", ScreenUtils.getUuid(NorvaRelApplication.getInstance()));
        c deleteRequest = com.lzy.okgo.a_2.d(url).a(context);
        deleteRequest.a(map,new boolean[0]);
        deleteRequest.a(callback);
    }



    /**
     * Get请求, url中带%s占位符
     * @param urlFormat 带%s占位符的url
     * @param param 占位字符
     * @param map 参数
     * @param callback 回调
     */
    public static void getFormatted(Context context,String urlFormat, String param, Map<String,String> map,a callback) {
        getWithParams(context,String.format(urlFormat, param),map,callback);
    }


    public static void initialize(Context context) {
        com.lzy.okgo.a_2.a().a(context);
    }


    /**
     * 取消带有该标签的请求
     * @param tag
     */
    public static void  cancel(String tag){
        com.lzy.okgo.a_2.a().a((Object) tag);
    }
}
