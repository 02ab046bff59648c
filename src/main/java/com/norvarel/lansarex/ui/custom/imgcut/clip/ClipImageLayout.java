/*
 * Crop view built from two stacked children: ClipZoomView draws the bitmap through a matrix the
 * user moves and pinches, and ClipBorderView shades everything outside the window. onSizeChanged
 * works out one square window and gives it to both, and the zoom view re-centres the image on it.
 * After every gesture the zoom view scales and shifts the image so the window stays covered.
 * getClippedBitmap maps the window back into bitmap pixels and draws that region into a new
 * bitmap, cut to a circle unless rectangle is set.
 */
package com.norvarel.lansarex.ui.custom.imgcut.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Crop view: the image can be moved and pinch-zoomed under a fixed square window (a circle by
 * default, a square after setRectangle(true)); getClippedBitmap() returns what lies inside it.
 */
public class ClipImageLayout extends FrameLayout {

    private final ClipZoomView zoomView;
    private final ClipBorderView borderView;
    /**
     * Space in pixels between the window and the shorter side of the view (20dp).
     */
    private final int horizontalPadding;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        zoomView = new ClipZoomView(context);
        borderView = new ClipBorderView(context);
        addView(zoomView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(borderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBitmap(Bitmap bitmap) {
        zoomView.setBitmap(bitmap);
    }

    /** true: square window and square result; false (default): round window, round result. */
    public void setRectangle(boolean rectangle) {
        // Both children need the shape: the border view to draw it, the zoom view to cut the
        // result.
        borderView.rectangle = rectangle;
        zoomView.rectangle = rectangle;
        borderView.invalidate();
    }

    /** The part of the image inside the window, at the image's own resolution. */
    public Bitmap getClippedBitmap() {
        return zoomView.clip();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The window side is the shorter view side minus both paddings, at least 1. Example:
        // 1080x1920 at density 3 → padding 60, side 960, window (60, 480, 1020, 1440).
        int size = Math.max(Math.min(w, h) - 2 * horizontalPadding, 1);
        RectF window = new RectF((w - size) / 2f, (h - size) / 2f, (w + size) / 2f, (h + size) / 2f);
        // setWindow re-centres the image, so a size change discards the user's zoom and pan.
        borderView.window.set(window);
        zoomView.setWindow(window);
    }

    /** Shows the bitmap through a matrix the user changes by dragging and pinching. */
    private static class ClipZoomView extends View {
        /**
         * Maps bitmap pixels to view coordinates; clip() inverts this mapping over the window.
         */
        private final Matrix matrix = new Matrix();
        private final RectF window = new RectF();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        private final ScaleGestureDetector scaleDetector;
        private Bitmap bitmap;
        private boolean rectangle;
        private float lastX;
        private float lastY;
        private int lastPointerCount;

        ClipZoomView(Context context) {
            super(context);
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float factor = detector.getScaleFactor();
                    // Zoom is capped at four times the cover scale. Example: at 2x base a factor
                    // of 2.5 would give 5x, so the factor is cut to 2.
                    float maxScale = baseScale() * 4;
                    float current = currentScale();
                    if (current * factor > maxScale) {
                        factor = maxScale / current;
                    }
                    matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    // Pinching below the cover scale is undone here, so the image never shrinks
                    // past the window.
                    keepWindowCovered();
                    invalidate();
                    return true;
                }
            });
        }

