/*
 * Builds a scrollable white sheet from a list of Column entries, one row view per entry, to show a
 * slip before it is printed. newInstance stores a copy of the list in the arguments, and
 * onCreateView reads it back and hands each entry to addColumn. addColumn picks the row layout
 * from the entry's type and builds every text cell with line.
 */
package com.norvarel.lansarex.module.print;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvarel.lansarex.module.print.bean.Column;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the queued slip as it will be printed: one line per column, aligned and sized the way the
 * printer sets it.
 */
public class PriviewFragment extends Fragment {

    private static final String ARG_COLUMNS = "columns";

    public static PriviewFragment newInstance(List<Column> columns) {
        PriviewFragment fragment = new PriviewFragment();
        Bundle bundle = new Bundle();
        // Copying into an ArrayList gives the bundle a Serializable list whatever List type was
        // passed, and later changes to the caller's list do not reach the preview.
        bundle.putSerializable(ARG_COLUMNS, new ArrayList<>(columns));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(getContext());
        LinearLayout paper = new LinearLayout(getContext());
        paper.setOrientation(LinearLayout.VERTICAL);
        paper.setBackgroundColor(Color.WHITE);
        int padding = dp(16);
        // dp converts to pixels for the screen density; e.g. 16 dp at density 2.0 is 32 px on
        // every side.
        paper.setPadding(padding, padding, padding, padding);
        scrollView.addView(paper);

        // Arguments exist only when the fragment was made by newInstance; the cast to a Column
        // list is unchecked.
        Serializable columns = getArguments().getSerializable(ARG_COLUMNS);
        for (Column column : (List<Column>) columns) {
            addColumn(paper, column);
        }
        return scrollView;
    }

    private void addColumn(LinearLayout paper, Column column) {
        switch (column.type) {
            case Column.TEXT:
                TextView textView = line(column.text);
                // Only plain text rows use the column's own font size; all other rows keep the
                // small default that line sets.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, column.fontSize);
                textView.setGravity(column.align == Column.ALIGN_CENTER ? Gravity.CENTER_HORIZONTAL
                        : column.align == Column.ALIGN_RIGHT ? Gravity.RIGHT : Gravity.LEFT);
                paper.addView(textView);
                break;
            case Column.LABEL_VALUE:
                LinearLayout row = new LinearLayout(getContext());
                TextView label = line(column.text);
                // Width 0 with weight 1 makes the label take all the space the value leaves, which
                // pushes the value to the right edge.
                row.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                row.addView(line(column.value));
                paper.addView(row);
                break;
            case Column.DOUBLE_VALUE:
                LinearLayout threeColumns = new LinearLayout(getContext());
                // Text and value split the leftover width equally, and subText keeps its own width
                // at the end of the row.
                threeColumns.addView(line(column.text), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                threeColumns.addView(line(column.value), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                threeColumns.addView(line(column.subText));
                paper.addView(threeColumns);
                break;
            case Column.OTHERS:
                if (column.subType == Column.FEED_LINE) {
                    // Each empty line is one text line high; a count of 0 or less adds nothing.
                    for (int i = 0; i < column.feedLines; i++) {
                        paper.addView(line(""));
                    }
                } else if (column.subType == Column.DIVIDER) {
                    TextView divider = line(column.text);
                    // Single-line keeps a long divider string to one row instead of wrapping it.
                    divider.setSingleLine(true);
                    paper.addView(divider);
                }
                break;
            // Unknown types add no view.
            default:
        }
    }

    private TextView line(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Column.FONT_SMALL);
        return textView;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
