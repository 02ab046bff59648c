/*
 * Adds spacing around grid items. The first column gets a right inset, the last column a left
 * inset, and each decorated row a top and bottom gap, with the first row's top doubled. Two flags
 * decide whether leading header items and trailing footer items are left without offsets.
 * Positions are shifted by headerCount, so columns are counted from the first real item. The item
 * total comes from a BaseRecyclerViewAdapter's data list.
 */
package com.norvarel.lansarex.ui.custom.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

  private int      horizontalSpacing;  //水平间隔
  private int      verticalSpacing;  //垂直间隔
  private int      spanCount;  //列数
  /**
   * When true, positions below headerCount get no offsets, and column and row numbers are counted
   * from the item after them.
   */
  private boolean  includeEdge;
  private boolean  includeTrailingEdge;   //是否跳过尾部item
  private int      headerCount;        //头部item数
  private int      footerCount;      //尾部item数

  /**
   * 支持头部和尾部item到设置
   * @param horizontalSpacing 水平方向的间隔
   * @param verticalSpacing 竖直方向的间隔
   * @param spanCount 单行排列的列数
   * @param includeEdge 是否跳过头部item
   * @param headCount 头部item的数量
   * @param includeTrailingEdge 是否跳过尾部item
   * @param footerCount 尾部item的数量
   */
  public GridSpacingDecoration(int horizontalSpacing, int verticalSpacing, int spanCount, boolean includeEdge,int headCount,boolean includeTrailingEdge,int footerCount) {
    this.horizontalSpacing = horizontalSpacing;
    this.spanCount = spanCount;
    this.verticalSpacing = verticalSpacing;
    this.includeEdge = includeEdge;
    this.includeTrailingEdge = includeTrailingEdge;
    this.headerCount = headCount;
    this.footerCount = footerCount;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

    //先获取adapter里面的item数数量
    int total = 0;
    // For any other adapter the total stays 0, so the branches that test the footer range decorate
    // nothing.
    if (parent.getAdapter() instanceof BaseRecyclerViewAdapter) {
      total = ((BaseRecyclerViewAdapter) parent.getAdapter()).getData() == null ? 0
              : ((BaseRecyclerViewAdapter) parent.getAdapter()).getData().size();
    }
    if (includeEdge&&includeTrailingEdge) {   //跳过头部和尾部item
      // Example: headerCount 1, footerCount 1 and total 10 decorate layout positions 1 to 8, while
      // positions 0 and 9 get no offsets from here.
      if ((parent.getChildLayoutPosition(view) - headerCount)>=0&&parent.getChildLayoutPosition(view)<total-footerCount) {
        // With spanCount 3, relative index 3 is column 0 and gets a right inset, and index 4 is a
        // middle column with no horizontal inset. spanCount must not be 0, or the modulo throws
        // ArithmeticException.
        if ((parent.getChildLayoutPosition(view) - headerCount) % spanCount == 0) {
          outRect.right = horizontalSpacing;
        } else if ((parent.getChildLayoutPosition(view) - headerCount) % spanCount == spanCount - 1) {
          outRect.left = horizontalSpacing;
        }

        // Relative row 0 gets twice the top gap, so the first row sits 2*verticalSpacing below the
        // list edge. Later rows are separated by one bottom plus one top, which is also
        // 2*verticalSpacing.
        if ((parent.getChildLayoutPosition(view) - headerCount) / spanCount == 0) {
          outRect.top = verticalSpacing * 2;
          outRect.bottom = verticalSpacing;
        } else {
          outRect.bottom = verticalSpacing;
          outRect.top = verticalSpacing;
        }
      }
    } else if(includeEdge&&!includeTrailingEdge){ //只跳过头部item
      if ((parent.getChildLayoutPosition(view) - headerCount)>=0) {
        if ((parent.getChildLayoutPosition(view) - headerCount) % spanCount == 0) {
          outRect.right = horizontalSpacing;
        } else if ((parent.getChildLayoutPosition(view) - headerCount) % spanCount == spanCount - 1) {
          outRect.left = horizontalSpacing;
        }

        if ((parent.getChildLayoutPosition(view) - headerCount) / spanCount == 0) {
          outRect.top = verticalSpacing * 2;
          outRect.bottom = verticalSpacing;
        } else {
          outRect.bottom = verticalSpacing;
          outRect.top = verticalSpacing;
        }
      }
    }else if(!includeEdge&&includeTrailingEdge){   //只跳过尾部item
      if(parent.getChildLayoutPosition(view)<total-footerCount){
        if (parent.getChildLayoutPosition(view) % spanCount == 0) {
          outRect.right = horizontalSpacing;
          outRect.left = 0;
        } else if (parent.getChildLayoutPosition(view) % spanCount == spanCount - 1) {
          outRect.left = horizontalSpacing;
          outRect.right = 0;
        }

        if (parent.getChildLayoutPosition(view) / spanCount == 0) {
          outRect.top = verticalSpacing * 2;
          outRect.bottom = verticalSpacing;
        } else {
          outRect.bottom = verticalSpacing;
          outRect.top = verticalSpacing;
        }
      }
    }else if(!includeEdge&&!includeTrailingEdge){   //不跳过任何item
      // With no skipping, layout positions are used as they are, so any header items count as grid
      // cells.
      if (parent.getChildLayoutPosition(view) % spanCount == 0) {
        outRect.right = horizontalSpacing;
        outRect.left = 0;
      } else if (parent.getChildLayoutPosition(view) % spanCount == spanCount - 1) {
        outRect.left = horizontalSpacing;
        outRect.right = 0;
      }

      if (parent.getChildLayoutPosition(view) / spanCount == 0) {
        outRect.top = verticalSpacing * 2;
        outRect.bottom = verticalSpacing;
      } else {
        outRect.bottom = verticalSpacing;
        outRect.top = verticalSpacing;
      }
    }
  }
}
