/*
 * Binds saved recommendation posts into rows that support a multi-select edit mode. convertItem
 * fills the title, content, time and a 288-by-288 thumbnail, and wires long press, row tap and
 * checkbox tap for the captured position. The base adapter holds the selection through isSelected,
 * toggle and getSelectedCount. Every path that changes selection, or may start it, reports the new
 * count through onSelectionChanged. The edit flag and a position-to-CheckBox map are the only
 * state kept here, and each listener call is skipped while no listener is set.
 */
package com.norvarel.lansarex.ui.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.net.bean.extend.MoreExtendListDetailData;
import com.norvarel.lansarex.ui.base.whmbase.MutiRecyclerViewAdapter;

import java.util.List;

/**
 * Description :收藏的推荐的adapter
 */

public class MyRecommendCollectAdapter extends MutiRecyclerViewAdapter<MoreExtendListDetailData,MutiRecyclerViewAdapter.RecyclerViewHolder> {
    /**
     * Optional. Every call site checks it for null first.
     */
    private OnCollectActionListener listener7;
    private TextView titleView;
    private TextView contentView;
    private TextView timeView;
    private RelativeLayout rowLayout;
    private CheckBox checkBox;
    private ImageView imageView;

    /**
     * Decides whether rows show checkboxes and selection backgrounds. It only takes effect for
     * rows bound after setEditMode.
     */
    private boolean editMode = false;
    /**
     * Holds the checkbox last bound at each position, so a row tap can update the visible box
     * without rebinding.
     */
    private SparseArray<CheckBox> checkBoxes = new SparseArray<>();

    public MyRecommendCollectAdapter(RecyclerView recyclerView, List<MoreExtendListDetailData> list) {
        super(recyclerView, list);
    }

    public void setLoadMore(OnCollectActionListener listener){
        this.listener7 = listener;
    }

    @Override
    public int notifySelectionChanged() {
        return R.layout.item_my_recommend_collect;
    }

    @Override
    public void convertItem(RecyclerViewHolder helper, final MoreExtendListDetailData item, final int position) {
        checkBox = (CheckBox) helper.getView(R.id.cb_checkbox);
        imageView = (ImageView) helper.getView(R.id.iv_img);
        contentView = (TextView) helper.getView(R.id.tv_content);
        timeView = (TextView) helper.getView(R.id.tv_time);
        titleView = (TextView) helper.getView(R.id.tv_title);
        rowLayout = (RelativeLayout) helper.getView(R.id.rl_content);

        // Reports the long press first and then the current selected count. A listener that
        // switches to edit mode on the first call therefore gets a count in the second.
        rowLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener7 != null) {
                    listener7.onItemLongClick(position);
                }
                if (listener7 != null) {
                    listener7.onSelectionChanged(getSelectedCount());
                }
                // Returning false leaves the long press unconsumed, so the row still performs its
                // click when the finger lifts and the click listener below runs too.
                return false;
            }
        });

        rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    // The new state from toggle is mirrored on the stored box. The row background
                    // keeps its old colour until the row is bound again.
                    boolean isSelected = toggle(position);
                    CheckBox item = checkBoxes.get(position);
                    item.setChecked(isSelected);
                    if (listener7 != null) {
                        listener7.onSelectionChanged(getSelectedCount());
                    }
                } else {
                    if (listener7 != null) {
                        listener7.onClick(position,item);
                    }
                }
            }
        });

        // Stored before the state below is applied, so row taps at this position update this box.
        checkBoxes.put(position, checkBox);
        // Selected rows in edit mode get the #f7f7f7 background and all other rows #ffffff. Both
        // are reset on every bind because rows are recycled.
        if (!editMode) {
            checkBox.setVisibility(View.GONE);
            rowLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            checkBox.setVisibility(View.VISIBLE);
            if (isSelected(position)) {
                checkBox.setChecked(true);
                rowLayout.setBackgroundColor(Color.parseColor("#f7f7f7"));
            } else {
                checkBox.setChecked(false);
                rowLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        }

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box flips its own check mark, so only the selection and the count need
                // updating.
                toggle(position);
                if (listener7 != null) {
                    listener7.onSelectionChanged(getSelectedCount());
                }
            }
        });

        titleView.setText(item.post_title);
        contentView.setText(item.post_contents);
        timeView.setText(item.update_date);
        // The thumbnail is requested at 288 by 288 through ImageHelper.
        ImageHelper.loadSlimImage(context, imageView, item.post_thumb_url, 288, 288, true, 0);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * onSelectionChanged receives getSelectedCount after each toggle and each long press.
     */
    public interface OnCollectActionListener {
        void onItemLongClick(int position);
        void onSelectionChanged(int selectedCount);
        void onClick(int position, MoreExtendListDetailData item);
    }
}
