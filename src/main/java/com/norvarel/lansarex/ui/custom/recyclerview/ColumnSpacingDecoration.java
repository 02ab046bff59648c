/*
 * Sets horizontal item gaps in a RecyclerView. Adapter positions below leadingCount get spacing on
 * both left and right, and every later item gets it only on the right. The constructor also fills
 * a per-column left/right offset table from spacing and columnCount.
 */
package com.norvarel.lansarex.ui.custom.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 类描述:横向等间隔
 *
 */
public class ColumnSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    public int columnCount;
    private int leadingCount;
    private int[] columnOffsets;

    public ColumnSpacingDecoration(int spacing, int columnCount, int leadingCount) {
        this.spacing = spacing;
        this.columnCount = columnCount;
        this.leadingCount = leadingCount;
        // The check runs after the fields are assigned, so fewer than two columns throws before
        // any offsets are built.
        if (columnCount <= 1) {
            throw new IllegalArgumentException("wrong args! colCount must larger than 1");
        }

        // spacing / columnCount is int division before widening: spacing 10 with 3 columns gives
        // 3.0.
        float columnOffset = spacing / columnCount;
        columnOffsets = new int[columnCount * 2];//0-left，1-right

        for (int i = 0; i < columnCount; ++i) {
            // The left offset grows with the column and the right shrinks; with 3 columns at 3.0
            // the pairs are (0,6), (3,3), (6,0).
            columnOffsets[i * 2 + 0] = (int) (i * columnOffset);
            columnOffsets[i * 2 + 1] = (int) ((columnCount - 1 - i) * columnOffset);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();

        if (layoutParams.getViewAdapterPosition() < leadingCount) {
            outRect.left = spacing;
            outRect.right = spacing;
        }
        else {
            outRect.left = 0;
            outRect.right = spacing;
        }

    }
}
