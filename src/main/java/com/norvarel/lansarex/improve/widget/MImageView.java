/*
 * ImageView that keeps the width its parent offers and sets its height to match the drawable's
 * aspect ratio; without a drawable it measures like a plain ImageView.
 */
package com.norvarel.lansarex.improve.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class MImageView extends ImageView {
    public MImageView(Context context) {
        super(context);
    }

    public MImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = this.getDrawable();
        if(d != null) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // Rounded up: a width of 300 with a 200×150 drawable gives 300·150/200 = 225, and a
            // width of 301 gives 225.75, so 226.
            int height = (int) Math.ceil((float) width * (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());
            this.setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }
}
