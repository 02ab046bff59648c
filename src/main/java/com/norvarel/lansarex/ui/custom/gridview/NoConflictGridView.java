/*
 * GridView that measures its height with a very large AT_MOST limit, so it takes the full height
 * of all its rows instead of scrolling inside its parent.
 */
package com.norvarel.lansarex.ui.custom.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 在 scrollview 中展开显示全部内容的 gridview
 */

public class NoConflictGridView extends GridView {

    public NoConflictGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    //以最大高度测量，使 GridView 展开全部行
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting right by 2 keeps the size within the bits MeasureSpec leaves for it, since the
        // top two bits hold the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
