/*
 * A custom-drawn slider with two thumbs that keeps leftValue ≤ rightValue, both inside [minValue,
 * maxValue]. onDraw maps the values to x positions on a track inset by one thumb radius at each
 * end, and touch handling maps x back to a value. On a press the nearer thumb is chosen, and the
 * following moves drag only that thumb, which cannot cross the other. The listener gets
 * onRangeChanged with isFromUser false from setValue/setRange and true from drags; each drag is
 * framed by onStartTrackingTouch and onStopTrackingTouch.
 */
package com.norvarel.lansarex.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Slider with two thumbs that picks a range [left, right] inside [min, max].
 */
public class RangeSeekBar2 extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12dp in pixels. It is the thumb size, the inset of the track ends so a thumb at min or max
     * is drawn whole, and the base of the measured height.
     */
    private final float thumbRadius;
    private float minValue = 0;
    private float maxValue = 100;
    private float leftValue = 0;
    private float rightValue = 100;
    /**
     * Chosen on ACTION_DOWN and kept for the whole gesture. It is also what onStopTrackingTouch
     * reports.
     */
    private boolean draggingLeft;
    /**
     * True only between a press and its up or cancel. Move events outside a gesture leave the
     * values alone.
     */
    private boolean dragging;
    private OnRangeChangedListener listener;

    public RangeSeekBar2(Context context) {
        this(context, null);
    }

    public RangeSeekBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 12 * density;
        trackPaint.setColor(Color.parseColor("#DDDDDD"));
        trackPaint.setStrokeWidth(3 * density);
        rangePaint.setColor(Color.parseColor("#FF6C00"));
        rangePaint.setStrokeWidth(3 * density);
        thumbPaint.setColor(Color.WHITE);
        thumbBorderPaint.setColor(Color.parseColor("#CCCCCC"));
        thumbBorderPaint.setStyle(Paint.Style.STROKE);
        thumbBorderPaint.setStrokeWidth(density);
    }

    /** Sets the bounds; max must be greater than min. The chosen values are clamped into them. */
    public void setRange(float min, float max) {
        if (max <= min) {
            throw new IllegalArgumentException("setRange() max must be greater than min ! #max:" + max + " #min:" + min);
        }
        this.minValue = min;
        this.maxValue = max;
        // Re-clamps the kept values into the new bounds and notifies the listener with isFromUser
        // false. For example, 0..100 with setRange(10, 50) becomes 10..50.
        setValue(leftValue, rightValue);
    }

    public void setValue(float left, float right) {
        // Each value is clamped into [min, max], then the pair is ordered. On 0..100, setValue(80,
        // 20) stores 20 and 80, and setValue(-5, 150) stores 0 and 100.
        float l = Math.max(minValue, Math.min(left, maxValue));
        float r = Math.max(minValue, Math.min(right, maxValue));
        this.leftValue = Math.min(l, r);
        this.rightValue = Math.max(l, r);
        if (listener != null) {
            listener.onRangeChanged(this, leftValue, rightValue, false);
        }
        invalidate();
    }

    /** {left, right}. */
    public float[] getCurrentRange() {
        // A new array on each call, so changing it does not move the thumbs.
        return new float[]{leftValue, rightValue};
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the thumb diameter plus vertical padding plus 2 px. The width follows the
        // parent's spec.
        int height = (int) (thumbRadius * 2 + getPaddingTop() + getPaddingBottom() + 2);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float trackStart() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float valueToX(float value) {
        // A linear map. With min 0, max 100 and a track from 24 to 224 px, the value 25 gives 24 +
        // 0.25 × 200 = 74. The divisor is never zero because setRange requires max > min and the
        // defaults are 0 and 100.
        return trackStart() + (value - minValue) / (maxValue - minValue) * (trackEnd() - trackStart());
    }

    private float xToValue(float x) {
        // The divisor is at least 1 px, which covers a view too narrow for two thumbs, such as
        // width 0 before layout.
        float fraction = (x - trackStart()) / Math.max(1f, trackEnd() - trackStart());
        // Clamped to [0, 1], so a touch past either end gives min or max. On the track above, x =
        // 300 gives 100.
        fraction = Math.max(0f, Math.min(1f, fraction));
        return minValue + fraction * (maxValue - minValue);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        // Drawn in layers: the full track first, then the chosen segment, then each thumb's fill
        // and border, so the thumbs cover the lines.
        canvas.drawLine(trackStart(), cy, trackEnd(), cy, trackPaint);
        float lx = valueToX(leftValue);
        float rx = valueToX(rightValue);
        canvas.drawLine(lx, cy, rx, cy, rangePaint);
        canvas.drawCircle(lx, cy, thumbRadius, thumbPaint);
        canvas.drawCircle(lx, cy, thumbRadius, thumbBorderPaint);
        canvas.drawCircle(rx, cy, thumbRadius, thumbPaint);
        canvas.drawCircle(rx, cy, thumbRadius, thumbBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false leaves the gesture unconsumed, so a disabled bar ignores the whole
            // touch.
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float lx = valueToX(leftValue);
                float rx = valueToX(rightValue);
                // The thumb closer to the touch wins. With lx 74, rx 174 and x 120, the distances
                // 46 and 54 pick the left thumb. When both thumbs sit at the same x, a touch left
                // of them picks left and any other picks right. An exact midway touch between
                // different positions picks right.
                draggingLeft = Math.abs(x - lx) < Math.abs(x - rx) || (lx == rx && x < lx);
                dragging = true;
                // Stops the parent, such as a scrolling container, from taking over the move
                // events during the drag. The request is withdrawn on up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this, draggingLeft);
                }
                // The chosen thumb jumps to the press position at once, so a tap alone can change
                // the range.
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    moveThumb(x);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    if (listener != null) {
                        listener.onStopTrackingTouch(this, draggingLeft);
                    }
                }
                return true;
            default:
                // Other actions, such as extra pointers, fall through to the default View
                // handling.
                return super.onTouchEvent(event);
        }
    }

    private void moveThumb(float x) {
        float value = xToValue(x);
        if (draggingLeft) {
            // Each thumb stops at the other. With right at 60, dragging left to 80 leaves left at
            // 60.
            leftValue = Math.min(value, rightValue);
        } else {
            rightValue = Math.max(value, leftValue);
        }
        if (listener != null) {
            // Fires for every move and for the initial press, always with isFromUser true.
            listener.onRangeChanged(this, leftValue, rightValue, true);
        }
        invalidate();
    }

    public interface OnRangeChangedListener {
        void onRangeChanged(RangeSeekBar2 view, float leftValue, float rightValue, boolean isFromUser);

        void onStartTrackingTouch(RangeSeekBar2 view, boolean isLeft);

        void onStopTrackingTouch(RangeSeekBar2 view, boolean isLeft);
    }
}
