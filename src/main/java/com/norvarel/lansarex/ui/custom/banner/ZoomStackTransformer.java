/*
 * Keeps pages in place and scales them about their center, so an outgoing page shrinks while an
 * incoming one shrinks from oversize toward full size. Both sides are hidden once almost a full
 * page off-center.
 */
package com.norvarel.lansarex.ui.custom.banner;

import android.support.v4.view.ViewCompat;
import android.view.View;

public class ZoomStackTransformer extends BaseTransformer {

    @Override
    public void transformOutside(View view, float position) {
    }

    @Override
    public void transformLeft(View view, float position) {
        // The outgoing page on the left shrinks as it moves away: position -0.3 gives scale 0.7.
        ViewCompat.setTranslationX(view, -view.getWidth() * position);
        ViewCompat.setPivotX(view, view.getWidth() * 0.5f);
        ViewCompat.setPivotY(view, view.getHeight() * 0.5f);
        ViewCompat.setScaleX(view, 1 + position);
        ViewCompat.setScaleY(view, 1 + position);
        if (position < -0.95f)
            ViewCompat.setAlpha(view, 0);
        else
            ViewCompat.setAlpha(view, 1f);
    }

    @Override
    public void transformRight(View view, float position) {
        ViewCompat.setTranslationX(view, -view.getWidth() * position);
        ViewCompat.setPivotX(view, view.getWidth() * 0.5f);
        ViewCompat.setPivotY(view, view.getHeight() * 0.5f);
        // Unlike the left side, this uses 1 + position, so the page on the right is drawn larger
        // than full size. Position 0.4 gives scale 1.4, reaching 1 at the center.
        ViewCompat.setScaleX(view, 1 + position);
        ViewCompat.setScaleY(view, 1 + position);
        // Past 0.95 the page, now almost twice its size, is made fully transparent.
        if (position > 0.95f)
            ViewCompat.setAlpha(view, 0);
        else
            ViewCompat.setAlpha(view, 1f);
    }
}
