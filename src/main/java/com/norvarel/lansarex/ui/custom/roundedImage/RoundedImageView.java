/*
 * Clips the image view's drawing to a rounded rectangle that covers the whole view, with the
 * radius read from a styled attribute at construction or set later in pixels. onDraw falls back to
 * plain drawing when the radius is zero or negative. Otherwise it rebuilds the clip path from the
 * current width and height on every draw, so a resized view needs no extra handling.
 */
package com.norvarel.lansarex.ui.custom.roundedImage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norvarel.lansarex.R;

/**
 * Image view whose content is clipped to a rounded rectangle; the corner radius is in pixels.
 */
public class RoundedImageView extends ImageView {

    /**
     * Kept as fields and reset on each draw, so a draw allocates no new path or rectangle.
     */
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private float cornerRadius;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyleAttr, 0);
        cornerRadius = a.getDimension(R.styleable.RoundedImageView_riv_corner_radius, 0);
        a.recycle();
    }

    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cornerRadius <= 0) {
            super.onDraw(canvas);
            return;
        }
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        // Saving and restoring to this count limits the clip to the image content, so anything
        // drawn on this canvas after onDraw returns is not clipped.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
