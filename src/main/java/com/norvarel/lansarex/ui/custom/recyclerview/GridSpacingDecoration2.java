/*
 * Offsets grid items in a RecyclerView whose adapter may put header rows before the content and
 * footer rows after it. Header and footer positions get no offsets. Each content item gets
 * verticalSpacing above and below, plus spacing on the left of the first column and on the right
 * of the last. The four branches differ only in which ends are excluded and whether positions are
 * shifted by headerCount before % spanCount picks the column.
 */
package com.norvarel.lansarex.ui.custom.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

//如果adapter是非HeaderViewAdapter,则headerCount = footerCount = 0;hasHeader = hasFooter = false;
//不同配置上下左右间距的处理
public class GridSpacingDecoration2 extends RecyclerView.ItemDecoration {


    /**
     * This gap goes only on the outer edges of a row, never between columns.
     */
    private int spacing;//左右（仅限GridLayoutManager,且mRecyclerView不设置有间距）
    private int spanCount;//一行几个（仅限GridLayoutManager,且mRecyclerView不设置有间距）、
    /**
     * It is added to both top and bottom, so stacked rows end up 2 × verticalSpacing apart.
     */
    private int verticalSpacing;//上下（不限）

    //对于HeaderViewAdapter的一些参数
    private int headerCount;
    private int footerCount;
    private boolean hasHeader;
    private boolean hasFooter;

    public GridSpacingDecoration2(int spacing, int verticalSpacing, int spanCount, boolean hasHeader, int headerCount, boolean hasFooter, int footerCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
        this.verticalSpacing = verticalSpacing;
        this.hasHeader = hasHeader;
        this.hasFooter = hasFooter;
        this.headerCount = headerCount;
        this.footerCount = footerCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (hasHeader && hasFooter) {
            // Content range: with headerCount 1, footerCount 1 and 10 items, positions 1 to 8
            // qualify. Headers and footers keep the zero insets RecyclerView sets before each
            // call.
            if (parent.getChildLayoutPosition(view) - headerCount >= 0 && parent.getChildLayoutPosition(view) < state.getItemCount() - footerCount) {
                // The column comes from the header-shifted index: with spanCount 3 and one header,
                // position 4 gives 0 (first column) and position 3 gives 2 (last). Middle columns
                // get no horizontal inset.
                if ((parent.getChildLayoutPosition(view) - headerCount) % spanCount == 0) {
                    outRect.left = spacing;
                } else if ((parent.getChildLayoutPosition(view) - headerCount) % spanCount == spanCount - 1) {
                    outRect.right = spacing;
                }
                outRect.bottom = verticalSpacing;
                outRect.top = verticalSpacing;
            }

        } else if (hasHeader && !hasFooter) {
            if (parent.getChildLayoutPosition(view) - headerCount >= 0) {
                if ((parent.getChildLayoutPosition(view) - headerCount) % spanCount == 0) {
                    outRect.left = spacing;
                } else if ((parent.getChildLayoutPosition(view) - headerCount) % spanCount == spanCount - 1) {
                    outRect.right = spacing;

                }
                outRect.bottom = verticalSpacing;
                outRect.top = verticalSpacing;
            }
        } else if (!hasHeader && hasFooter) {
            if (parent.getChildLayoutPosition(view) < state.getItemCount() - footerCount) {
                if (parent.getChildLayoutPosition(view) % spanCount == 0) {
                    outRect.left = spacing;
                } else if (parent.getChildLayoutPosition(view) % spanCount == spanCount - 1) {
                    outRect.right = spacing;

                }
                outRect.bottom = verticalSpacing;
                outRect.top = verticalSpacing;
            }
        } else if (!hasHeader && !hasFooter) {

            // Every position counts as content; with spanCount 1, index % 1 is always 0, so each
            // item gets only the left inset.
            if (parent.getChildLayoutPosition(view) % spanCount == 0) {
                outRect.left = spacing;
            } else if (parent.getChildLayoutPosition(view) % spanCount == spanCount - 1) {
                outRect.right = spacing;

            }
            outRect.bottom = verticalSpacing;
            outRect.top = verticalSpacing;
        }

    }
}
