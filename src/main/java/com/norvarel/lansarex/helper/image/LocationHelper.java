/*
 * Keeps two separate pieces of persisted state. One is an integer mode stored through SpUtils
 * under ExtraKeys.currentIdentityKey. The other is a LocalLocationSaveBean stored through
 * ObjectCache.
 */
package com.norvarel.lansarex.helper.image;

import android.content.Context;
import android.content.Intent;

import com.norvarel.lansarex.NorvaRelApplication;
import com.norvarel.lansarex.module.cache.ObjectCache;
import com.norvarel.lansarex.net.bean.borrowsale.LocalLocationSaveBean;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;

/**
 * 当前模式与本地位置缓存辅助类
 */
public class LocationHelper {

    /**
     * 展示默认模式
     */
    public static int MODE_DEFAULT = 0;

    /**
     * 展示备选模式
     */
    public static int MODE_ALT = 1;

    public static void setMode(Context context, int mode) {
        SpUtils.putInt(context, ExtraKeys.currentIdentityKey, mode);
    }

    public static int getMode(Context context) {
        // Falls back to MODE_DEFAULT (0) when no mode has been stored.
        return SpUtils.getInt(context, ExtraKeys.currentIdentityKey, MODE_DEFAULT);
    }


    public static boolean isAltMode(Context context) {
        return (MODE_ALT == getMode(context));
    }

    /**
     * Broadcasts changeCurrentIdentityAction and returns the opposite mode: 1 gives 0, and any
     * other value gives 1. It does not store the result; callers persist it with setMode.
     */
    public static int toggleMode(Context context, int mode) {
        // 同时发送一条广播通知刷新
        Intent intent = new Intent();
        intent.setAction(ActionKeys.changeCurrentIdentityAction);
        context.sendBroadcast(intent);

        return (mode == MODE_ALT) ? MODE_DEFAULT : MODE_ALT;
    }

    /**
     * 保存定位结果
     *
     * @param locationSaveBean 定位数据
     */
    public static void saveLocation(LocalLocationSaveBean locationSaveBean) {
        // Both branches save the argument, so the cache always ends up holding locationSaveBean.
        if (getLocation() == null || getLocation().location_id.equals(locationSaveBean.location_id)) {
            ObjectCache.save(NorvaRelApplication.getInstance(), locationSaveBean);
        } else {
            ObjectCache.save(NorvaRelApplication.getInstance(), locationSaveBean);
        }
    }

    /**
     * 清除本地位置缓存
     */
    public static void clearLocation() {
        ObjectCache.save(NorvaRelApplication.getInstance(), new LocalLocationSaveBean());
    }

    public static LocalLocationSaveBean getLocation() {
        // When nothing is cached, a new empty bean is returned so callers can read fields without
        // a null check. This looks the same as the state after clearLocation.
        LocalLocationSaveBean locationSaveBean = ObjectCache.loadByClass(NorvaRelApplication.getInstance(), LocalLocationSaveBean.class);
        if (locationSaveBean == null) {
            locationSaveBean = new LocalLocationSaveBean();
        }
        return locationSaveBean;
    }

}
