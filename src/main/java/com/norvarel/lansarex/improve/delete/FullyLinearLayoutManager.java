/*
 * Measures RecyclerView children one by one so the list can size itself to its content whenever a
 * dimension is not EXACTLY. onMeasure walks the adapter positions and fetches each view from the
 * recycler. It measures each view with padding, margins and decoration insets, sums the sizes
 * along the orientation and takes the cross size from the first item, then clamps the totals to
 * the spec. measuredSizes is shared by setDefaultSize, measureChild and setOrientation, and
 * carries the last measured item forward, so a position that is not measured reuses it. When built
 * from a RecyclerView whose over-scroll mode was IF_CONTENT_SCROLLS, the view's mode is switched
 * after each measure depending on whether the content reached the limit.
 */
package com.norvarel.lansarex.improve.delete;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;

import java.lang.reflect.Field;

/**
 * LinearLayoutManager that measures its items itself, so that a RecyclerView using it
 * can wrap its content.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {
    /**
     * Set only by the RecyclerView constructors; when null, onMeasure skips the over-scroll
     * adjustment.
     */
    private final RecyclerView recyclerView;
    /**
     * Shared by all instances: the reflected field is looked up once and cached, and the first
     * lookup or write failure turns reflection off for the rest of the process.
     */
    private static boolean reflectionEnabled = true;
    private static Field insetsDirtyField = null;

    /**
     * When true, onMeasure fetches no views and adds the current values in measuredSizes for every
     * item.
     */
    private boolean skipMeasure;

    /**
     * Width at index 0 and height at index 1 of the latest measured item; reused as the size of
     * any position that is skipped or cannot be fetched.
     */
    private final int[] measuredSizes = new int[2];
    /**
     * Main-axis size seeded by setDefaultSize while nothing has been measured yet.
     */
    private int defaultSize = 100;
    /**
     * Captured at construction and never re-read, so the modes onMeasure later sets on the view do
     * not change this check.
     */
    private int overScrollMode = ViewCompat.OVER_SCROLL_ALWAYS;
    private final Rect decorRect = new Rect();

    /**
     * Creates a vertical LinearLayoutManager
     *
     * @param context Current context, will be used to access resources.
     */
    public FullyLinearLayoutManager(final Context context) {
        super(context);
        recyclerView = null;
    }

    /**
     * @param context       Current context, will be used to access resources.
     * @param orientation   Layout orientation. Should be {@link #HORIZONTAL} or {@link
     *                      #VERTICAL}.
     * @param reverseLayout When set to true, layouts from end to start.
     */
    public FullyLinearLayoutManager(final Context context, final int orientation,
                                    final boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        recyclerView = null;
    }

    /**
     * Creates a vertical FullyLinearLayoutManager.
     *
     * @param recyclerView Used to adjust its over-scroll mode after measuring.
     */
    public FullyLinearLayoutManager(final RecyclerView recyclerView) {
        super(recyclerView.getContext());
        this.recyclerView = recyclerView;
        overScrollMode = ViewCompat.getOverScrollMode(recyclerView);
    }

    /**
     * @param recyclerView  Used to adjust its over-scroll mode after measuring.
     * @param orientation   Layout orientation. Should be {@link #HORIZONTAL} or {@link
     *                      #VERTICAL}.
     * @param reverseLayout When set to true, layouts from end to start.
     */
    public FullyLinearLayoutManager(final RecyclerView recyclerView, final int orientation,
                                    final boolean reverseLayout) {
        super(recyclerView.getContext(), orientation, reverseLayout);
        this.recyclerView = recyclerView;
        overScrollMode = ViewCompat.getOverScrollMode(recyclerView);
    }

    /**
     * Spec of size 0 with mode UNSPECIFIED, passed along the scrolling axis so each child takes
     * its natural length there.
     */
    public static int unspecifiedMeasureSpec() {
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    @Override
    public void onMeasure(final RecyclerView.Recycler recycler, final RecyclerView.State state,
                          final int widthSpec, final int heightSpec) {
        final int widthSpecMode = MeasureSpec.getMode(widthSpec);
        final int heightSpecMode = MeasureSpec.getMode(heightSpec);

        final int widthSize = MeasureSpec.getSize(widthSpec);
        final int heightSize = MeasureSpec.getSize(heightSpec);

        // True for both AT_MOST and EXACTLY, that is, whenever the parent gives a size the summed
        // length must stop at.
        final boolean wrapContentX = widthSpecMode != MeasureSpec.UNSPECIFIED;
        final boolean wrapContentY = heightSpecMode != MeasureSpec.UNSPECIFIED;

        final boolean exactWidth = widthSpecMode == MeasureSpec.EXACTLY;
        final boolean exactHeight = heightSpecMode == MeasureSpec.EXACTLY;

        final int widthUnspecified = unspecifiedMeasureSpec();

        // The superclass measures only when both specs are EXACTLY; otherwise the items are summed
        // here.
        if (!exactWidth || !exactHeight) {
            // wrap content
            final boolean vertical = getOrientation() == VERTICAL;

            // Seeds measuredSizes only while it is still {0, 0}. For example, vertical with
            // widthSize 1080 gives {1080, 100}, so an item that cannot be measured still adds a
            // height.
            setDefaultSize(widthSize, heightSize, vertical);

            int width = 0;
            int height = 0;

            // Drops views held by the recycler before items are fetched for measuring.
            recycler.clear();

            // After a data change the adapter count can exceed the state count; positions at or
            // past the state count are not fetched and reuse the previous measuredSizes.
            final int stateItemCount = state.getItemCount();
            final int adapterItemCount = getItemCount();

            // adapterItemCount is original adapter.getItemCount() while state.getItemCount() is the new one (after notifyDataSetChanged etc)
            for (int i = 0; i < adapterItemCount; i++) {
                if (vertical) {
                    if (!skipMeasure) {
                        if (i < stateItemCount) {
                            measureChild(recycler, i, widthSize, widthUnspecified, measuredSizes);
                        } else {
                            skipPosition(i);
                        }
                    }
                    // Vertical, AT_MOST 500, items 120 tall: the running height goes 120, 240,
                    // 360, 480, 600, and the loop stops at position 4 once it reaches 500; the
                    // width comes from position 0 only.
                    height += measuredSizes[1];
                    if (i == 0) width = measuredSizes[0];

                    if (wrapContentY && height >= heightSize) break;
                } else {
                    if (!skipMeasure) {
                        if (i < stateItemCount) {
                            measureChild(recycler, i, widthUnspecified, heightSize, measuredSizes);
                        } else {
                            skipPosition(i);
                        }
                    }
                    width += measuredSizes[0];
                    if (i == 0) height = measuredSizes[1];

                    if (wrapContentX && width >= widthSize) break;
                }
            }

            // An exact dimension wins; otherwise padding is added and the total is capped at the
            // spec size when there is one. Continuing the example, 600 plus 20 of padding is
            // capped to 500.
            if (exactWidth) {
                width = widthSize;
            } else {
                width += getPaddingLeft() + getPaddingRight();
                if (wrapContentX) width = Math.min(width, widthSize);
            }

            if (exactHeight) {
                height = heightSize;
            } else {
                height += getPaddingTop() + getPaddingBottom();
                if (wrapContentY) height = Math.min(height, heightSize);
            }

            setMeasuredDimension(width, height);

            // Content counts as scrollable when the summed main-axis size reached the limit, which
            // gives ALWAYS; shorter content gets NEVER.
            if (recyclerView != null && overScrollMode == ViewCompat.OVER_SCROLL_IF_CONTENT_SCROLLS) {
                // set or clear OVER_SCROLL_NEVER mode if necessary
                final boolean scrollable =
                        (vertical && wrapContentY && height >= heightSize) ||
                                (!vertical && wrapContentX && width >= widthSize);
                ViewCompat.setOverScrollMode(recyclerView, scrollable ? ViewCompat.OVER_SCROLL_ALWAYS : ViewCompat.OVER_SCROLL_NEVER);
            }
        } else {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        }
    }

    /**
     * Called for an item that is not measured because it is beyond the state's item count.
     *
     * @param position The position of the item to be skipped
     */
    private void skipPosition(final int position) {
    }

    private void setDefaultSize(int widthSize, int heightSize, boolean vertical) {
        if (measuredSizes[0] == 0 && measuredSizes[1] == 0) {
            if (vertical) {
                measuredSizes[0] = widthSize;
                measuredSizes[1] = defaultSize;
            } else {
                measuredSizes[0] = defaultSize;
                measuredSizes[1] = heightSize;
            }
        }
    }

    /**
     * In this method, we reset measured sizes
     *
     * @param orientation The new orientation for the layout.
     */
    @Override
    public void setOrientation(int orientation) {
        // measuredSizes is null if this override runs from the superclass constructor, before
        // field initializers. A real orientation change zeroes the array so setDefaultSize reseeds
        // it for the new axis.
        if (measuredSizes != null && getOrientation() != orientation) {
            measuredSizes[0] = 0;
            measuredSizes[1] = 0;
        }
        super.setOrientation(orientation);
    }

    /**
     * Fetches the view for a position and measures it against the given specs less padding,
     * margins and decoration insets. It writes the decorated size plus margins into
     * measuredDimension and returns the view to the recycler. If the position cannot be fetched it
     * returns without touching measuredDimension, so the caller counts the previous item's size
     * again.
     */
    private void measureChild(final RecyclerView.Recycler recycler, final int position,
                              final int widthSpec, final int heightSpec, final int[] measuredDimension) {
        final View child;
        try {
            child = recycler.getViewForPosition(position);
        } catch (final IndexOutOfBoundsException ignore) {
            return;
        }
        final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();

        final int hPadding = getPaddingLeft() + getPaddingRight();
        final int vPadding = getPaddingTop() + getPaddingBottom();

        final int hMargin = layoutParams.leftMargin + layoutParams.rightMargin;
        final int vMargin = layoutParams.topMargin + layoutParams.bottomMargin;

        // Forces the decoration insets of this child to be recomputed rather than read from cached
        // values.
        markInsetsDirty(layoutParams);
        calculateItemDecorationsForChild(child, decorRect);
        final int hDecorationOffset = getRightDecorationWidth(child) + getLeftDecorationWidth(child);
        final int vDecorationOffset = getTopDecorationHeight(child) + getBottomDecorationHeight(child);

        child.measure(
                getChildMeasureSpec(widthSpec, hPadding + hMargin + hDecorationOffset, layoutParams.width, canScrollHorizontally()),
                getChildMeasureSpec(heightSpec, vPadding + vMargin + vDecorationOffset, layoutParams.height, canScrollVertically()));

        // Decorated sizes already include the insets, so adding the margins gives the full space
        // the item takes in the list.
        measuredDimension[0] = getDecoratedMeasuredWidth(child) + layoutParams.leftMargin + layoutParams.rightMargin;
        measuredDimension[1] = getDecoratedMeasuredHeight(child) + layoutParams.bottomMargin + layoutParams.topMargin;

        // Marked dirty again before recycling so the later real layout recalculates the insets
        // instead of keeping the ones from this pass.
        markInsetsDirty(layoutParams);
        recycler.recycleView(child);
    }

    /**
     * Sets the private mInsetsDirty flag of RecyclerView.LayoutParams by reflection, resolving the
     * Field on first use. If the field is missing or inaccessible, reflection is disabled and
     * every later call does nothing.
     */
    private static void markInsetsDirty(final RecyclerView.LayoutParams layoutParams) {
        if (reflectionEnabled) {
            try {
                if (insetsDirtyField == null) {
                    insetsDirtyField = RecyclerView.LayoutParams.class.getDeclaredField("mInsetsDirty");
                    insetsDirtyField.setAccessible(true);
                }
                insetsDirtyField.set(layoutParams, true);
            } catch (final NoSuchFieldException | IllegalAccessException e) {
                disableReflection();
            }
        }
    }

    private static void disableReflection() {
        reflectionEnabled = false;
    }
}
