/*
 * Adds finger-drag range selection to a RecyclerView whose adapter is a SelectableAdapter.
 * setDragSelectActive selects the starting row and arms the mode. While armed, dispatchTouchEvent
 * swallows move, up and cancel events. For each move it finds the row under the finger, widens the
 * reached range and passes start, current row and range to the adapter's selectRange. Lifting or
 * cancelling the touch disarms it; until then the list neither scrolls nor passes those events to
 * its rows.
 */
package com.norvarel.lansarex.ui.base.whmbase;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * RecyclerView whose SelectableAdapter rows can be selected by dragging a finger over them, once a
 * long press has started drag selection with setDragSelectActive.
 */
public class DragSelectRecyclerView extends RecyclerView {

    private SelectableAdapter<?> adapter;
    private boolean dragSelectActive = false;
    private int initialSelection;
    /**
     * -1 means no row yet; the same row under the finger across several moves is handled only
     * once.
     */
    private int lastDraggedIndex = -1;
    // Furthest rows the drag has reached on each side; selectRange clears what the drag left.
    private int minReached = -1;
    private int maxReached = -1;

    public DragSelectRecyclerView(Context context) {
        super(context);
    }

    public DragSelectRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DragSelectRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Any other adapter leaves drag selection off: setDragSelectActive then returns false and
        // touches pass through.
        this.adapter = adapter instanceof SelectableAdapter ? (SelectableAdapter<?>) adapter : null;
        super.setAdapter(adapter);
    }

    /**
     * Starts (or stops) drag selection from the given row, which is selected at once. Returns false
     * when a drag is already running or the row can't be selected.
     */
    public boolean setDragSelectActive(boolean active, int initialSelection) {
        if (active && dragSelectActive) {
            return false;
        }
        // The tracking values are reset before the selectable check, so even a refused call drops
        // the previous drag's range.
        lastDraggedIndex = -1;
        minReached = -1;
        maxReached = -1;
        if (adapter == null || !adapter.isSelectable(initialSelection)) {
            dragSelectActive = false;
            return false;
        }
        adapter.setSelected(initialSelection, true);
        dragSelectActive = active;
        this.initialSelection = initialSelection;
        lastDraggedIndex = initialSelection;
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // When not armed or with an empty adapter, every event takes the normal path; ACTION_DOWN
        // always does.
        if (dragSelectActive && adapter != null && adapter.getItemCount() > 0) {
            if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                dragSelectActive = false;
                return true;
            } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
                int itemPosition = getItemPosition(e);
                if (itemPosition != NO_POSITION && lastDraggedIndex != itemPosition) {
                    lastDraggedIndex = itemPosition;
                    if (minReached == -1 || lastDraggedIndex < minReached) {
                        minReached = lastDraggedIndex;
                    }
                    if (maxReached == -1 || lastDraggedIndex > maxReached) {
                        maxReached = lastDraggedIndex;
                    }
                    // Example: starting at 5, moving to 7 gives min 7, max 7 and selectRange(5, 7,
                    // 7, 7). Moving on to 3 gives selectRange(5, 3, 3, 7), so the adapter still
                    // knows row 7 was reached.
                    adapter.selectRange(initialSelection, lastDraggedIndex, minReached, maxReached);
                    // Back on the start row, the reached range collapses to it, so the next move
                    // begins a fresh range from there.
                    if (initialSelection == lastDraggedIndex) {
                        minReached = lastDraggedIndex;
                        maxReached = lastDraggedIndex;
                    }
                }
                return true;
            }
        }
        return super.dispatchTouchEvent(e);
    }

    private int getItemPosition(MotionEvent e) {
        View child = findChildViewUnder(e.getX(), e.getY());
        // NO_POSITION when the finger is over no row or the row has no adapter position yet.
        return child == null ? NO_POSITION : getChildAdapterPosition(child);
    }
}
