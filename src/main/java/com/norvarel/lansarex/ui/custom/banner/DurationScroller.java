/*
 * Scroller that runs every scroll for the duration given at construction, whichever startScroll
 * overload a caller uses.
 */
package com.norvarel.lansarex.ui.custom.banner;

import android.content.Context;
import android.widget.Scroller;

public class DurationScroller extends Scroller {
    private int duration = 1000;

    public DurationScroller(Context context, int duration) {
        super(context);
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // The four-argument form would otherwise use Scroller's own default length.
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The caller's duration argument is ignored and this.duration is passed instead.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
