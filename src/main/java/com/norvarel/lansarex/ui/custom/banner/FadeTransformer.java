/*
 * Cross-fades pages in place: the translation cancels the pager's slide, and alpha drops with
 * distance from the center.
 */
package com.norvarel.lansarex.ui.custom.banner;

import android.support.v4.view.ViewCompat;
import android.view.View;

public class FadeTransformer extends BaseTransformer{
    @Override
    public void transformOutside(View view, float position) {
    }
    @Override
    public void transformLeft(View view, float position) {
        // For example, position -0.25 moves the page a quarter width back to the right and gives
        // alpha 0.75; at -1 it is fully transparent.
        ViewCompat.setTranslationX(view, view.getWidth() * -position);
        ViewCompat.setAlpha(view, 1 + position);
    }

    @Override
    public void transformRight(View view, float position) {
        ViewCompat.setTranslationX(view, view.getWidth() * -position);
        ViewCompat.setAlpha(view, 1 - position);
    }
}
