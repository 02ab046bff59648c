package com.norvarel.lansarex.ui.custom.showcaseview.drawer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.norvarel.lansarex.ui.custom.showcaseview.shape.Shape;

/**
 * An interface for drawing the desired shape on the given canvas.
 */
public interface ShapeDrawer {
    /**
     * Draws the shape on the given canvas with the given paint
     *
     * @param canvas     the canvas to draw on, to get the height and width from
     * @param paint      the custom paint to use if needed
     * @param shape      this is what you should be drawing on the canvas
     * @param padding    the padding around the shape
     */
    public void draw(Canvas canvas, Paint paint, Shape shape, int padding);
}
