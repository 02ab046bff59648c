/*
 * Grid layout manager that sizes its RecyclerView to its content. onMeasure binds and measures
 * every item through measureChild. Along the scroll axis it sums the first item of each row or
 * column; across it, it takes the first item's size. An exact spec from the parent replaces the
 * computed size on that side. The result is stored in the measured fields and set as the
 * RecyclerView's dimension.
 */
package com.norvarel.lansarex.ui.custom.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class WrappingGridLayoutManager extends GridLayoutManager {
    private int measuredWidth = 0;
    private int measuredHeight = 0;

    //记录子视图高宽
    private int childSize[] =new int[2];

    public WrappingGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public WrappingGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * 设置实际的宽度
     *
     * @param measuredWidth
     */
    public void setMeasuredWidth(int measuredWidth) {
        this.measuredWidth = measuredWidth;
    }

    /**
     * 设置实际的高度
     *
     * @param measuredHeight
     */
    public void setMeasuredHeight(int measuredHeight) {
        this.measuredHeight = measuredHeight;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;

        //先简单实现水平竖直方向
        int count = getItemCount();
        int spanCount = getSpanCount();
        // Every item is bound and measured on each measure pass, so the cost grows with the item
        // count.
        for (int i = 0; i < count; i++) {

            // If measuring fails, childSize keeps the previous item's values, and those are added
            // again.
            measureChild(recycler, i,  View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),  View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),childSize);

            //判断是否是水平摆放的布局
            if (getOrientation() == HORIZONTAL) {

                //累加所有行第一个item的宽度
                if (i % spanCount==0)
                    width = width + childSize[0];
                if (i == 0)
                    height = childSize[1]; //取第一个item的高度

            } else {
                //累加所有列第一个item的高度
                if (i == 0)
                    width = childSize[0];

                // Example: vertical, spanCount 3 and seven items 100 px tall sum items 0, 3 and 6
                // for 300 px; only the first item of each row counts.
                if (i % spanCount==0)
                    height = height + childSize[1];

            }
        }

        //宽度为EXACTLY时使用给定值
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY: //对应于LayoutParams中的match_parent和具体的数值
                // EXACTLY replaces the content size. AT_MOST does not clamp it, so a wrap-content
                // result may exceed widthSize.
                width = widthSize;
                break;
            case View.MeasureSpec.AT_MOST: //对应于LayoutParams中的wrap_content
            case View.MeasureSpec.UNSPECIFIED: //一般是系统内部使用,因此这里忽略
                break;
        }

        //高度为EXACTLY时使用给定值
        switch (heightMode) {

            case View.MeasureSpec.EXACTLY: //测量得到的高度不可用
                height = heightSize;
                break;
            case View.MeasureSpec.AT_MOST: //对应于LayoutParams中的wrap_content
            case View.MeasureSpec.UNSPECIFIED: //一般是系统内部使用,因此这里忽略
                break;
        }

        setMeasuredHeight(height);
        setMeasuredWidth(width);
        setMeasuredDimension(width, height);
    }


    private void measureChild(RecyclerView.Recycler recycler, int i, int widthSpec, int heightSpec,int[] size){
        if (i < getItemCount()) {
            try {
                //在这个方法里面增加了对View是否被删除的验证,如果删除了则会抛出IndexOutOfBoundsException的异常
                View childView = recycler.getViewForPosition(i);

                if(childView!=null) {
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) childView.getLayoutParams();
                    // Padding is taken out of the spec and margins are added back afterwards, so
                    // size reports the full space the item takes.
                    int widthSp = ViewGroup.getChildMeasureSpec(widthSpec,
                            getPaddingLeft() + getPaddingRight(), params.width);
                    int heightSp = ViewGroup.getChildMeasureSpec(heightSpec,
                            getPaddingTop() + getPaddingBottom(), params.height);
                    //去测量一个试图
                    childView.measure(widthSp,heightSp);
                    //获取在布局中分配给这个视图的大小和外来空间
                    size[0] = childView.getMeasuredWidth() + params.leftMargin + params.rightMargin;
                    size[1] = childView.getMeasuredHeight() + params.bottomMargin
                            + params.topMargin;
                    //使用完后记住要回收
                    recycler.recycleView(childView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
