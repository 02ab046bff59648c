/*
 * Squeezes pages horizontally like an accordion during a swipe: the page on the left collapses
 * toward its right edge and the page on the right toward its left edge.
 */
package com.norvarel.lansarex.ui.custom.banner;

import android.support.v4.view.ViewCompat;
import android.view.View;

public class AccordionTransformer extends BaseTransformer {
    @Override
    public void transformOutside(View view, float position) {
    }
    @Override
    public void transformLeft(View view, float position) {
        // With the pivot on the right edge, position -0.3 gives scaleX 0.7, so the page shrinks
        // while its right side stays put.
        ViewCompat.setPivotX(view, view.getWidth());
        ViewCompat.setScaleX(view, 1 + position);
    }

    @Override
    public void transformRight(View view, float position) {
        ViewCompat.setPivotX(view, 0);
        ViewCompat.setScaleX(view, 1 - position);
        ViewCompat.setAlpha(view, 1f);
    }
}
