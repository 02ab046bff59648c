/*
 * Base activity for network screens: it calls HttpRequests.initialize after destruction, can open
 * MainActivityTemp on finish, and shows API errors as toasts.
 */
package com.norvarel.lansarex.ui.base.whmbase;

import android.content.Intent;

import com.norvarel.lansarex.helper.image.LoginHelper;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.utils.ToastUtils;

/**
 * 网络基础activity
 */

public abstract class NetBaseActivity extends BaseActivity {
    /**
     * When true, finish starts MainActivityTemp before closing this activity.
     */
    protected boolean returnToMain = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HttpRequests.initialize(this);
    }

    @Override
    public void finish() {
        if (returnToMain) {
            startActivity(new Intent(this, MainActivityTemp.class));
        }
        super.finish();
    }

    protected void handleApiException(ApiException apiException) {
        ToastUtils.show(apiException.getError().getMessage());
        // Code 40100 also opens the login flow, with an empty argument.
        if (apiException.getError().getCode() == 40100) {
            LoginHelper.gotoLogin(this, "");
        }
    }
}
