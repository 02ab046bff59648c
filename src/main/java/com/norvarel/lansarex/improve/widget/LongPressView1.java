package com.norvarel.lansarex.improve.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * View that tracks press state (count, release, movement) and posts longPressRunnable after the
 * system long-press timeout on every down; a press held still that long performs a long click.
 */
public class LongPressView1 extends View {
    private Runnable longPressRunnable;

    private boolean moved;
    private boolean released;
    private int pressCount;

    private int downX;
    private int downY;

    public LongPressView1(Context context) {
        super(context);
        longPressRunnable = new Runnable() {
            @Override
            public void run() {
                // Only the runnable of the last down acts, and only while that press is held still.
                pressCount--;
                if (pressCount > 0 || released || moved) {
                    return;
                }
                performLongClick();
            }
        };
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                pressCount++;
                released = false;
                moved = false;
                postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_UP:
                released = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement of more than 20 px on either axis from the down point marks the press
                // as moved. The flag stays set until the next down.
                if (!moved && (Math.abs(downX - x) > 20 || Math.abs(downY - y) > 20))
                {
                    moved = true;
                }
                break;
        }
        // Every event is consumed so that the view receives the whole gesture.
        return true;
    }
}
