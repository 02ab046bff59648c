/*
 * ImageView whose height follows its drawable's aspect ratio at the width given by the parent.
 */
package com.norvarel.lansarex.ui.custom.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Description: 让图片Imageview等比宽度进行自适应
 */

public class MImageView extends ImageView {
    public MImageView(Context context) {
        super(context);
    }

    public MImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //获取原图片宽高比
        Drawable d = getDrawable();
        if (d != null) {
            //获取自身宽度
            int w = View.MeasureSpec.getSize(widthMeasureSpec);
            //按照宽高比例计算出自身高度
            int h = (int) Math.ceil((float) w * d.getIntrinsicHeight() / d.getIntrinsicWidth());
            // Width 300 with a 400 by 200 drawable gives ceil(300 × 200 / 400) = 150; the height
            // spec is never consulted.
            setMeasuredDimension(w, h);
        } else {
            // Without a drawable the standard ImageView measurement applies.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
