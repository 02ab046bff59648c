/*
 * Lists browsing-history entries with an image, title, content and update date, and supports a
 * selection mode switched by editMode. Outside edit mode a row tap hands the entry to the
 * listener. In edit mode, row and checkbox taps toggle the selection held by
 * MutiRecyclerViewAdapter and report the selected count afterwards. checkBoxes keeps the checkbox
 * last bound at each position so a row tap can set its tick to match the toggled state.
 */
package com.norvarel.lansarex.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.base.whmbase.MutiRecyclerViewAdapter;
import com.norvarel.lansarex.bean.FootPrintBean;
import com.norvarel.lansarex.image.ImageLoader;

import java.util.List;

public class FootPrintAdapter extends MutiRecyclerViewAdapter<FootPrintBean, MutiRecyclerViewAdapter.RecyclerViewHolder> {

    private boolean editMode = false;
    private ImageView imageView;
    private TextView titleView;
    private TextView contentView;
    private TextView timeView;
    private CheckBox checkBox;
    private RelativeLayout contentLayout;
    /**
     * Maps a position to the checkbox bound there most recently; rebinding that position replaces
     * the entry.
     */
    private SparseArray<CheckBox> checkBoxes = new SparseArray<>();
    private OnFootPrintActionListener listener;

    public void setListener(OnFootPrintActionListener listener) {
        this.listener = listener;
    }

    public FootPrintAdapter(RecyclerView recyclerView, List<FootPrintBean> items) {
        super(recyclerView, items);
    }


    @Override
    public int getLayoutResId() {
        // Uses the same row layout as the collect list, so the same view ids are looked up in
        // bindItem.
        return R.layout.item_my_recommend_collect;
    }

    @Override
    public void bindItem(final RecyclerViewHolder holder, final FootPrintBean item, final int position) {
        checkBox = holder.getView(R.id.cb_checkbox);
        imageView = holder.getView(R.id.iv_img);
        contentView = holder.getView(R.id.tv_content);
        timeView = holder.getView(R.id.tv_time);
        titleView = holder.getView(R.id.tv_title);
        contentLayout = holder.getView(R.id.rl_content);

        // onLongPress is delivered before onSelectionChanged. Returning false does not consume the
        // long press, so a click can still follow on release.
        contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onLongPress(position);
                }
                if (listener != null) {
                    listener.onSelectionChanged(getSelectedCount());
                }
                return false;
            }
        });

        // In edit mode a tap toggles the selection instead of opening the item
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editMode) {
                    // The toggled state is pushed to the stored checkbox; for example, a selected
                    // entry becomes unselected and its box unticked.
                    boolean checked = toggleSelection(position);
                    checkBoxes.get(position).setChecked(checked);
                    if (listener != null) {
                        listener.onSelectionChanged(getSelectedCount());
                    }
                } else {
                    if (listener != null) {
                        listener.onClick(position, item);
                    }
                }
            }
        });
        checkBoxes.put(position, checkBox);
        // Both branches set the background because the view may be recycled. Edit mode shows the
        // box ticked on grey for selected positions and unticked on white otherwise.
        if (!editMode) {
            checkBox.setVisibility(View.GONE);
            contentLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            checkBox.setVisibility(View.VISIBLE);
            if (isSelected(position)) {
                checkBox.setChecked(true);
                contentLayout.setBackgroundColor(Color.parseColor("#f7f7f7"));
            } else {
                checkBox.setChecked(false);
                contentLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        }
        // The CheckBox updates its own tick on click, so only the selection set is toggled here.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSelection(position);
                if (listener != null) {
                    listener.onSelectionChanged(getSelectedCount());
                }
            }
        });

        titleView.setText(item.title);
        contentView.setText(item.content);
        timeView.setText(item.update_date);
        ImageLoader.load(context, imageView, item.image_url, 333, 333, true, 0);
    }

    /**
     * Changes only the flag; visible rows switch appearance after their next bind.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public interface OnFootPrintActionListener {
        void onClick(int position, FootPrintBean item);

        void onLongPress(int position);

        void onSelectionChanged(int countSelected);
    }
}
