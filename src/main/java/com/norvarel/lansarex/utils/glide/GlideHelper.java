/*
 * Returns Glide request managers typed as GlideRequestManager for a Context, Activity,
 * FragmentActivity or support Fragment, by casting the result of Glide.with.
 */
package com.norvarel.lansarex.utils.glide;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.bumptech.glide.Glide;

/**
 * 统一初始化信息与使用{@link com.bumptech.glide.Glide}{@link GlideRequestManager}方法
 */
public final class GlideHelper {


    public static GlideRequestManager with(Context context) {
        // The cast succeeds only if Glide builds GlideRequestManager instances; otherwise it
        // throws ClassCastException.
        return (GlideRequestManager) Glide.with(context);
    }

    public static GlideRequestManager with(Activity activity) {
        return (GlideRequestManager) Glide.with(activity);
    }

    public static GlideRequestManager with(FragmentActivity activity) {
        return (GlideRequestManager) Glide.with(activity);
    }

    public static GlideRequestManager with(Fragment fragment) {
        return (GlideRequestManager) Glide.with(fragment);
    }
}
