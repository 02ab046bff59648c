/*
 * Draws an outline by painting a hidden copy of the TextView first. The copy uses a 4-pixel stroke
 * paint in dark grey. The overrides keep it in step by passing on layout params, text, measure
 * specs and layout bounds, and onDraw draws it under the normal text.
 */
package com.norvarel.lansarex.ui.custom.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Description:带描边的TextView
 */

public class StrokeTextView extends TextView {

    private TextView shadowView = null;

    public StrokeTextView(Context context) {
        super(context);
        shadowView = new TextView(context);
        initShadowPaint();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadowView = new TextView(context, attrs);
        initShadowPaint();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        shadowView = new TextView(context, attrs, defStyle);
        initShadowPaint();
    }

    public void initShadowPaint() {
        TextPaint paint = shadowView.getPaint();
        paint.setStrokeWidth(4);
        paint.setStyle(Paint.Style.STROKE);
        shadowView.setTextColor(Color.parseColor("#4c4c4c"));
        // Gravity is copied once here, so later gravity changes on this view do not reach the
        // outline copy.
        shadowView.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        shadowView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence tip = shadowView.getText();
        // Text is synced only during measurement, so the outline shows new text after the next
        // measure pass.
        if (tip == null || !tip.equals(getText())) {
            shadowView.setText(this.getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        shadowView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        shadowView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroked copy is drawn first so the normal fill covers the inner half of the stroke
        // and only the outer edge shows.
        shadowView.draw(canvas);
        super.onDraw(canvas);
    }
}
