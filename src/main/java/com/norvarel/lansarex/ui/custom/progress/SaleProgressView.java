/*
 * Draws a rounded bar outline, fills it from the left to the share that is sold, and centres a
 * status label over it. setProgressData works out the share and the label and then requests a
 * redraw. onDraw uses a clip to cut the rounded fill at the progress width.
 */
package com.norvarel.lansarex.ui.custom.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Sales progress bar of a hot-sale product: the sold share of (sold + in stock), with the text
 * "已售N%", "即将售罄" from 90% on, or "已售罄".
 */
public class SaleProgressView extends View {

    /**
     * A single colour is used for the border, the fill, and the label when it sits over the
     * unfilled part.
     */
    private static final int COLOR = Color.parseColor("#FF4C4C");

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float progress;
    private String text = "";

    public SaleProgressView(Context context) {
        this(context, null);
    }

    public SaleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(COLOR);
        fillPaint.setColor(COLOR);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** soldOut != 0 means sold out; otherwise the share is soldAmount / (soldAmount + inventory). */
    public void setProgressData(int soldOut, int inventory, int soldAmount) {
        // A non-zero soldOut overrides the counts and shows a full bar.
        if (soldOut != 0) {
            progress = 1f;
            text = "已售罄";
        } else {
            int total = soldAmount + inventory;
            // A total of zero or less gives 0 and avoids dividing by zero; e.g. 45 sold and 55 in
            // stock gives 0.45, shown as "已售45%".
            progress = total <= 0 ? 0f : soldAmount / (float) total;
            // From 0.9 on, the percentage is replaced by the short label; e.g. 9 sold and 1 in
            // stock gives exactly 0.9.
            text = progress >= 0.9f ? "即将售罄" : "已售" + Math.round(progress * 100) + "%";
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke width keeps the outline from being cut off at the view's
        // edges.
        float half = borderPaint.getStrokeWidth() / 2;
        rect.set(half, half, getWidth() - half, getHeight() - half);
        float radius = rect.height() / 2;
        canvas.drawRoundRect(rect, radius, radius, borderPaint);
        if (progress > 0) {
            int save = canvas.save();
            // Clipping to progress times the width and drawing the full rounded shape keeps the
            // left end round and gives a straight cut at the fill's right edge.
            canvas.clipRect(0, 0, getWidth() * progress, getHeight());
            canvas.drawRoundRect(rect, radius, radius, fillPaint);
            canvas.restoreToCount(save);
        }
        // From 0.5 on, the fill reaches the centred label, so the label switches to white.
        textPaint.setColor(progress >= 0.5f ? Color.WHITE : COLOR);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Subtracting half of (ascent + descent) from the centre line places the baseline so the
        // glyphs sit vertically centred.
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
