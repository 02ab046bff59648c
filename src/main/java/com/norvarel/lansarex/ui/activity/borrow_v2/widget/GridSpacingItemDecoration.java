/*
 * Gives each cell of a RecyclerView grid left, right, top and bottom offsets so that the columns
 * are split by equal gaps of the given spacing, with or without that gap along the outer edges.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); //item position
        // Assumes each item takes one span, so the position modulo spanCount is its column.
        int column = position % spanCount; //item column

        if (includeEdge) {
            // With spanCount 3 and spacing 30, the three columns get left/right 30/10, 20/20 and
            // 10/30, so neighbours meet at 10+20 = 30; integer division rounds down.
            outRect.left = spacing - column * spacing / spanCount; //spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; //(column + 1) * ((1f / spanCount) * spacing)

            if (position < spanCount) { //top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; //item bottom
        } else {
            // Without edges, the same numbers give 0/20, 10/10 and 20/0, which leaves inner gaps
            // of 30 and outer edges of 0.
            outRect.left = column * spacing / spanCount; //column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; //spacing - (column + 1) * ((1f /    spanCount) * spacing)
            if (position >= spanCount) {
                outRect.top = spacing; //item top
            }
        }
    }
}