        void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            resetMatrix();
        }

        void setWindow(RectF window) {
            this.window.set(window);
            resetMatrix();
        }

        /** Smallest scale at which the image covers the window. */
        private float baseScale() {
            if (bitmap == null || window.isEmpty()) {
                return 1f;
            }
            // The larger ratio covers both sides. Example: window 900 and bitmap 1800x1200 →
            // max(0.5, 0.75) = 0.75, giving 1350x900.
            return Math.max(window.width() / bitmap.getWidth(), window.height() / bitmap.getHeight());
        }

        private float currentScale() {
            float[] values = new float[9];
            matrix.getValues(values);
            return values[Matrix.MSCALE_X];
        }

        private void resetMatrix() {
            matrix.reset();
            if (bitmap != null && !window.isEmpty()) {
                float scale = baseScale();
                matrix.postScale(scale, scale);
                // Centres the scaled image on the window.
                matrix.postTranslate(window.centerX() - bitmap.getWidth() * scale / 2f, window.centerY() - bitmap.getHeight() * scale / 2f);
            }
            invalidate();
        }

        /** Scales up and shifts the image so that no part of the window is left empty. */
        private void keepWindowCovered() {
            if (bitmap == null) {
                return;
            }
            float scale = currentScale();
            float min = baseScale();
            if (scale < min) {
                // Zooms back up about the window centre, so the image reaches at least the
                // window's size.
                matrix.postScale(min / scale, min / scale, window.centerX(), window.centerY());
            }
            RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(bounds);
            float dx = 0;
            float dy = 0;
            // Any edge that has moved inside the window is pulled back out. Example: bounds.left
            // 120 and window.left 100 → dx = −20. The right and bottom checks run second, so they
            // win if both sides apply.
            if (bounds.left > window.left) dx = window.left - bounds.left;
            if (bounds.right < window.right) dx = window.right - bounds.right;
            if (bounds.top > window.top) dy = window.top - bounds.top;
            if (bounds.bottom < window.bottom) dy = window.bottom - bounds.bottom;
            matrix.postTranslate(dx, dy);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            scaleDetector.onTouchEvent(event);
            int count = event.getPointerCount();
            float x = 0;
            float y = 0;
            // Uses the average point of all fingers, so moves follow the centre of a multi-finger
            // touch.
            for (int i = 0; i < count; i++) {
                x += event.getX(i);
                y += event.getY(i);
            }
            x /= count;
            y /= count;
            // When a finger is added or lifted the average point jumps, so the anchor is reset to
            // avoid a sudden shift.
            if (count != lastPointerCount) {
                lastX = x;
                lastY = y;
                lastPointerCount = count;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // During a pinch only the scale listener moves the image.
                    if (!scaleDetector.isInProgress()) {
                        matrix.postTranslate(x - lastX, y - lastY);
                        keepWindowCovered();
                        invalidate();
                    }
                    lastX = x;
                    lastY = y;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Resetting the count makes the next touch start a new anchor.
                    lastPointerCount = 0;
                    break;
                default:
                    break;
            }
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, matrix, paint);
            }
        }

        /** Draws the window's part of the image into a new bitmap at source resolution. */
        Bitmap clip() {
            if (bitmap == null || window.isEmpty()) {
                return null;
            }
            Matrix copy = new Matrix(matrix);
            float scale = currentScale();
            // The output side is the number of bitmap pixels across the window. Example: window
            // 960 at scale 1.5 → 640 pixels.
            int size = Math.max(1, Math.round(window.width() / scale));
            Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            // ratio turns view units into output pixels: 640 / 960 ≈ 0.667, so the bitmap's total
            // scale becomes 1.5 × 0.667 ≈ 1, matching its own resolution.
            float ratio = size / window.width();
            Matrix toOut = new Matrix(copy);
            toOut.postTranslate(-window.left, -window.top);
            toOut.postScale(ratio, ratio);
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            if (rectangle) {
                canvas.drawBitmap(bitmap, toOut, p);
            } else {
                // The circle is drawn first as a mask; SRC_IN then keeps bitmap pixels only where
                // the circle is, leaving the corners transparent.
                canvas.drawCircle(size / 2f, size / 2f, size / 2f, p);
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(bitmap, toOut, p);
            }
            return out;
        }
    }

    /** Darkens everything outside the window and outlines the window. */
    private static class ClipBorderView extends View {
        private final RectF window = new RectF();
        private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private boolean rectangle;

        ClipBorderView(Context context) {
            super(context);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(Color.WHITE);
            borderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
            // Semi-transparent black for the shaded area outside the window.
            shadePaint.setColor(0xAA000000);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Nothing is drawn until onSizeChanged has set the window.
            if (window.isEmpty()) {
                return;
            }
            path.reset();
            // With EVEN_ODD the window shape, lying inside the full rect, is covered twice and
            // left unfilled, which cuts the hole in the shade.
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (rectangle) {
                path.addRect(window, Path.Direction.CW);
            } else {
                path.addCircle(window.centerX(), window.centerY(), window.width() / 2f, Path.Direction.CW);
            }
            canvas.drawPath(path, shadePaint);
            if (rectangle) {
                canvas.drawRect(window, borderPaint);
            } else {
                canvas.drawCircle(window.centerX(), window.centerY(), window.width() / 2f, borderPaint);
            }
        }
    }
}
