/*
 * ViewPager whose swiping can be switched off at runtime; with noScroll set, both touch overrides
 * return false so child views keep the gesture.
 */
package com.norvarel.lansarex.ui.custom.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {
    private boolean noScroll = false;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * setScrollble writes the same flag inverted, so setNoScroll(true) and setScrollble(false) are
     * equivalent.
     */
    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return noScroll ? false : super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return noScroll ? false : super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        // The one-argument overload always jumps without animation, while the two-argument one
        // passes smoothScroll through unchanged.
        super.setCurrentItem(item, false);
    }

    public void setScrollble(boolean enableScroll) {
        this.noScroll = !enableScroll;
    }
}
