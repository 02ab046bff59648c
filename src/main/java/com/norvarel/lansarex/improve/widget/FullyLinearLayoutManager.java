/*
 * LinearLayoutManager that measures every adapter item itself in onMeasure and sizes the
 * RecyclerView to fit them. Along the orientation the item sizes plus margins are summed; across
 * it the first item's size is used. An EXACTLY spec from the parent replaces the computed value in
 * that direction.
 */
package com.norvarel.lansarex.improve.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class FullyLinearLayoutManager extends LinearLayoutManager {
	private final static String TAG = FullyLinearLayoutManager.class.getSimpleName();
	private int[] childDimensions = new int[2];

	public FullyLinearLayoutManager(Context context) {
		super(context);
	}

	public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}

	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
		final int widthMode = View.MeasureSpec.getMode(widthSpec);
		final int heightMode = View.MeasureSpec.getMode(heightSpec);
		final int widthSize = View.MeasureSpec.getSize(widthSpec);
		final int heightSize = View.MeasureSpec.getSize(heightSpec);
		int width = 0;
		int height = 0;
		// Each item is fetched, measured and recycled in turn, so the cost grows with
		// getItemCount; with no items both sizes stay 0. Example: vertical items 100, 120 and 80
		// tall, the first 300 wide, give height 300 and width 300.
		for (int i = 0; i < getItemCount(); i++) {
			measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec( i, View.MeasureSpec.UNSPECIFIED ), View.MeasureSpec.makeMeasureSpec( i, View.MeasureSpec.UNSPECIFIED ), childDimensions);

			if (getOrientation() == HORIZONTAL) {
				width = width + childDimensions[0];
				if (i == 0) {
					height = childDimensions[1];
				}
			} else {
				height = height + childDimensions[1];
				if (i == 0) {
					width = childDimensions[0];
				}
			}
		}
		// Under EXACTLY the parent's size wins; AT_MOST and UNSPECIFIED keep the computed value,
		// even when it is larger than widthSize.
		switch (widthMode) {
			case View.MeasureSpec.EXACTLY:
				width = widthSize;
			case View.MeasureSpec.AT_MOST:
			case View.MeasureSpec.UNSPECIFIED:
		}

		switch (heightMode) {
			case View.MeasureSpec.EXACTLY:
				height = heightSize;
			case View.MeasureSpec.AT_MOST:
			case View.MeasureSpec.UNSPECIFIED:
		}
		setMeasuredDimension(width, height);
	}

	/**
	 * Writes the item's measured size plus margins into measuredDimension; if fetching or
	 * measuring throws an Exception, it is printed and the array keeps the previous item's values.
	 */
	private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
		try {
			View view = recycler.getViewForPosition(position);
			if (view != null) {
				RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
				// The RecyclerView's padding and the item's own layout width decide the child
				// spec.
				int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width);
				int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);
				view.measure(childWidthSpec, childHeightSpec);
				measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
				measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
				recycler.recycleView(view);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable throwable) {
			throw throwable;
		}

	}
}
