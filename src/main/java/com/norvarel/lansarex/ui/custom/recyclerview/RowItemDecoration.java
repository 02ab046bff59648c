/*
 * Adds vertical spacing to a three-column grid: positions 0 to 2 get top spacing, positions 12 to
 * 14 (the fifth row) get bottom spacing, and all other items get none.
 */
package com.norvarel.lansarex.ui.custom.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * <p>类描述：在每行item上设置边距</p>
 *
 */
public class RowItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    public RowItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if((parent.getChildLayoutPosition(view)/3==0)) {
            outRect.top=spacing;
        }else{
            if((parent.getChildLayoutPosition(view)/3==4)){
                outRect.bottom = spacing;
            }
        }
    }
}
