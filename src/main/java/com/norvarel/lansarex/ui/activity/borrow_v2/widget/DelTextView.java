/*
 * A TextView that, after drawing its text, draws a 3-pixel line in the color_delete colour across
 * its vertical middle, striking through the whole view.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norvarel.lansarex.R;

public class DelTextView extends TextView {
    private boolean strikeThrough = true;

    public DelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (strikeThrough) {
            Paint paint = new Paint();
            paint.setColor(getResources().getColor(R.color.color_delete));
            paint.setAntiAlias(true);
            paint.setStrokeWidth(3);
            // The line spans the full view width rather than just the text, at height/2 using
            // integer division.
            canvas.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2, paint);
        }

    }
}
