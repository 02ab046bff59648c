/*
 * Static helpers for display metrics, unit conversion, system bar sizes, and device and package
 * information. Conversions multiply or divide by the display density, or the scaled density for
 * sp, and add 0.5 before truncating. The device id is a random UUID made once and kept in its own
 * preferences file. Package lookups turn a missing package into null or an empty string instead of
 * throwing.
 */
package com.norvarel.lansarex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.UUID;

/**
 * 屏幕尺寸、单位换算与设备信息
 */
public class ScreenUtils {
    private static final String DEVICE_PREFS = "device_info";
    private static final String KEY_UUID = "device_uuid";

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Example: 10 dp at density 2.75 gives 27.5 + 0.5 = 28, while 16 dp gives 44 + 0.5,
        // truncated to 44.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        // scaledDensity includes the user's font size setting, so the result grows with larger
        // system fonts.
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** 没有Context时按系统资源取屏幕宽度 */
    public static int getScreenWidth() {
        // System resources give the device's default metrics, which can differ from a particular
        // activity's context.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimension(context, "navigation_bar_height");
    }

    private static int getSystemDimension(Context context, String name) {
        Resources resources = context.getResources();
        // Looks up the platform's own dimension by name. An id of 0 means the resource does not
        // exist, and then 0 pixels is returned.
        int resourceId = resources.getIdentifier(name, "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    /** 设备标识：首次生成后保存，之后一直使用同一个 */
    public static synchronized String getUuid(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(DEVICE_PREFS, Context.MODE_PRIVATE);
        String uuid = sp.getString(KEY_UUID, null);
        // A missing or empty stored value counts as no id yet, and the stored id stays until the
        // app's data is cleared.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        // A null package info and a null version name both give an empty string.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** 渠道名，取自清单中的UMENG_CHANNEL */
    public static String getChannel(Context context) {
        try {
            // GET_META_DATA is needed for metaData to be filled in; without it the bundle is null.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData != null && metaData.get("UMENG_CHANNEL") != null) {
                // The manifest parser may store the value as a number, so it is converted with
                // String.valueOf instead of being read as a string.
                return String.valueOf(metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached when the key is absent or the package lookup fails.
        return "";
    }

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    /** 6点到18点为白天 */
    public static boolean isDayTime() {
        // Uses the device's default time zone, so hours 6:00 through 17:59 count as day.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= 6 && hour < 18;
    }
}
