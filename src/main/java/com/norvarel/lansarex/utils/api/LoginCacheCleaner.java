/*
 * Logs the user out locally by resetting each stored login value to an empty, false or zero
 * default, and by clearing the saved account and token in Preferences.
 */
package com.norvarel.lansarex.utils.api;

import android.content.Context;

import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.yxim.config.preference.Preferences;

public class LoginCacheCleaner {

    /**
     * 清理用户登录缓存
     */
    public static void clearLoginCache(Context context) {
        // With an empty token and isSubmitKey false, LoginStatusChecker.getLoginStatus returns 1
        // afterwards.
        SpUtils.put(context, ExtraKeys.userToken, "");
        SpUtils.put(context, ExtraKeys.isSubmitKey, false);
        SpUtils.put(context, ExtraKeys.loginUserCategoryJson, "");
        SpUtils.put(context, ExtraKeys.loginUserHeadImageId, 0);
        SpUtils.put(context, ExtraKeys.loginUserPhoneNumber, "");
        SpUtils.put(context, ExtraKeys.loginUserId, 0);
        SpUtils.put(context, ExtraKeys.loginUserDetailInfo, "");

        Preferences.saveUserAccount("");
        Preferences.saveUserToken("");
    }
}
