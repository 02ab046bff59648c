/*
 * Draws a 2dp bar along the bottom edge of the view. It stores the title boxes and text boxes from
 * onPositionDataProvide and the page plus offset from onPageScrolled. Each draw interpolates
 * between the current box and the next one from the chosen list.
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
 * Indicator that draws a line under the selected title and slides it as the pager scrolls.
 * Mode MODE_MATCH_EDGE: as wide as the title; MODE_WRAP_CONTENT: as wide as its text.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<RectF> titles = new ArrayList<>();
    private final List<RectF> contents = new ArrayList<>();
    private final RectF line = new RectF();
    /**
     * Two density-independent pixels, converted to pixels once for this display.
     */
    private final float lineHeight;
    private int mode = MODE_MATCH_EDGE;
    private int position;
    private float offset;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    /** The line colour (the first colour given). */
    public void setColors(int... colors) {
        if (colors != null && colors.length > 0) {
            paint.setColor(colors[0]);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // MODE_WRAP_CONTENT uses the text boxes; any other mode value uses the whole title boxes.
        List<RectF> positions = mode == MODE_WRAP_CONTENT ? contents : titles;
        if (positions.isEmpty()) {
            return;
        }
        // Both indices are capped at the last box, so on the last page next equals current and the
        // bar stays put.
        RectF current = positions.get(Math.min(position, positions.size() - 1));
        RectF next = positions.get(Math.min(position + 1, positions.size() - 1));
        // Example: current spans 0..100 and next spans 100..250 at offset 0.5, so the bar spans
        // 50..175.
        float left = current.left + (next.left - current.left) * offset;
        float right = current.right + (next.right - current.right) * offset;
        line.set(left, getHeight() - lineHeight, right, getHeight());
        canvas.drawRect(line, paint);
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
        this.titles.clear();
        // The lists are copied into this view's own lists, which onDraw reads on later frames.
        this.titles.addAll(titles);
        this.contents.clear();
        this.contents.addAll(contents);
        invalidate();
    }
}
