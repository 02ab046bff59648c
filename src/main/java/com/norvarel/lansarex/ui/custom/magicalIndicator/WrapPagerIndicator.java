/*
 * Draws a filled pill around a title's text box, padded by 10dp horizontally and 6dp vertically.
 * It keeps only the text boxes from onPositionDataProvide and the page plus offset from
 * onPageScrolled. Each draw slides the horizontal edges toward the next title's text box.
 */
package com.norvarel.lansarex.ui.custom.magicalIndicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Indicator that draws a filled rounded box around the selected title's text and slides it to
 * the next title as the pager scrolls.
 */
public class WrapPagerIndicator extends View implements IPagerIndicator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final List<RectF> positions = new ArrayList<>();
    /**
     * These paddings are converted from dp to whole pixels once at construction and added outside
     * the text box.
     */
    private final int horizontalPadding;
    private final int verticalPadding;
    private int position;
    private float offset;

    public WrapPagerIndicator(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        verticalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics());
    }

    public void setFillColor(int fillColor) {
        paint.setColor(fillColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (positions.isEmpty()) {
            return;
        }
        // Indices are capped at the last box, so on the last page the pill stays on it.
        RectF current = positions.get(Math.min(position, positions.size() - 1));
        RectF next = positions.get(Math.min(position + 1, positions.size() - 1));
        // Only the left and right edges are interpolated; e.g. text 40..80 to 120..200 at offset
        // 0.5 gives 80..140 before padding.
        rect.left = current.left + (next.left - current.left) * offset - horizontalPadding;
        rect.right = current.right + (next.right - current.right) * offset + horizontalPadding;
        // Top and bottom come from the current box alone, so the height does not change during a
        // slide.
        rect.top = current.top - verticalPadding;
        rect.bottom = current.bottom + verticalPadding;
        // A radius of half the height gives fully round ends; e.g. a 20px text box with 12px
        // padding on each side makes a height of 44 and a radius of 22.
        float radius = rect.height() / 2;
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<RectF> titles, List<RectF> contents) {
        this.positions.clear();
        // Only the text boxes are kept; the whole-title boxes are ignored.
        this.positions.addAll(contents);
        invalidate();
    }
}
