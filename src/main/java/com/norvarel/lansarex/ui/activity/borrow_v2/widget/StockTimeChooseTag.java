package com.norvarel.lansarex.ui.activity.borrow_v2.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tag cloud for the delivery time and service choices of a stock order. Tags get their first
 * selected state from a filter; a tap only reports the tag's index, the caller then marks it
 * with setTagSelected (single choice) or updateTagState (multiple choice).
 */
public class StockTimeChooseTag extends TagCloudView {

    private static final int COLOR_SELECTED = Color.parseColor("#ffffff");
    private static final int COLOR_NORMAL = Color.parseColor("#333333");

    private final List<TextView> tagViews = new ArrayList<>();
    private OnTagClickListener onTagClickListener;

    public StockTimeChooseTag(Context context) {
        super(context);
    }

    public StockTimeChooseTag(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the tags; multiSelect allows several selected tags at once. filter.isSelected(i)
     * gives each tag's first state.
     */
    public void setTags(List<String> tags, boolean multiSelect, TagSelectFilter filter) {
        setSingleSelect(!multiSelect);
        setTags(tags);
        tagViews.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView && Integer.valueOf(1).equals(child.getTag())) {
                tagViews.add((TextView) child);
            }
        }
        for (int i = 0; i < tagViews.size(); i++) {
            final int index = i;
            updateTagState(i, filter != null && filter.isSelected(i));
            tagViews.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(index);
                    }
                }
            });
        }
    }

    /** Sets one tag's state without touching the others. */
    public void updateTagState(int index, boolean selected) {
        if (index < 0 || index >= tagViews.size()) {
            return;
        }
        TextView tv = tagViews.get(index);
        tv.setSelected(selected);
        tv.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
    }

    @Override
    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        super.setOnTagClickListener(onTagClickListener);
        this.onTagClickListener = onTagClickListener;
    }

    /** Decides whether the tag at index starts selected. */
    public interface TagSelectFilter {
        boolean isSelected(int index);
    }
}
