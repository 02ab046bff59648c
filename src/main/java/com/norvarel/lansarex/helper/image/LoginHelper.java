/*
 * Guards actions that need a signed-in user and opens the login screen when there is none,
 * adjusting the intent to whether the caller is an Activity.
 */
package com.norvarel.lansarex.helper.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.ui.activity.account.LoginActivity;
import com.norvarel.lansarex.utils.ToastUtils;

public class LoginHelper {
    /**
     * Returns true when logged in; otherwise it shows a toast, opens login with no action, and
     * returns false.
     */
    public static boolean checkLoggedIn(Context context) {
        if (UserInfoManager.isLoggedIn()) {
            return true;
        } else {
            ToastUtils.show("您还未登录");
            gotoLogin(context, "");
            return false;
        }
    }

    public static void gotoLogin(Context context, String action) {
        Intent intentToLogin = new Intent(context, LoginActivity.class);
        // An empty or null action leaves the intent without an action.
        if (!TextUtils.isEmpty(action)) {
            intentToLogin.setAction(action);
        }
        // Started from outside a screen (e.g. the Application on 40100), login opens in a new task.
        if (!(context instanceof Activity)) {
            intentToLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intentToLogin);
        // The slide animation applies only when an Activity started the login.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }
}
