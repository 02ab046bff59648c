/*
 * Pages shrink and fade with distance from the centre: the current page is at full size and
 * opacity, and pages further than one width away sit at 0.88 scale and 0.75 opacity.
 */
package com.norvarel.lansarex.ui.custom.viewPager;

import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

/**
 * Description: 自定义图片滑动的样式
 */

public class ScalePageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
        if (position < -1 || position > 1) {
            view.setAlpha(0.75F);
            view.setScaleX(0.88F);
            view.setScaleY(0.88F);
        } else if (position <= 1) {
            float scaleFactor = Math.max(0.88F, 1 - Math.abs(position));//求两者相对较大的值
            if (position < 0) {
                float scaleX = 1 + 0.12f * position;
                Log.d("google_sample_fb", "transformPage: scaleX:" + scaleX);
                view.setScaleX(scaleX);
                view.setScaleY(scaleX);
            } else {
                float scaleY = 1 - 0.12f * position;
                view.setScaleX(scaleY);
                view.setScaleY(scaleY);
            }
            // Alpha maps scaleFactor 0.88..1 onto 0.75..1, and scaleFactor hits its floor once
            // |position| passes 0.12: position 0.06 gives alpha 0.875, while position 0.5 gives
            // 0.75.
            view.setAlpha(0.75f + (scaleFactor - 0.88f) / 0.120000005f * 0.25f);
        }
    }
}
