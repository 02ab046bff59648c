/*
 * A filled circle with a settable center and radius, drawn with the anti-aliased paint from
 * ShapeBase. CircleIndicator places each one before rotating the canvas.
 */
package com.norvarel.lansarex.ui.custom.loadProgress.shape;

import android.graphics.Canvas;
import android.graphics.PointF;

public class Circle extends ShapeBase {

    private PointF center = new PointF();
    private float radius;

    public Circle() {
        super();
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setCenter(float x, float y) {
        center.set(x, y);
    }

    public void draw(Canvas canvas) {
        canvas.drawCircle(center.x, center.y, radius, paint);
    }
}
