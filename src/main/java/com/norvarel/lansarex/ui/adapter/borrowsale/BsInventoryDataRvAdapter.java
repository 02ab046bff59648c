/*
 * Binds title list entries from the cloud warehouse data to inventory tiles, and forwards taps to
 * an optional listener together with the bind-time position and entry. Each bind reads the tile's
 * views into shared fields again before setting them.
 */
package com.norvarel.lansarex.ui.adapter.borrowsale;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.borrowsale.BsCloudWarehouseData;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;

import java.util.ArrayList;

/**
 * Inventory summary tiles, each a number over a text label. Taps go to the listener set through
 * setOnInventoryClickListener.
 */
public class BsInventoryDataRvAdapter extends BaseRecyclerViewAdapter<BsCloudWarehouseData.BsTitleListData, BaseRecyclerViewAdapter.RecyclerViewHolder>{
    private LinearLayout contentLayout;
    private TextView amountView,textView;
    public BsInventoryDataRvAdapter(RecyclerView recyclerView, ArrayList<BsCloudWarehouseData.BsTitleListData> dataList) {
        super(recyclerView, dataList);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_bs_inventory_data;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final BsCloudWarehouseData.BsTitleListData data, final int position) {
        contentLayout = holder.findViewCached(R.id.inventory_ll_content);
        amountView = holder.findViewCached(R.id.inventory_tv_amount);
        textView = holder.findViewCached(R.id.inventory_tv_text);
        if (null != data){
            final String number = data.title_number;
            final String text = data.title_text;
            amountView.setText(number+"");
            // An empty or null label falls back to a fixed placeholder text.
            textView.setText(TextUtils.isEmpty(text)?"未知":text);
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap does nothing until setOnInventoryClickListener has supplied a
                    // listener. The listener sees the position from the moment the tile was bound.
                    if (clickListener != null){
                        clickListener.onInventoryClick(position,data);
                    }
                }
            });
        }
    }
    /**
     * Holds a single listener, and a later call to the setter replaces the earlier one.
     */
    private OnInventoryClickListener clickListener;
    public void setOnInventoryClickListener(OnInventoryClickListener listener){
        clickListener = listener;
    }
    public interface OnInventoryClickListener {
        void onInventoryClick(int position, BsCloudWarehouseData.BsTitleListData data);
    }
}
