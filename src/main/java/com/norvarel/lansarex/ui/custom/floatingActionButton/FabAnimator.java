/*
 * Slides a view off the bottom of its parent and back with a fast-out-slow-in translation, passing
 * the caller's listener on to each animation. hide moves the view down by its height plus its
 * bottom margin so that it clears the edge, and show makes it visible before returning
 * translationY to 0. Both animate only on API 14 and above, so on older devices hide does nothing
 * and show only sets visibility.
 */
package com.norvarel.lansarex.ui.custom.floatingActionButton;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

/**
 * A helper for hiding/showing the FAB with an animation.
 */
public class FabAnimator {

    private static final Interpolator interpolator = new FastOutSlowInInterpolator();
    public static final LinearOutSlowInInterpolator linearInterpolator = new LinearOutSlowInInterpolator();
    public static void hide(View view, ViewPropertyAnimatorListener listener) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Example: a 56 px tall view with a 16 px bottom margin moves down 72 px; withLayer
            // keeps it in a hardware layer while it moves.
            ViewCompat.animate(view).translationY(view.getHeight() + getBottomMargin(view)).setInterpolator
                    (interpolator)
                    .withLayer().setListener(listener).start();
        }
    }

    public static void show(View view, ViewPropertyAnimatorListener listener) {
        // Visibility is set first, because a view left GONE by a finished hide would otherwise
        // animate while unseen.
        view.setVisibility(View.VISIBLE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ViewCompat.animate(view).translationY(0).setInterpolator(interpolator).withLayer()
                    .setListener(listener)
                    .start();
        }
    }

    /**
     * 获取 view 的底部外边距
     */
    private static int getBottomMargin(View v) {
        // Params without margins, or none at all (instanceof is false for null), give a margin of
        // 0.
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            return ((ViewGroup.MarginLayoutParams) lp).bottomMargin;
        } else {
            return 0;
        }
    }
}
