/*
 * Keeps pages in place and zooms them about their center: the page on each side shrinks as it
 * moves away from position 0. It is hidden once it is almost a full page off-center.
 */
package com.norvarel.lansarex.ui.custom.banner;

import android.support.v4.view.ViewCompat;
import android.view.View;

public class ZoomCenterTransformer extends BaseTransformer {
    @Override
    public void transformOutside(View view, float position) {
    }
    @Override
    public void transformLeft(View view, float position) {
        // The translation cancels the pager's slide. Scaling about the center turns position -0.5
        // into half size in both directions.
        ViewCompat.setTranslationX(view, view.getWidth() * -position);
        ViewCompat.setPivotX(view, view.getWidth() * 0.5f);
        ViewCompat.setPivotY(view, view.getHeight() * 0.5f);
        ViewCompat.setScaleX(view, 1 + position);
        ViewCompat.setScaleY(view, 1 + position);
        // Beyond 0.95 of a page the page is made fully transparent instead of being drawn at under
        // 5% scale.
        if (position < -0.95f)
            ViewCompat.setAlpha(view, 0);
        else
            ViewCompat.setAlpha(view,1f);
    }

    @Override
    public void transformRight(View view, float position) {
        // Mirrors transformLeft: position 0.4 gives scale 0.6, and the page is hidden past 0.95.
        ViewCompat.setTranslationX(view, view.getWidth() * -position);
        ViewCompat.setPivotX(view, view.getWidth() * 0.5f);
        ViewCompat.setPivotY(view, view.getHeight() * 0.5f);
        ViewCompat.setScaleX(view, 1 - position);
        ViewCompat.setScaleY(view, 1 - position);
        if (position > 0.95f)
            ViewCompat.setAlpha(view, 0);
        else
            ViewCompat.setAlpha(view, 1f);
    }


}
