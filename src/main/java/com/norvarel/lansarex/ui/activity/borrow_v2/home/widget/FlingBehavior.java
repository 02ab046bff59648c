/*
 * Changes how an app bar reacts to a fling from the scrolling content: it rewrites the consumed
 * flag, then passes the fling to the standard app bar behavior.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.home.widget;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ScrollingView;
import android.util.AttributeSet;
import android.view.View;

public final class FlingBehavior extends AppBarLayout.Behavior {
    public FlingBehavior() {
        super();
    }

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedFling(final CoordinatorLayout coordinatorLayout,
                                 final AppBarLayout child, final View target, final float velocityX,
                                 final float velocityY, final boolean consumed) {
        return handleNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    public boolean handleNestedFling(final CoordinatorLayout coordinatorLayout,
                                     final AppBarLayout abl, final View target, final float velocityX,
                                     final float velocityY, final boolean consumed) {
        // hook滑动状态
        boolean flung;
        // For scrollable content the flag is true unless the fling goes upward (negative
        // velocityY) from offset 0. For example, offset 120 with velocityY -800 gives true, and
        // offset 0 with -800 gives false. Targets that are not scrollable keep the flag they came
        // with.
        if (target instanceof ScrollingView) {
            final ScrollingView scrollingView = (ScrollingView) target;
            final int scrollOffset = scrollingView.computeVerticalScrollOffset();
            flung = velocityY > 0 || scrollOffset > 0;
        } else
            flung = consumed;

        return super.onNestedFling(coordinatorLayout, abl, target, velocityX, velocityY, flung);
    }
}
