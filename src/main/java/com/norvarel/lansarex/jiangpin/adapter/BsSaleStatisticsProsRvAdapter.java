/*
 * Binds a list of strings to statistics product rows; bindItem looks up the row's content, title,
 * price, description, count and date views into fields for each bound row.
 */
package com.norvarel.lansarex.jiangpin.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class BsSaleStatisticsProsRvAdapter extends BaseRecyclerViewAdapter<String,
        BaseRecyclerViewAdapter.RecyclerViewHolder> {

    /**
     * These hold the views of the most recently bound row and are replaced on each bindItem.
     */
    private LinearLayout contentLayout;
    private TextView titleView, priceView, descView, numView, dateView;

    public BsSaleStatisticsProsRvAdapter(RecyclerView itemRecyclerView,
                                         ArrayList<String> data) {
        super(itemRecyclerView, data);
    }

    /**
     * Returns the base class's dataList field itself, so changes made through it act on the
     * adapter's own list.
     */
    @Override
    public List<String> getData() {
        return dataList;
    }

    @Override
    public int getLayoutId() {
        // Every row uses this one layout; there is a single view type.
        return R.layout.item_bs_sale_statistics_pro;
    }

    @Override
    public void bindItem(final RecyclerViewHolder viewHolder, String data,final int position) {
        contentLayout = viewHolder.findViewCached(R.id.item_statistics_pro_content);
        titleView = viewHolder.findViewCached(R.id.item_statistics_pro_title);
        priceView = viewHolder.findViewCached(R.id.item_statistics_pro_price);
        descView = viewHolder.findViewCached(R.id.item_statistics_pro_desc);
        numView = viewHolder.findViewCached(R.id.item_statistics_pro_num);
        dateView = viewHolder.findViewCached(R.id.item_statistics_pro_date);
        if(data != null){
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }
}
