/*
 * Provides a ViewPager whose user swiping can be switched off. While locked, both touch handling
 * and interception return false, so swipes pass through and never move pages. setCurrentItem(int)
 * jumps without animation.
 */
package com.norvarel.lansarex.jiangpin.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScrollableViewPager extends ViewPager {

    /**
     * Starts false, so the pager swipes normally until setScrollble(false) is called.
     */
    private boolean locked = false;

    public ScrollableViewPager(Context context) {
        super(context);
    }

    public ScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return locked ? false : super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return locked ? false : super.onInterceptTouchEvent(event);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        // Programmatic page changes still work while the pager is locked.
        super.setCurrentItem(item, false);
    }

    /**
     * 设置是否可滑动
     */
    public void setScrollble(boolean isScrollble) {
        locked = !isScrollble;
    }

}
