package com.norvarel.lansarex.ui.custom.expandableListView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Expandable list whose current group row stays pinned ("floats") at the top while that group's
 * children scroll underneath; the next group row pushes it up.
 */
public class FloatingGroupExpandableListView extends ExpandableListView {

    private ExpandableListAdapter floatingAdapter;
    private View floatingGroupView;
    private int floatingGroupPosition = -1;

    public FloatingGroupExpandableListView(Context context) {
        super(context);
    }

    public FloatingGroupExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingGroupExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(ExpandableAdapterWrapper adapter) {
        this.floatingAdapter = adapter;
        floatingGroupView = null;
        floatingGroupPosition = -1;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (floatingAdapter == null || getChildCount() == 0) {
            return;
        }
        long packed = getExpandableListPosition(getFirstVisiblePosition());
        if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_NULL) {
            return;
        }
        int group = getPackedPositionGroup(packed);
        if (!isGroupExpanded(group)) {
            return;
        }
        // Only while the group's own row has scrolled (partly) out of view.
        if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_GROUP && getChildAt(0).getTop() >= 0) {
            return;
        }
        floatingGroupView = floatingAdapter.getGroupView(group, true, group == floatingGroupPosition ? floatingGroupView : null, this);
        floatingGroupPosition = group;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        floatingGroupView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = floatingGroupView.getMeasuredHeight();
        floatingGroupView.layout(0, 0, width, height);
        // Pushed up by the next group's row when it reaches the floating row.
        int offset = 0;
        int nextGroupFlat = getFlatListPosition(getPackedPositionForGroup(group + 1));
        int index = nextGroupFlat - getFirstVisiblePosition();
        if (group + 1 < floatingAdapter.getGroupCount() && index >= 0 && index < getChildCount()) {
            int nextTop = getChildAt(index).getTop();
            if (nextTop < height) {
                offset = nextTop - height;
            }
        }
        int save = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        canvas.clipRect(0, 0, width, height);
        floatingGroupView.draw(canvas);
        canvas.restoreToCount(save);
    }
}
