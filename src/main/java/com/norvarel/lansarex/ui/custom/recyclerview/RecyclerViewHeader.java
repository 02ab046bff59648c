/*
 * Makes a header view follow a RecyclerView as if it were the list's first item. ScrollHelper
 * wraps the RecyclerView's scroll values and touch entry points, and LayoutHelper reads the linear
 * or grid manager's first visible position and reverse flag. HeaderItemDecoration reserves the
 * header's size in front of the leading items. After a sticky layout the header is moved by the
 * list's scroll offset and hidden once item 0 leaves the screen. Touches it intercepts are shifted
 * and passed on to the RecyclerView, so a drag on the header scrolls the list.
 */
package com.norvarel.lansarex.ui.custom.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * RecyclerView的header适配封装。
 */
public class RecyclerViewHeader extends RelativeLayout {

    private ScrollHelper scrollHelper;
    private LayoutHelper layoutHelper;

    private boolean isVertical;
    private boolean isStickyEnabled;

    /**
     * Visibility the caller asked for. The actual visibility may be INVISIBLE while
     * hiddenByContent is set.
     */
    private int visibilityValue = View.VISIBLE;
    private boolean hiddenByContent = false;
    private boolean isIntercepting;
    /**
     * Header offset at the last intercepted move, used to shift the events passed on to the list.
     */
    private int savedScrollOffset;

    public RecyclerViewHeader(Context context) {
        super(context);
    }

    public RecyclerViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void updateVisibility() {
        // Example: with 20 items and the first visible position at 3, the header becomes
        // INVISIBLE. Back at position 0 it returns to visibilityValue and follows the scroll.
        hiddenByContent = scrollHelper.hasAdapterItems() && !layoutHelper.isAtStart();
        super.setVisibility(hiddenByContent ? INVISIBLE : visibilityValue);

        if (!hiddenByContent) {
            int scrollOffset = computeHeaderOffset();
            if (isVertical) {
                setTranslationY(scrollOffset);
            } else {
                setTranslationX(scrollOffset);
            }
        }
    }

    /**
     * A list that isn't reversed gives minus the scroll offset: scrolled 120 px gives -120, so the
     * header moves up with the content. A reversed list gives range minus offset: range 500 and
     * offset 200 give 300.
     */
    private int computeHeaderOffset() {
        // Offset in RecyclerView's "normal" direction (not inverted)
        int offsetInDefaultDirection = scrollHelper.getScrollOffset(isVertical);
        // Offset in reversed RecyclerView will be the distance between the end of the RecyclerView and the end of the parent List
        int totalRecyclerScrollRange = layoutHelper.isReversed()
                ? scrollHelper.getScrollRange(isVertical)
                : 0;
        return totalRecyclerScrollRange - offsetInDefaultDirection;
    }

    @Override
    public final void setVisibility(int newVisibility) {
        visibilityValue = newVisibility;

        // While the content hides the header, the request is only stored, and the next
        // updateVisibility applies it.
        if (!hiddenByContent) {
            super.setVisibility(newVisibility);
        }
    }

