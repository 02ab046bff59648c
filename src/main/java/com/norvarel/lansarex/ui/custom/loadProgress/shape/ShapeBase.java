/*
 * Gives each shape its own anti-aliased Paint, whose color setColor changes for later draws.
 */
package com.norvarel.lansarex.ui.custom.loadProgress.shape;

import android.graphics.Paint;

public abstract class ShapeBase {
    protected Paint paint;

    public ShapeBase() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }
}
