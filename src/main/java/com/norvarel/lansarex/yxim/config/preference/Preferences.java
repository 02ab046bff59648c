/*
 * Keeps the IM account and token as strings in their own private preferences file. The file is
 * opened through the application singleton on every call, so callers pass no Context. Both getters
 * return null for a key that was never saved.
 */
package com.norvarel.lansarex.yxim.config.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvarel.lansarex.NorvaRelApplication;

/**
 * 云信账号与 token 的本地保存; logout stores "" in both.
 */
public class Preferences {
    private static final String KEY_USER_ACCOUNT = "account";
    private static final String KEY_USER_TOKEN = "token";

    public static void saveUserAccount(String account) {
        saveString(KEY_USER_ACCOUNT, account);
    }

    public static String getUserAccount() {
        return getString(KEY_USER_ACCOUNT);
    }

    public static void saveUserToken(String token) {
        saveString(KEY_USER_TOKEN, token);
    }

    public static String getUserToken() {
        return getString(KEY_USER_TOKEN);
    }

    private static void saveString(String key, String value) {
        // apply saves to disk later, but a read right after it already sees the new value.
        getSharedPreferences().edit().putString(key, value).apply();
    }

    private static String getString(String key) {
        // The default is null, unlike SpUtils.getString. An account that was never saved therefore
        // reads as null, and an account cleared at logout reads as "".
        return getSharedPreferences().getString(key, null);
    }

    private static SharedPreferences getSharedPreferences() {
        return NorvaRelApplication.getInstance().getSharedPreferences("Lansarex.im", Context.MODE_PRIVATE);
    }
}
