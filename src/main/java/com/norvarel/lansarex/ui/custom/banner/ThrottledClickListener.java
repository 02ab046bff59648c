/*
 * Forwards a click to onThrottledClick only when more than delayMillis has passed since the last
 * forwarded click.
 */
package com.norvarel.lansarex.ui.custom.banner;

import android.view.View;

public abstract class ThrottledClickListener implements View.OnClickListener {

    private int delayMillis = 1000;//1秒钟的连击停顿
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // Dropped clicks leave lastClickTime unchanged. If a click is accepted at t, one at t+600
        // is dropped and one at t+1001 passes. The initial 0 lets the first click through.
        if (currentTime - lastClickTime > delayMillis) {
            lastClickTime = currentTime;
            onThrottledClick(v);
        }
    }

    public abstract void onThrottledClick(View v);

}
