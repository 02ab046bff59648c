/*
 * Shows footprint entries with title, content, update date and image, and offers a selection mode
 * for picking several rows. The selection state lives in the inherited toggle, isSelected and
 * getSelectedCount, while this adapter keeps the mode flag and a map from position to checkbox. A
 * long press notifies the listener and reports the count. A row tap toggles the row in selection
 * mode, or reports the item otherwise, and a checkbox tap toggles the row and reports the count.
 * Changing the mode only stores the flag, so rows update on their next bind.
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
import com.norvarel.lansarex.net.bean.FootPrintBean;
import com.norvarel.lansarex.ui.base.whmbase.MutiRecyclerViewAdapter;

import java.util.List;

/**
 * 足迹适配器
 */

public class FootPrintAdapter extends MutiRecyclerViewAdapter<FootPrintBean, MutiRecyclerViewAdapter.RecyclerViewHolder>{

    private CheckBox checkBox;
    private ImageView imageView;
    private TextView contentView;
    private TextView timeView;
    private TextView titleView;
    private RelativeLayout contentLayout;
    /**
     * Set through setLoadMore; each callback is guarded against null.
     */
    private FootPrintListener listener;
    private boolean selectionMode = false;
    /**
     * Position-to-checkbox map that the row click handler reads to update the box of the tapped
     * row.
     */
    private SparseArray<CheckBox> checkBoxes = new SparseArray<>();

    public FootPrintAdapter(RecyclerView recyclerView, List<FootPrintBean> data) {
        super(recyclerView, data);
    }

    public void setLoadMore(FootPrintListener listener) {
        this.listener = listener;
    }

    @Override
    public void convertItem(RecyclerViewHolder holder, final FootPrintBean item, final int position) {
        checkBox = (CheckBox) holder.getView(R.id.cb_checkbox);
        imageView = (ImageView) holder.getView(R.id.iv_img);
        contentView = (TextView) holder.getView(R.id.tv_content);
        timeView = (TextView) holder.getView(R.id.tv_time);
        titleView = (TextView) holder.getView(R.id.tv_title);
        contentLayout = (RelativeLayout) holder.getView(R.id.rl_content);

        // Tells the listener about the long press and then reports the selected count; returning
        // false leaves the event unconsumed.
        contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null){
                    listener.onItemLongPress(position);
                }
                if (listener != null){
                    listener.onSelectionChanged(getSelectedCount());
                }
                return false;
            }
        });

        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In selection mode a tap toggles the selection rather than opening the item.
                if (selectionMode){
                    // toggle's result becomes the checkbox state, so the box and the stored
                    // selection agree.
                    boolean checked = toggle(position);
                    CheckBox checkbox = checkBoxes.get(position);
                    checkbox.setChecked(checked);
                    if (listener != null) {
                        listener.onSelectionChanged(getSelectedCount());
                    }
                }else {
                    if (listener != null) {
                        listener.onClick(position, item);
                    }
                }
            }
        });

        // Replaces any checkbox stored earlier for this position, so lookups get the latest one
        // bound there.
        checkBoxes.put(position,checkBox);
        // Outside selection mode the box is hidden and the row is white. Inside selection mode,
        // selected rows are checked on #f7f7f7 while the others are unchecked on white.
        if(!selectionMode){
            checkBox.setVisibility(View.GONE);
            contentLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        }else {
            checkBox.setVisibility(View.VISIBLE);
            if (isSelected(position)){
                checkBox.setChecked(true);
                contentLayout.setBackgroundColor(Color.parseColor("#f7f7f7"));
            }else {
                checkBox.setChecked(false);
                contentLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        }
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox flips itself on the tap, so only the stored selection needs
                // toggling here.
                toggle(position);
                if(listener !=null){
                    listener.onSelectionChanged(getSelectedCount());
                }
            }
        });
        // Title, content and date are set on every bind without empty checks, so each recycled row
        // always gets the current item's values.
        titleView.setText(item.title);
        contentView.setText(item.content);
        timeView.setText(item.update_date);
        // Footprint images are requested at 333 by 333.
        ImageHelper.loadSlimImage(context,imageView,item.image_url,333,333,true,0);
    }

    /**
     * Returns the row layout resource used for each footprint.
     */
    @Override
    public int notifySelectionChanged() {
        return R.layout.item_my_recommend_collect;
    }

    /**
     * Only stores the flag; a list refresh is needed to apply it to visible rows.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public interface FootPrintListener {
        void onClick(int position, FootPrintBean data);
        void onItemLongPress(int position);
        void onSelectionChanged(int count);
    }
}
