/*
 * Shows warehouse regions as a list of tags and hands the tapped region to a listener. It uses the
 * same row layout as the category tag list: the region name is coloured by its state, and a tap on
 * the row's content layout fires the callback.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.send.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleData.SaleListData.WarehouseRegion;

import java.util.List;

public class RegionChooseAdapter extends RecyclerView.Adapter<RegionChooseAdapter.ViewHolder> {

    private List<WarehouseRegion> items;
    private OnRegionChosenListener listener;

    /**
     * Stores the caller's list directly; nothing in this adapter changes it.
     */
    public RegionChooseAdapter(List<WarehouseRegion> items) {
        this.items = items;
    }

    @Override
    public RegionChooseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_borrow_send_choose_1, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RegionChooseAdapter.ViewHolder holder, int position) {
        final WarehouseRegion region = items.get(position);
        holder.tv_tag.setText(region.name);
        holder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are dropped.
                if (listener != null) {
                    listener.onRegionChosen(region);
                }
            }
        });

        // State 1 is highlighted and every other state uses the default colour; setting the colour
        // on each bind resets recycled rows.
        if (region.state == 1) {
            holder.tv_tag.setTextColor(Color.parseColor("#ffa200"));
        } else {
            holder.tv_tag.setTextColor(Color.parseColor("#333333"));
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnRegionChosenListener(OnRegionChosenListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the region object bound to the tapped row.
     */
    public interface OnRegionChosenListener {
        void onRegionChosen(WarehouseRegion region);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_tag)
        public TextView tv_tag;
        @BindView(R.id.ll_content)
        public LinearLayout llContent;

        public ViewHolder(View itemView) {
            super(itemView);
            // Binds tv_tag and llContent by id.
            ButterKnife.bind(this, itemView);
        }
    }
}
