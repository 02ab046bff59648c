/*
 * A NestedScrollView that decides interception per gesture. It never takes the down event, and it
 * gives up any move that has gone further sideways than vertically since the down point. It takes
 * vertical moves only while needScroll is true, and all other actions get the default handling.
 */
package com.norvarel.lansarex.ui.custom.scrollview;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * NestedScrollView that leaves horizontal drags to its children and can stop taking vertical
 * drags (setNeedScroll(false)), e.g. while a pinned inner list should scroll instead.
 */
public class JudgeNestedScrollView extends NestedScrollView {

    private boolean needScroll = true;
    private float downX;
    private float downY;

    public JudgeNestedScrollView(Context context) {
        super(context);
    }

    public JudgeNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNeedScroll(boolean needScroll) {
        this.needScroll = needScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // The superclass still sees the down event, so it records the start position and
                // pointer for later moves. Its result is ignored, so children always get the
                // gesture first.
                super.onInterceptTouchEvent(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                // Compares total movement since the down point. For example, dx 30 and dy 10 leave
                // the gesture to the child.
                if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                    return false;
                }
                return needScroll && super.onInterceptTouchEvent(ev);
            default:
                return super.onInterceptTouchEvent(ev);
        }
    }
}
