package com.norvarel.lansarex.ui.custom.expandableTextView;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.widget.TextView;

/**
 * Text that is shown collapsed to a few lines (with "…") or in full. In lists the state of each
 * row is kept in a SparseBooleanArray by position (true or absent = collapsed).
 */
public class ExpandableTextView extends TextView {

    private static final int MAX_COLLAPSED_LINES = 5;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    /** Shows the text (simple HTML markup such as font colours is rendered) in the row's state. */
    public void setText(String text, SparseBooleanArray collapsedStatus, int position) {
        boolean collapsed = collapsedStatus == null || collapsedStatus.get(position, true);
        setMaxLines(collapsed ? MAX_COLLAPSED_LINES : Integer.MAX_VALUE);
        setText(Html.fromHtml(text == null ? "" : text.replace("\n", "<br>")));
    }
}
