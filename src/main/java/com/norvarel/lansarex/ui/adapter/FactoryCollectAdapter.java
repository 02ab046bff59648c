/*
 * Shows saved factories with their time, logo, name, profile and image, and offers a selection
 * mode for picking several rows. The selection state itself lives in the inherited toggle,
 * isSelected and getSelectedCount. This adapter keeps only the mode flag and a map from position
 * to the checkbox bound there. A long press notifies the listener and reports the current count. A
 * row tap toggles the row in selection mode, or otherwise reports the item, and a checkbox tap
 * toggles the row and reports the count. setSelectionMode only stores the flag, so rows change
 * their look on their next bind.
 */
package com.norvarel.lansarex.ui.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.net.bean.FactoryCollectBean;
import com.norvarel.lansarex.ui.base.whmbase.MutiRecyclerViewAdapter;

import java.util.List;

/**
 * 厂商收藏适配器
 */

public class FactoryCollectAdapter extends MutiRecyclerViewAdapter<FactoryCollectBean, MutiRecyclerViewAdapter.RecyclerViewHolder>{

    private CheckBox checkBox;
    private ImageView imageView;
    private TextView contentView;
    private TextView timeView;
    private TextView titleView;
    private RelativeLayout contentLayout;
    private ImageView logoView;
    /**
     * Set through setLoadMore; every callback checks it for null first.
     */
    private FactoryCollectListener listener;
    private boolean selectionMode = false;
    /**
     * Keyed by adapter position so a row tap can find and update that row's checkbox; it is filled
     * during convertItem.
     */
    private SparseArray<CheckBox> checkBoxes = new SparseArray<>();

    public FactoryCollectAdapter(RecyclerView recyclerView, List<FactoryCollectBean> data) {
        super(recyclerView, data);
    }

    public void setLoadMore(FactoryCollectListener listener) {
        this.listener = listener;
    }

    @Override
    public void convertItem(RecyclerViewHolder holder, final FactoryCollectBean item, final int position) {
        checkBox = (CheckBox) holder.getView(R.id.cb_checkbox);
        imageView = (ImageView) holder.getView(R.id.iv_img);
        contentView = (TextView) holder.getView(R.id.tv_content);
        timeView = (TextView) holder.getView(R.id.tv_time);
        titleView = (TextView) holder.getView(R.id.tv_title);
        contentLayout = (RelativeLayout) holder.getView(R.id.rl_content);
        logoView = (ImageView) holder.getView(R.id.iv_logo);

        // An empty or null time or logo hides its view, so a recycled row does not show the
        // previous item's value.
        if (!TextUtils.isEmpty(item.updated_at)){
            timeView.setText(item.updated_at);
            timeView.setVisibility(View.VISIBLE);
        }else {
            timeView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.logo)){
            logoView.setVisibility(View.VISIBLE);
            Glide.with(context).load(item.logo).into(logoView);
        }else {
            logoView.setVisibility(View.GONE);
        }
        // Reports the long press, then the selected count; returning false leaves the event
        // unconsumed.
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
                if (selectionMode){
                    // toggle's result is written to the checkbox as its checked state, which keeps
                    // the box and the stored selection in step.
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
        // Overwrites this position's entry on each bind, so the map holds the checkbox most
        // recently bound for that position.
        checkBoxes.put(position,checkBox);
        // Outside selection mode the box is hidden and the row is white. Inside selection mode the
        // box is shown, and selected rows are checked on a #f7f7f7 background while the others are
        // unchecked on white.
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
                // The box has already flipped its own checked state on the tap, so only the stored
                // selection is toggled here.
                toggle(position);
                if(listener !=null){
                    listener.onSelectionChanged(getSelectedCount());
                }
            }
        });
        titleView.setText(item.factory_name);
        contentView.setText(item.factory_profile);
        ImageHelper.loadSlimImage(context,imageView,item.factory_image,288,288,true,0);
    }

    /**
     * Returns the row layout resource used for each saved factory.
     */
    @Override
    public int notifySelectionChanged() {
        return R.layout.item_my_recommend_collect;
    }

    /**
     * Nothing is redrawn here, so callers refresh the list to show or hide the checkboxes.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public interface FactoryCollectListener {
        void onClick(int position, FactoryCollectBean data);
        void onItemLongPress(int position);
        void onSelectionChanged(int count);
    }
}
