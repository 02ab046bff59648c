/*
 * Draws the picture through drawMatrix, which applies baseMatrix (fit and centre in the view) and
 * then suppMatrix (the user's zoom and pan). Pinches go to scaleDetector, taps, double taps and
 * long presses to gestureDetector, and one-finger drags are handled in onTouchEvent. After every
 * change applyMatrix clamps suppMatrix so the picture stays centred or edge-bound. While flag is
 * true the view uses FIT_CENTER and the matrices are not applied.
 */
package com.norvarel.lansarex.ui.custom.imageView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Image view for browsing pictures: pinch or double tap to zoom, drag to move a zoomed picture,
 * single taps reported on the picture (photo tap) or beside it (view tap). While the flag is set
 * (a placeholder is shown until the picture arrives) the image is not zoomable.
 */
public class ZoomImageView extends ImageView {

    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * Rebuilt by resetMatrix when the drawable or the view's size changes.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * getScale reads its x scale, so 1 means the fitted size with no user zoom.
     */
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private boolean flag;
    private float lastX;
    private float lastY;
    private OnPhotoTapListener onPhotoTapListener;
    private OnViewTapListener onViewTapListener;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // Clamps the result to 1..MAX_SCALE. Example: scale 2.5 and factor 1.4 give 3.5,
                // clamped to 3, so the matrix is scaled by 3 / 2.5 = 1.2.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                // Scaling about the focus point keeps the spot under the fingers in place.
                suppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                // A tap on the picture is reported as a fraction of its shown size. Example: rect
                // left 100 and width 400, tap at x 300 → 0.5.
                if (rect != null && rect.contains(e.getX(), e.getY())) {
                    if (onPhotoTapListener != null) {
                        onPhotoTapListener.onPhotoTap(ZoomImageView.this,
                                (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                        return true;
                    }
                }
                // Used for taps beside the picture, or on it when no photo listener is set; with
                // neither listener the tap becomes a normal click.
                if (onViewTapListener != null) {
                    onViewTapListener.onViewTap(ZoomImageView.this, e.getX(), e.getY());
                    return true;
                }
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (flag) {
                    return false;
                }
                float scale = getScale();
                // Switches between zoom levels: below 2 it zooms to 2, otherwise back to 1.
                // Example: at 1.5 it scales by 2 / 1.5 about the tap point.
                float target = scale < DOUBLE_TAP_SCALE ? DOUBLE_TAP_SCALE : 1f;
                suppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
                applyMatrix();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    /** true: showing a placeholder, no zooming; false (default): the picture, zoomable. */
    public void setFlag(boolean flag) {
        this.flag = flag;
        // FIT_CENTER lets ImageView place the placeholder itself; leaving flag mode rebuilds the
        // matrices for the picture.
        if (flag) {
            setScaleType(ScaleType.FIT_CENTER);
        } else {
            setScaleType(ScaleType.MATRIX);
            resetMatrix();
        }
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.onPhotoTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.onViewTapListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Also called from ImageView's constructor (android:src), before the matrices exist.
        if (!flag && baseMatrix != null) {
            resetMatrix();
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // A new size needs a new fit, so any user zoom is dropped.
        if (changed && !flag) {
            resetMatrix();
        }
        return changed;
    }

    private void resetMatrix() {
        Drawable d = getDrawable();
        baseMatrix.reset();
        suppMatrix.reset();
        // Without a layout size or a positive intrinsic size, baseMatrix stays the identity.
        if (d != null && getWidth() > 0 && getHeight() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // Only scale and translate are applied to suppMatrix, so its x scale is the zoom level.
        return values[Matrix.MSCALE_X];
    }

    private RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        if (flag) {
            // With flag set, drawMatrix is not applied, so the ImageView's own matrix gives the
            // shown bounds.
            getImageMatrix().mapRect(rect);
        } else {
            drawMatrix.mapRect(rect);
        }
        return rect;
    }

    /** Keeps the picture on screen: centred when smaller than the view, edges kept otherwise. */
    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        RectF rect = getDisplayRect();
        if (rect != null) {
            float dx = 0;
            float dy = 0;
            // A picture narrower than the view is centred. Example: view 1000, picture 600 wide at
            // left 50 → dx = 200 − 50 = 150. A wider picture is pulled back so no gap shows at
            // either edge.
            if (rect.width() <= getWidth()) {
                dx = (getWidth() - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < getWidth()) {
                dx = getWidth() - rect.right;
            }
            if (rect.height() <= getHeight()) {
                dy = (getHeight() - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < getHeight()) {
                dy = getHeight() - rect.bottom;
            }
            // The correction goes into suppMatrix so it is kept for later gestures, and drawMatrix
            // is rebuilt to include it.
            suppMatrix.postTranslate(dx, dy);
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
        }
        if (!flag) {
            // With flag set the matrix is worked out but not applied.
            setImageMatrix(drawMatrix);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // gestureDetector still gets events under flag, so taps and long presses keep working on a
        // placeholder.
        gestureDetector.onTouchEvent(event);
        if (flag) {
            return true;
        }
        scaleDetector.onTouchEvent(event);
        ViewParent parent = getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                if (parent != null) {
                    // While zoomed, the parent is asked not to intercept, so drags pan the
                    // picture.
                    parent.requestDisallowInterceptTouchEvent(getScale() > 1f);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // One-finger panning works only while zoomed and not during a pinch.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && getScale() > 1f) {
                    RectF before = getDisplayRect();
                    suppMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    applyMatrix();
                    RectF after = getDisplayRect();
                    // At an edge the pager may take over and turn the page.
                    if (parent != null && before != null && after != null && before.left == after.left) {
                        // Equal left edges before and after mean applyMatrix cancelled the
                        // horizontal move, so the picture already sits at a side edge.
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Updated on every move, even when not panning, so the next delta starts from
                // here.
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        return true;
    }

    public interface OnPhotoTapListener {
        /** x and y are fractions (0..1) of the picture's width and height. */
        void onPhotoTap(View view, float x, float y);
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
