package com.norvarel.lansarex.ui.custom.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class LongPressView1 extends View {
    private int downX;
    private int downY;
    private int pressCount;
    private boolean released;
    private boolean moved;

    /**
     * Posted on every ACTION_DOWN after the long-press timeout and never removed, so it checks
     * released, moved and pressCount itself before performing the long click.
     */
    private Runnable longPressRunnable;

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
    public boolean dispatchTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = x;
                downY = y;
                pressCount++;
                released = false;
                moved = false;
                postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                break;
            }
            case MotionEvent.ACTION_UP:
                released = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Drifting more than 20 px on either axis from the down point counts as a move.
                // The flag stays set until the next down.
                if (!moved && (Math.abs(downX - x) > 20
                        || Math.abs(downY - y) > 20)) {
                    moved = true;
                }
                break;
            default:
                break;
        }
        // Consumes every event without calling super, so onTouchEvent and touch listeners never
        // run.
        return true;
    }
}
