/*
 * ViewPager that ignores user swipes and jumps between pages without animation. The scrollable
 * flag starts false and no code in the class changes it, so both touch overrides always refuse the
 * gesture.
 */
package com.norvarel.lansarex.ui.custom.viewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Description:禁止滑动的ViewPager
 */

public class NoScrollViewPager extends ViewPager {
    private boolean scrollable = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return (this.scrollable) ? super.onInterceptTouchEvent(ev) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return (this.scrollable) ? super.onTouchEvent(ev) : false;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // The smoothScroll argument is dropped, so calls through this overload always switch pages
        // instantly.
        super.setCurrentItem(item, false);
    }
}
