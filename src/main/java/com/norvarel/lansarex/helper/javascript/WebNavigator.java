/*
 * Gives page JavaScript three navigation calls bound to one Activity. One opens a URL in a new
 * WebViewActivity; the other two finish the current activity, with or without the reverse slide
 * animation.
 */
package com.norvarel.lansarex.helper.javascript;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.WebViewActivity;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.api.ActionKeys;

/**
 * webview中JS与Android交互类
 */

public class WebNavigator {
    private Activity activity;

    public WebNavigator(Activity at) {
        activity = at;
    }

    /**
     * 跳转webView
     *
     * @param sharetext 分享的内容
     * @param isLogin   为1时显示分享图标
     *
     */
    @JavascriptInterface
    public void app_jump_web(String url, String sharetext,
                             int isLogin, int state_bar) {
        Log.i("h5", "--- webview ");
        Intent intent = new Intent(activity, WebViewActivity.class);
        // A state_bar of 1 picks the action for a page with a status bar; any other value picks
        // the no-status-bar action.
        if (state_bar == 1) {
            intent.setAction(ActionKeys.skipToHasStatusWebviewAction);
        } else {
            intent.setAction(ActionKeys.skipToNoStatusWebviewAction);
        }
        // isLogin only controls the share icon: 1 adds showShareIconKey=true, and other values
        // leave that extra absent.
        if (isLogin == 1) {// 设置可分享的
            intent.putExtra(ExtraKeys.showShareIconKey, true);
        }
        intent.putExtra(ExtraKeys.webviewUrl, url);
        // sharetext is stored under ExtraKeys.shareUrl for the new page.
        intent.putExtra(ExtraKeys.shareUrl, sharetext);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * 关闭 activity
     */
    @JavascriptInterface
    public void app_close_web(int is_push) {
        activity.finish();
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * 关闭webview
     */
    @JavascriptInterface
    public void webdismiss() {
        // Unlike app_close_web, this finishes without overriding the transition animation.
        activity.finish();
    }

}
