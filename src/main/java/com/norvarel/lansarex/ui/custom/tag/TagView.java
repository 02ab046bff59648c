/*
 * Renders a caller-owned list of TagItem as wrapping text chips, and every change rebuilds all
 * chips from that list. setTags keeps a reference to the list. addTag and removeTag mutate the
 * list they are given and then make it the shown list. A tap on a deletable chip removes that item
 * from the shown list, rebuilds the chips, and then reports the position the item had.
 */
package com.norvarel.lansarex.ui.custom.tag;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.lansarex.ui.custom.filterFlowLayout.FlowLayout;

import java.util.List;

/**
 * Shows a list of {@link TagItem}s as wrapping chips. The list stays the caller's: addTag and
 * removeTag change it and redraw; tapping a deletable chip ("name ×") removes it from the list
 * and tells the delete listener.
 */
public class TagView extends FlowLayout {

    private List<TagItem> tags;
    private OnTagDeleteListener onTagDeleteListener;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTags(List<TagItem> tags) {
        this.tags = tags;
        drawTags();
    }

    /** Adds the tag to the list unless one with the same name is there, then shows the list. */
    public void addTag(List<TagItem> list, TagItem tag) {
        // Names are compared with TextUtils.equals, so two null names count as equal. A duplicate
        // name leaves the list unchanged, but the list is still shown.
        boolean present = false;
        for (TagItem item : list) {
            if (TextUtils.equals(item.name, tag.name)) {
                present = true;
                break;
            }
        }
        if (!present) {
            list.add(tag);
        }
        setTags(list);
    }

    /** Removes the tags with this name from the list, then shows the list. */
    public void removeTag(List<TagItem> list, String name) {
        // Walking backwards keeps the indices of items not yet visited valid after each removal,
        // so adjacent duplicates are all removed.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(list.get(i).name, name)) {
                list.remove(i);
            }
        }
        setTags(list);
    }

    public void setOnTagDeleteListener(OnTagDeleteListener listener) {
        this.onTagDeleteListener = listener;
    }

    /**
     * Converts dp to pixels, truncating toward zero.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void drawTags() {
        // Chips are rebuilt from scratch, and a null list leaves the view empty.
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (int i = 0; i < tags.size(); i++) {
            final TagItem tag = tags.get(i);
            TextView chip = new TextView(getContext());
            chip.setText(tag.isDeletable ? tag.name + "  ×" : tag.name);
            chip.setTextColor(Color.parseColor("#FF6C00"));
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            chip.setPadding(dp(10), dp(4), dp(10), dp(4));
            GradientDrawable bg = new GradientDrawable();
            bg.setStroke(dp(1), Color.parseColor("#FF6C00"));
            bg.setCornerRadius(dp(12));
            chip.setBackground(bg);
            if (tag.isDeletable) {
                chip.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looks the item up at tap time instead of using the loop index, since
                        // earlier deletions may have shifted it. TagItem defines no equals, so
                        // this finds the same object. A negative result means the item is no
                        // longer in the list, and the tap is ignored.
                        int position = tags.indexOf(tag);
                        if (position < 0) {
                            return;
                        }
                        tags.remove(position);
                        // The listener runs after the chips were rebuilt, so it sees the list
                        // without the item.
                        drawTags();
                        if (onTagDeleteListener != null) {
                            onTagDeleteListener.onTagDeleted(position, tag);
                        }
                    }
                });
            }
            MarginLayoutParams lp = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Right and bottom margins only, which space chips apart within a row and between
            // rows.
            lp.setMargins(0, 0, dp(8), dp(8));
            addView(chip, lp);
        }
    }
}
