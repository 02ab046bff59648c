/*
 * Shows factories as a list of titles, one text view per row, starting from an empty list passed
 * to the base adapter.
 */
package com.norvarel.lansarex.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.base.whmbase.AdapterCallbacks;
import com.norvarel.lansarex.bean.factory.FactoryBean;

import java.util.ArrayList;

public class FactoryListAdapter extends BaseRecyclerViewAdapter<FactoryBean, BaseRecyclerViewAdapter.RecyclerViewHolder> {

    private TextView titleView;
    private Gson gson = new Gson();
    private AdapterCallbacks listener;

    public FactoryListAdapter(RecyclerView recyclerView, AdapterCallbacks listener) {
        // A fresh empty ArrayList is handed to the base adapter, so the list starts with zero
        // rows.
        super(recyclerView, new ArrayList<FactoryBean>());
        this.listener = listener;
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_factory_list;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, FactoryBean item, final int position) {
        // Only the title is bound; the field is reassigned for each row and holds the one bound
        // last.
        titleView = holder.findView(R.id.tv_title);
        titleView.setText(item.title);
    }
}
