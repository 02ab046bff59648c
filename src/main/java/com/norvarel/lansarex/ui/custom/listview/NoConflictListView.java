/*
 * Measures a ListView with a near-unbounded AT_MOST height, so it reports the combined height of
 * every row instead of scrolling internally. All rows get created.
 */
package com.norvarel.lansarex.ui.custom.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**该ListView使用Measure来显示全的高度，所有条目都会被创建，慎用*/
public class NoConflictListView extends ListView {

    public NoConflictListView(Context context) {
        super(context);
    }

    public NoConflictListView(Context context, AttributeSet atts) {
        super(context, atts);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The caller's height spec is ignored. The value stays within MeasureSpec's 30-bit size
        // field.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
