/*
 * An app bar behavior that routes each nested scroll callback through a public handle method, most
 * of which just call the base behavior. Two differ: handleNestedFling returns false without
 * calling the base, and handleStopNestedScroll tells the stop listener before the base stop
 * handling runs. There is no (Context, AttributeSet) constructor, so the behavior cannot be named
 * in a layout and must be attached in code with its listener.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.home.widget;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;

public class MyTest extends AppBarLayout.Behavior {

    /**
     * May be null; the stop handler checks it before calling.
     */
    private OnScrollStopListener scrollStopListener;

    public MyTest(OnScrollStopListener listener) {
        scrollStopListener = listener;
    }

    public interface OnScrollStopListener {
        void onScrollStop();
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout abl, int layoutDirection) {
        return super.onLayoutChild(parent, abl, layoutDirection);
    }


    /**
     * Each handle method is what the matching on-override further down calls, so changing one
     * changes that callback.
     */
    public boolean handleStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes) {
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes);
    }

    public void handleNestedScrollAccepted(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes) {
        super.onNestedScrollAccepted(parent, child, directTargetChild, target, nestedScrollAxes);

    }

    public void handleNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
    }

    public void handleNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }


    public boolean handleNestedPreFling(CoordinatorLayout parent, AppBarLayout child, View target, float velocityX, float velocityY) {
        return super.onNestedPreFling(parent, child, target, velocityX, velocityY);
    }


    /**
     * Ignores its inputs and skips the base behavior, so the base fling handling never runs from
     * this callback.
     */
    public boolean handleNestedFling(final CoordinatorLayout coordinatorLayout,
                                     final AppBarLayout abl, final View target, final float velocityX,
                                     final float velocityY, final boolean consumed) {
        return false;
    }


    @Override
    public boolean onNestedPreFling(CoordinatorLayout parent, AppBarLayout child, View target, float velocityX, float velocityY) {
        // Pre-fling still reaches the base behavior, unlike the fling itself.
        return handleNestedPreFling(parent, child, target, velocityX, velocityY);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        return handleNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes) {
        return handleStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScrollAccepted(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes) {
        handleNestedScrollAccepted(parent, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        handleNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        handleNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }


    public void handleStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target) {
        // On every nested scroll stop, the listener runs first and then the base stop handling.
        if (scrollStopListener != null) {
            scrollStopListener.onScrollStop();
        }
        super.onStopNestedScroll(coordinatorLayout, child, target);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target) {
        handleStopNestedScroll(coordinatorLayout, child, target);
    }
}
