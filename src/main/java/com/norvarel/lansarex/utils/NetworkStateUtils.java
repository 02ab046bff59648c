/*
 * Checks connectivity through the system `ConnectivityManager` and fills a caller's failure icon
 * and text views with either a load-failure or a no-network image and string resource.
 */
package com.norvarel.lansarex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.lansarex.R;

/**
 * 判断网络状态并提示的辅助类
 */
public class NetworkStateUtils {
    /**
     * 检测是否有网络
     *
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        // With no active network, `getActiveNetworkInfo` returns null and the method answers
        // false. Otherwise the result is that network's `isAvailable` flag.
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null ? activeNetworkInfo.isAvailable() : false;
    }

    /**
     * 显示加载失败的提示
     *
     * @param tipCloud
     * @param tipText
     */
    public static void showLoadFailure(Context context, ImageView tipCloud, TextView tipText) {
        // Only the given views are changed. Making them visible is left to the caller.
        tipCloud.setImageResource(R.drawable.loading_failure_icon);
        tipText.setText(context.getResources().getString(R.string.loading_failure_tip));
    }

    /**
     * 显示网络异常的提示
     *
     * @param tipCloud
     * @param tipText
     */
    public static void showNetworkError(Context context, ImageView tipCloud, TextView tipText) {
        // The same pattern as `showLoadFailure`, but with the no-network icon and message.
        tipCloud.setImageResource(R.drawable.null_network_icon);
        tipText.setText(context.getResources().getString(R.string.network_exception_tip));
    }
}
