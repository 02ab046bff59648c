/*
 * Fills a flow layout with tags taken from a FilterFlowAdapter and tracks which positions are
 * checked. setAdapter registers this view as the adapter's change listener. Each call to
 * onDataChanged removes all children and builds them again, wrapping every tag in a CheckableFrame
 * and checking the preset positions. Taps go to onTagTapped, which flips a frame's checked state,
 * applies maxSelectCount and reports a copy of the selection. Positions in the selected set are
 * also child indices, because one frame is added per item in adapter order.
 */
package com.norvarel.lansarex.ui.custom.filterFlowLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * Flow layout whose tags come from a {@link FilterFlowAdapter} and can be selected by tapping.
 * Each tag is wrapped in a checkable frame, so state_checked selectors of the tag apply.
 */
public class TagFlowLayout extends FlowLayout implements FilterFlowAdapter.DataChangeListener {

    private FilterFlowAdapter adapter;
    private int maxSelectCount = -1;
    /**
     * Each position here is also the index of its frame among the children, and onTagTapped
     * depends on that.
     */
    private final Set<Integer> selected = new HashSet<>();
    private OnSelectListener onSelectListener;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(FilterFlowAdapter adapter) {
        this.adapter = adapter;
        // After this call the adapter reports changes back through onDataChanged, so the layout
        // rebuilds itself.
        adapter.setOnChangeListener(this);
        onDataChanged();
    }

    public FilterFlowAdapter getAdapter() {
        return adapter;
    }

    /** -1 (the default) means no limit; 1 makes a single choice list. */
    public void setMaxSelectCount(int count) {
        this.maxSelectCount = count;
    }

    public Set<Integer> getSelectedList() {
        // Returns a copy, so callers cannot change the internal selection.
        return new HashSet<>(selected);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onDataChanged() {
        // Selections made by taps are lost on each data change; only the adapter's presets are
        // applied again.
        removeAllViews();
        selected.clear();
        if (adapter == null) {
            return;
        }
        HashSet<Integer> preset = adapter.getSelectedPositions();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object item = adapter.getItem(i);
            View tag = adapter.createView(this, i, item);
            CheckableFrame frame = new CheckableFrame(getContext());
            ViewGroup.LayoutParams lp = tag.getLayoutParams();
            // The frame, not the tag, is the child of this layout, so the tag's margins are moved
            // onto the frame so spacing between tags is kept.
            frame.setLayoutParams(lp != null ? generateLayoutParams(lp) : generateDefaultLayoutParams());
            // Lets the tag's drawables follow the frame's checked state, so state_checked
            // selectors on the tag take effect.
            tag.setDuplicateParentStateEnabled(true);
            frame.addView(tag, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            addView(frame);
            // A position starts checked if it is in the preset set or the adapter reports it
            // selectable; maxSelectCount is not checked here.
            if (preset.contains(i) || adapter.isItemSelectable(i, item)) {
                selected.add(i);
                frame.setChecked(true);
            }
            final int position = i;
            frame.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagTapped((CheckableFrame) v, position);
                }
            });
        }
    }

    private void onTagTapped(CheckableFrame frame, int position) {
        if (onTagClickListener != null) {
            // The click listener runs before the selection changes, and its boolean result does
            // not affect the selection.
            onTagClickListener.onTagClick(frame.getChildAt(0), position, this);
        }
        if (frame.isChecked()) {
            frame.setChecked(false);
            selected.remove(position);
        } else if (maxSelectCount == 1 && selected.size() == 1) {
            Integer previous = selected.iterator().next();
            ((CheckableFrame) getChildAt(previous)).setChecked(false);
            selected.clear();
            selected.add(position);
            frame.setChecked(true);
        } else {
            // Once the limit is reached, the tap does nothing and no listener is called. Example:
            // limit 3 with {0, 1, 2} selected, tapping 4 is ignored.
            if (maxSelectCount > 0 && selected.size() >= maxSelectCount) {
                return;
            }
            selected.add(position);
            frame.setChecked(true);
        }
        if (onSelectListener != null) {
            onSelectListener.onSelected(new HashSet<>(selected), position);
        }
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet, int position);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private static class CheckableFrame extends FrameLayout implements Checkable {
        /**
         * The drawable state added while the frame is checked.
         */
        private static final int[] CHECKED_STATE = {android.R.attr.state_checked};
        private boolean checked;

        CheckableFrame(Context context) {
            super(context);
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            // Asks for one extra slot so state_checked can be merged into the array.
            int[] state = super.onCreateDrawableState(extraSpace + 1);
            if (checked) {
                mergeDrawableStates(state, CHECKED_STATE);
            }
            return state;
        }

        @Override
        public void setChecked(boolean checked) {
            // Redraws only when the state actually changes.
            if (this.checked != checked) {
                this.checked = checked;
                refreshDrawableState();
            }
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void toggle() {
            setChecked(!checked);
        }
    }
}
