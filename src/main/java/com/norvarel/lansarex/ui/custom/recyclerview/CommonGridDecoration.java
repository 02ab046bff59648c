/*
 * Spreads a fixed horizontal gap across grid columns so that the outer edges get none. The
 * constructor works out a left and right inset for each column, and getItemOffsets picks the pair
 * by position modulo spanCount and adds the same top gap to every item.
 */
package com.norvarel.lansarex.ui.custom.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.utils.LogUtils;

/**
 * recyclerview grid布局的间隔
 */
public class CommonGridDecoration extends RecyclerView.ItemDecoration {

  private int totalWidth; //相邻两列之间的水平间距
  private int verticalSpacing;  //垂直间隔
  private int spanCount;  //列数
  /**
   * Stores the insets in pairs: the left inset at 2*column and the right inset at 2*column+1.
   */
  private int[] columnOffsets;

  /**
   * 所有列的左右边距的偏移量设置为一个常数值
   *
   * @param totalWidth，相邻两列之间的水平间距（不是itemView的宽度），首列左侧和末列右侧为0
   * @param verticalSpacing，垂直间隔值
   * @param spanCount，控制列数
   */
  public CommonGridDecoration(int totalWidth, int verticalSpacing, int spanCount) {
    this.totalWidth = totalWidth;
    this.spanCount = spanCount;
    this.verticalSpacing = verticalSpacing;
    if (spanCount <= 1) {
      throw new IllegalArgumentException("wrong args! colCount must larger than 1");
    }
    //列宽
    float columnWidth = totalWidth / spanCount;

    //保存了该左右边距的偏移量
    columnOffsets = new int[spanCount * 2];
    for (int i = 0; i < spanCount; i++) {
      // Example: totalWidth 30 and spanCount 3 give a width of 10 and the pairs (0,20), (10,10),
      // (20,0). Every column gives up 20 px in total, so items keep equal widths.
      columnOffsets[2 * i + 0] = (int) (columnWidth * (i));
      columnOffsets[2 * i + 1] = (int) (columnWidth * (spanCount - 1 - i));
    }
  }


  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);

    int totalCount = 0;
    if (parent.getAdapter() instanceof BaseRecyclerViewAdapter) {
      totalCount = ((BaseRecyclerViewAdapter) parent.getAdapter()).getData() == null ? 0
              : ((BaseRecyclerViewAdapter) parent.getAdapter()).getData().size();
    }

    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
    int itemPosition = layoutParams.getViewAdapterPosition();
    // Falls back to the layout position while the adapter position is unknown, for example when
    // the adapter has pending changes.
    if (itemPosition == RecyclerView.NO_POSITION) {
      itemPosition = layoutParams.getViewLayoutPosition();
    }

    int rowCount = totalCount / spanCount;
    if (itemPosition < spanCount) {//item为第一行
      outRect.top = verticalSpacing;
    } else {
      outRect.top = verticalSpacing;
    }
    // No bottom inset is set, so the gap between rows comes only from each item's top.
    outRect.bottom = 0;
    int column = (itemPosition) % spanCount;
    outRect.left = columnOffsets[2 * column + 0];
    outRect.right = columnOffsets[2 * column + 1];
    LogUtils.printLong("CommonGridDecoration", "itemPosition: " + itemPosition + " ---- outRect.left" + outRect.left + " ---- outRect.right" + outRect.right);
  }
}
