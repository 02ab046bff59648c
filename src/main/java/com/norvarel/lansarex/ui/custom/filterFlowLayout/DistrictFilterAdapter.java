/*
 * Builds one plain TextView per district item, with its size and padding set in code rather than
 * inflated from a layout. Each bind sets the row's text and picks the highlight colour for a
 * selected item, and a tap sends the row's current adapter position to the ItemClickListener.
 */
package com.norvarel.lansarex.ui.custom.filterFlowLayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.lansarex.net.bean.extend.MoreExtendDistrictData;
import com.norvarel.lansarex.ui.adapter.borrowsale_v2.ItemClickListener;

import java.util.List;

/**
 * One row per district of the province filter popup; the selected district (selected == 1) is
 * shown highlighted. A tap reports the row's position.
 */
public class DistrictFilterAdapter extends RecyclerView.Adapter<DistrictFilterAdapter.Holder> {

    private static final int COLOR_NORMAL = 0xFF333333;
    private static final int COLOR_SELECTED = 0xFFFF6A00;

    private final Context context;
    private final List<MoreExtendDistrictData.DistrictItem> items;
    private final ItemClickListener clickListener;

    public DistrictFilterAdapter(Context context, List<MoreExtendDistrictData.DistrictItem> items, ItemClickListener clickListener) {
        this.context = context;
        this.items = items;
        this.clickListener = clickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        // Turns 12dp into pixels using the screen density, so at density 2.0 the padding on every
        // side is 24px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(textView);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        MoreExtendDistrictData.DistrictItem item = items.get(position);
        // A null item is shown as an empty row in the normal colour rather than causing an
        // exception.
        holder.textView.setText(item == null ? "" : item.name);
        holder.textView.setTextColor(item != null && item.selected == 1 ? COLOR_SELECTED : COLOR_NORMAL);
        // A new listener is set on each bind and replaces the one left on a recycled holder.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The position is read when the tap happens, not captured at bind time, so it
                    // stays correct after items move; RecyclerView returns NO_POSITION (-1) while
                    // the row is being removed.
                    clickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so no rows are shown.
        return items == null ? 0 : items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView textView;

        Holder(TextView itemView) {
            super(itemView);
            textView = itemView;
        }
    }
}
