/*
 * Takes a location fix with the AMap location client and hands the first result to a
 * caller-supplied callback. `startLocation` builds the client, requests high-accuracy mode with
 * address lookup, registers this object as listener and starts it. `onLocationChanged` then
 * forwards the result, stops and destroys the client, and clears the fields. The client, options
 * and callback are fields shared between those two methods, and `startLocation` must run first.
 */
package com.norvarel.lansarex.utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 高德定位辅助类
 */
public class LocationHelper implements AMapLocationListener {

    /**
     * This is set in `startLocation` before the client starts, so it is already non-null when the
     * first result arrives.
     */
    private LocationCallback callback;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    /**
     * amapLocation为定位返回的对象
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Whatever comes back, success or error, is passed on unchanged. Stopping and destroying
        // the client right after means only the first result is delivered, even though the options
        // do not limit it to one fix.
        callback.onLocation(amapLocation);
        locationClient.stopLocation();
        locationClient.onDestroy();
        locationClient = null;
        locationOption = null;
    }


    /**
     * 启动定位获取经纬度和地址信息
     *
     * @param context  上下文
     * @param callback 回调接口
     */
    public void startLocation(Context context, LocationCallback callback) {
        // 初始化client
        locationClient = new AMapLocationClient(context);
        locationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位监听
        locationClient.setLocationListener(this);
        // 只定位一次。默认为false
        locationOption.setOnceLocation(false);
        // 设置是否返回地址信息（默认返回地址信息）
        locationOption.setNeedAddress(true);
        this.callback = callback;
        // 给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    /**
     * 定位结果回调接口
     */
    public interface LocationCallback {
        void onLocation(AMapLocation returnObj);
    }
}
