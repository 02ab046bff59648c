/*
 * Hides a floating action button as nested content scrolls down and shows it again on scroll up,
 * driven by CoordinatorLayout's nested-scroll callbacks. onStartNestedScroll and onNestedScroll
 * hand off to acceptNestedScroll and handleNestedScroll, which hold the logic. The animating flag
 * is set and cleared by hideListener and stops a new hide from starting while one is running. A
 * finished hide leaves the button GONE, which is the state the show branch looks for.
 */
package com.norvarel.lansarex.ui.custom.floatingActionButton;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.util.AttributeSet;
import android.view.View;

/**
 * 根据列表的滚动自动隐藏和显示FloatingActionButton
 */
public class ScrollAwareFabBehavior extends FloatingActionButton.Behavior {

    /**
     * True from the start of a hide animation until it ends or is cancelled; only the hide branch
     * reads it.
     */
    private boolean animating = false;

    private ViewPropertyAnimatorListener hideListener = new ViewPropertyAnimatorListener() {

        @Override
        public void onAnimationStart(View view) {
            animating = true;
        }

        @Override
        public void onAnimationEnd(View view) {
            animating = false;
            // GONE after sliding out lets the next upward scroll see a non-visible button and show
            // it.
            view.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationCancel(View view) {
            // A cancelled hide leaves the button VISIBLE, so a later downward scroll can hide it
            // again.
            animating = false;
        }
    };

    /**
     * CoordinatorLayout builds behaviors named in layout XML through this (Context, AttributeSet)
     * constructor; no state is kept from the arguments.
     */
    public ScrollAwareFabBehavior(Context context, AttributeSet attrs) {

    }
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child,
                                       View dependency, View target, int axes) {
        return acceptNestedScroll(coordinatorLayout, child, dependency, target, axes);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed,
                               int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        handleNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed,
                dxUnconsumed, dyUnconsumed);
    }

    public boolean acceptNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child,
                                      View dependency, View target, int axes) {
        // axes is compared for equality, so a scroll that reports both axes at once is left to the
        // superclass.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL ||
                super.onStartNestedScroll(coordinatorLayout, child, dependency, target, axes);
    }

    public void handleNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int
            dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // Positive dy means a downward scroll, and consumed and unconsumed distances both count,
        // so scrolling past the end of a list still toggles the button.
        if ((dyConsumed > 0 || dyUnconsumed > 0) && !animating && child.getVisibility() == View.VISIBLE) {
            // User scrolled down and the FAB is currently visible -> hide the FAB
            FabAnimator.hide(child, hideListener);
        } else if ((dyConsumed < 0 || dyUnconsumed < 0) && child.getVisibility() != View.VISIBLE) {
            // User scrolled up and the FAB is currently not visible -> show the FAB
            FabAnimator.show(child, null);
        }
    }
}
