/*
 * Sends user behaviour events to a reporting endpoint as OkGo POST requests and does not wait for
 * the result. Both methods build the same headers from values read at call time: the stored user
 * token, the logged-in user id (sent as "0" when none is stored), the app version, the OS version,
 * and the device brand plus model. They differ only in endpoint and in where the view, type and
 * ClickJson form parameters come from. Results are only logged, so callers get no success or
 * failure signal.
 */
package com.norvarel.lansarex.helper.image;

import com.norvarel.lansarex.NorvaRelApplication;
import com.norvarel.lansarex.net.bean.OptionRecord;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 用户操作行为数据上报
 */
public class BehaviourHelper {

    /**
     * 上报页面操作行为
     *
     * @param view      访问页面或子页面名称
     */
    public static void reportView(String view, String ClickJson) {
        // Posts to UrlConstants.kafkaHome with type fixed to "home"; the read, write and connect
        // timeouts are each 10000 ms.
        OkGo.post(UrlConstants.kafkaHome)
                .readTimeOut(10000L)
                .writeTimeOut(10000L)
                .connTimeOut(10000L)
                .headers("Authorization", "Token " + SpUtils.getString(NorvaRelApplication.getInstance(), ExtraKeys.userToken))
                .headers("userid", "" + SpUtils.getInt(NorvaRelApplication.getInstance(), ExtraKeys.loginUserId, 0))
                .headers("clientversion", ScreenUtils.getVersionName(NorvaRelApplication.getInstance()))
                .headers("OS", ScreenUtils.getOsVersion())
                .headers("Device", ScreenUtils.getDeviceBrand() + " " + ScreenUtils.getDeviceModel())
                .params("view", view)
                .params("type", "home")
                .params("ClickJson", ClickJson)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        LogUtils.printLong("BehaviourHelper", "请求成功 ---- " + body);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // The error path only logs; the event is not retried or queued, so a
                        // report sent while offline is dropped.
                        LogUtils.printLong("BehaviourHelper", "请求失败 ---- " + e.getLocalizedMessage());
                    }
                });
    }

    /**
     * 上报一条用户操作记录
     *
     * @param record 操作记录
     */
    public static void reportRecord(final OptionRecord record) {

        LogUtils.printLong("wang", "record.ClickJson:" + record.ClickJson);
        // Uses the same request shape as reportView but posts to UrlConstants.kafkaHomeMain and
        // takes view, type and ClickJson from the record, so the caller chooses the type.
        OkGo.post(UrlConstants.kafkaHomeMain)
                .readTimeOut(10000L)
                .writeTimeOut(10000L)
                .connTimeOut(10000L)
                .headers("Authorization", "Token " + SpUtils.getString(NorvaRelApplication.getInstance(), ExtraKeys.userToken))
                .headers("userid", "" + SpUtils.getInt(NorvaRelApplication.getInstance(), ExtraKeys.loginUserId, 0))
                .headers("clientversion", ScreenUtils.getVersionName(NorvaRelApplication.getInstance()))
                .headers("OS", ScreenUtils.getOsVersion())
                .headers("Device", ScreenUtils.getDeviceBrand() + " " + ScreenUtils.getDeviceModel())
                .params("view", record.view)
                .params("type", record.type)
                .params("ClickJson", record.ClickJson)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        // The record is final so this callback, which runs after the request
                        // completes, can still log it.
                        LogUtils.printLong("record", "记录一条用户行为分析成功：" + record.toString());
                        LogUtils.printLong("BehaviourHelper", "请求成功 ---- " + body);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        LogUtils.printLong("BehaviourHelper", "请求失败 ---- " + e.getLocalizedMessage());
                    }
                });

    }

}
