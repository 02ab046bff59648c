/*
 * Thin wrappers that read and write single string or boolean values in a named private
 * SharedPreferences file. Every call opens the file through the application context. Writes use
 * apply, so they return before reaching disk while later reads already see the new value.
 */
package com.norvarel.lansarex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按文件名分开存放的SharedPreferences读写
 */
public class PreferenceUtils {

    private static SharedPreferences getSp(Context context, String fileName) {
        return context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String fileName, String key, String value) {
        getSp(context, fileName).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String fileName, String key, String defValue) {
        return getSp(context, fileName).getString(key, defValue);
    }

    public static void putBoolean(Context context, String fileName, String key, boolean value) {
        getSp(context, fileName).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String fileName, String key, boolean defValue) {
        return getSp(context, fileName).getBoolean(key, defValue);
    }
}
