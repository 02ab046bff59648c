/*
 * Lets a ListView grow to the full height of all its rows by measuring with a huge AT_MOST height,
 * so every row is created and measured at once.
 */
package com.norvarel.lansarex.ui.custom.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**该ListView使用Measure来显示全的高度，所有条目都会被创建，慎用*/
public class ExpandListView extends ListView {

    public ExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting right by two keeps the size inside the 30 bits a MeasureSpec uses for size,
        // since the top two bits hold the mode. Using AT_MOST makes the ListView size itself to
        // the sum of its rows.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
