/*
 * Shared state and lifecycle for loading indicators. Callers set color and size, then call
 * prepare() to build shapes, start() to animate and draw() to paint.
 */
package com.norvarel.lansarex.ui.custom.loadProgress.indicator;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.norvarel.lansarex.ui.custom.loadProgress.listener.UpdateListener;

public abstract class BaseIndicator {

    protected int color;


    protected int width, height;

    protected PointF center;

    protected int alpha = 150;
    protected int maxAlpha = 150;
    protected UpdateListener updateListener;

    public abstract void prepare();

    public abstract void start();

    public abstract void draw(Canvas canvas);

    public void setColor(int color) {
        this.color = color;
    }

    /**动画宽高*/
    public void setSize(int w, int h) {
        width = w;
        height = h;
        // The center is half the size, measured from the top-left, e.g. 200 by 100 gives (100,
        // 50). Subclasses read it in prepare(), so setSize must come first.
        center = new PointF(w / 2f, h / 2f);
    }

    public void setUpdateListener(UpdateListener listener) {
        updateListener = listener;
    }

    public int getAlpha() {
        return alpha;
    }

    public int getMaxAlpha() {
        return maxAlpha;
    }

    /**
     * The listener doubles as the running flag. The indicator counts as stopped until
     * setUpdateListener gives it a listener, even after start(), and again once stop() clears it.
     */
    public boolean isStopped() {
        return updateListener == null;
    }

    public void stop() {
        if (updateListener != null)
            updateListener = null;
    }
}