    @Override
    public final int getVisibility() {
        // Returns the requested value, not the one in effect, so callers never see the INVISIBLE
        // set by scrolling.
        return visibilityValue;
    }


    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // If the item is sticky, reserve space for it
        if (changed && isStickyEnabled) {
            int marginHeight = 0;
            int marginWidth = 0;
            if (getLayoutParams() instanceof MarginLayoutParams) {
                MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
                marginHeight = params.topMargin + params.bottomMargin;
                marginWidth = params.leftMargin + params.rightMargin;
            }
            // Margins are added so the reserved gap matches the header's full footprint. The
            // height feeds the vertical offset and the width the horizontal one.
            scrollHelper.updateDecorationOffsets(marginHeight + getHeight(), marginWidth + getWidth());
            updateVisibility();
        }
    }

    @Override
    @CallSuper
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Asks the RecyclerView whether it would intercept this event, so a drag that starts on
        // the header can scroll the list.
        isIntercepting = isStickyEnabled && scrollHelper.interceptTouch(ev);
        if (isIntercepting && ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Save the scroll offset while an intercepted move is in progress
            savedScrollOffset = computeHeaderOffset();
        }

        return isIntercepting || super.onInterceptTouchEvent(ev);
    }

    @Override
    @CallSuper
    public boolean onTouchEvent(@NonNull MotionEvent ev) {
        boolean touchEventHandled;

        if (isIntercepting) {
            // The header moves while the list scrolls, so coordinates measured against it drift.
            // Subtracting the offset change since the last intercepted move puts them back in that
            // move's frame. Example: saved -100 and now -130 give 30, so y is reduced by 30.
            int verticalOffset = savedScrollOffset - computeHeaderOffset();
            int dX = isVertical ? 0 : verticalOffset;
            int dY = isVertical ? verticalOffset : 0;
            MotionEvent newEvent = MotionEvent.obtain(
                    ev.getDownTime(), ev.getEventTime(), ev.getAction(), ev.getX() - dX, ev.getY() - dY, ev.getMetaState());

            touchEventHandled = scrollHelper.handleTouch(newEvent);
        } else {
            touchEventHandled = super.onTouchEvent(ev);
        }

        return touchEventHandled;
    }


    /**
     * 帮助获取recyclerview的布局内容。
     */
    private static class LayoutHelper {
        @Nullable private LinearLayoutManager linearManager;
        @Nullable private GridLayoutManager gridManager;


        /**
         * 是否在顶部。
         */
        public final boolean isAtStart() {
            boolean result = false;

            // First visible item is at index 0 of adapter
            if (linearManager != null) {
                result = linearManager.findFirstVisibleItemPosition() == 0;
            } else if (gridManager != null) {
                result = gridManager.findFirstVisibleItemPosition() == 0;
            }

            return result;
        }

        /**
         * 是否反向布局。
         */
        public final boolean isReversed() {
            // Returns false when no manager is known.
            return linearManager != null
                    ? linearManager.getReverseLayout()
                    : gridManager != null ? gridManager.getReverseLayout() : false;
        }
    }


    /**
     * 滚动时候的辅助。
     */
    private static class ScrollHelper {

        @NonNull private RecyclerView recyclerView;
        private HeaderItemDecoration decoration;


        /**
         * offsetY becomes the start offset used by vertical lists, and offsetX the end offset used
         * by horizontal ones.
         */
        public final void updateDecorationOffsets(final int offsetY, final int offsetX) {
            // If decoration isn't installed yet we don't care
            if (decoration != null) {
                decoration.setStartOffset(offsetY);
                decoration.setEndOffset(offsetX);

                // Redraw the item decorations with the new offsets
                recyclerView.post(new Runnable() {
                    @Override public void run() {
                        invalidateDecorations();
                    }
                });
            }
        }


        /**
         * 重绘。
         */
        private void invalidateDecorations() {
            // invalidateItemDecorations throws IllegalStateException during layout, so the call is
            // skipped then.
            if (!recyclerView.isComputingLayout()) {
                recyclerView.invalidateItemDecorations();
            }
        }

        /**
         * 获取滚动的offset。
         */
        public final int getScrollOffset(boolean vertical) {
            return vertical ? recyclerView.computeVerticalScrollOffset() : recyclerView.computeHorizontalScrollOffset();
        }

        /**
         * 获取滚动的range。
         */
        public final int getScrollRange(boolean vertical) {
            // Content size minus the viewport size is the farthest the list can scroll: 1500 px of
            // content in a 1000 px view gives 500.
            return vertical
                    ? recyclerView.computeVerticalScrollRange() - recyclerView.getHeight()
                    : recyclerView.computeHorizontalScrollRange() - recyclerView.getWidth();
        }

        /**
         * 是否有适配的条目。
         */
        public final boolean hasAdapterItems() {
            // A missing adapter counts as empty, which keeps the header visible.
            return recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() != 0;
        }

        public boolean interceptTouch(MotionEvent ev) {
            return recyclerView.onInterceptTouchEvent(ev);
        }

        public boolean handleTouch(MotionEvent ev) {
            return recyclerView.onTouchEvent(ev);
        }
    }


    /**
     * Decoration for managing the header/footer spacing
     * recyclerview的头部与尾部帮助类。
     */
    private class HeaderItemDecoration extends RecyclerView.ItemDecoration {

        private int startOffset;
        private int endOffset;
        private int headerCount;
        RecyclerViewHeader header;


        public void setEndOffset(int endOffset) {
            this.endOffset = endOffset;
        }

        public void setStartOffset(int startOffset) {
            this.startOffset = startOffset;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            boolean header = parent.getChildLayoutPosition(view) < headerCount;
            // Only items whose layout position is below headerCount get space: vertical lists use
            // startOffset and horizontal ones endOffset. Example: a 200 px header with 10 px top
            // and bottom margins gives 220 px above item 0.
            int startValue = (header && this.header.isVertical) ? startOffset : 0;
            int endValue = (header && !this.header.isVertical) ? endOffset : 0;

            // Reversed layouts put the first items at the bottom or right, so the gap moves to
            // that side.
            if (this.header.layoutHelper.isReversed()) {
                outRect.bottom = startValue;
                outRect.right = endValue;
            } else {
                outRect.top = startValue;
                outRect.left = endValue;
            }
        }
    }
}
