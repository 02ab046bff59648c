/*
 * Lists factory detail entries and binds only each item's title into the row. It starts from an
 * empty list that it creates itself, and it keeps the host callback passed in at construction.
 */
package com.norvarel.lansarex.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.factory.FactoryDetailBean;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.base.whmbase.ContainerHost;

import java.util.ArrayList;

/**
 * 厂商列表
 */

public class FactoryListAdapter extends BaseRecyclerViewAdapter<FactoryDetailBean, BaseRecyclerViewAdapter.RecyclerViewHolder> {

    private Gson gson = new Gson();
    private ContainerHost callback;
    private TextView titleView;

    /**
     * Starts with an empty ArrayList of its own instead of taking a data list from the caller.
     */
    public FactoryListAdapter(RecyclerView recyclerView, ContainerHost callback) {
        super(recyclerView, new ArrayList<FactoryDetailBean>());
        this.callback = callback;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final FactoryDetailBean item, final int position) {
        // Reassigned per bind; it refers only to the row being bound.
        titleView = (TextView) holder.findViewCached(R.id.tv_title);
        titleView.setText(item.title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_factory_list;
    }

}
