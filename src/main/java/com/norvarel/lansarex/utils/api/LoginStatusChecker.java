/*
 * Works out the login state from the stored token, the isSubmitKey flag and the NIM client status,
 * and opens LoginActivity when a login is needed. handleLoginState turns the code from
 * getLoginStatus into an action. ensureLogin asks UserInfoManager.isLoggedIn instead of reading
 * these stored values.
 */
package com.norvarel.lansarex.utils.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.ui.activity.account.LoginActivity;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

public class LoginStatusChecker {

    /**
     * 检测登录状态，处理相应逻辑。
     *
     * @return true：本地已登录 false：未登录或网络断开
     */
    public static boolean handleLoginState(Context context) {
        boolean result = false;
        switch (LoginStatusChecker.getLoginStatus(context)) {
            case 1: // 未登录
                gotoLogin(context, "");
                break;
            case 3: // 已登录
                result = true;
                break;
            case 4: // 本地已登录，云信未登录
                ToastUtils.show("当前没有网络");
                result = true;
                break;
            // Status 2 lands here: no navigation, and the result is false.
            default:
                break;
        }
        return result;
    }

    /**
     * 1：未登录 2：网络断开 3：已登录 4：本地已登录，云信未登录
     */
    public static int getLoginStatus(Context context) {
        // Example: a token, isSubmitKey true and NIM status LOGINED give 3; the same stored values
        // with NIM in any other state give 4. Code 2 is therefore reached only when exactly one of
        // the token and the submit flag is set and NIM reports NET_BROKEN. Every other case stays
        // 1.
        int loginStatus = 1;
        boolean noUserToken = TextUtils.isEmpty(SpUtils.getString(context, ExtraKeys.userToken));
        boolean unSubmit = !SpUtils.getBoolean(context, ExtraKeys.isSubmitKey, false);

        if (!TextUtils.isEmpty(SpUtils.getString(context, ExtraKeys.userToken)) &&
                SpUtils.getBoolean(context, ExtraKeys.isSubmitKey, false)
                && (NIMClient.getStatus() == StatusCode.LOGINED)
                ) {
            loginStatus = 3;
        } else if (!noUserToken && !unSubmit) {
            loginStatus = 4;
        } else if ((!noUserToken || !unSubmit) && (NIMClient.getStatus() == StatusCode.NET_BROKEN)
                ) {
            loginStatus = 2;
        }

        return loginStatus;
    }

    /**
     * The context is cast to Activity for the transition animation, so it must be an Activity. An
     * empty or null from leaves the intent without an action.
     */
    public static void gotoLogin(Context context, String from) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (!TextUtils.isEmpty(from)) {
            intent.setAction(from);
        }
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Returns true when UserInfoManager reports a login, without reading the stored preferences;
     * otherwise it opens the login screen and returns false.
     */
    public static boolean ensureLogin(Context context) {
        boolean result = false;
        if (UserInfoManager.isLoggedIn()) {
            result = true;
        } else {
            gotoLogin(context, "");
        }
        return result;
    }
}
