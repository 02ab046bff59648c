/*
 * Shows a list of service names as plain text rows, one string per row.
 */
package com.norvarel.lansarex.ui.adapter.borrowsale;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;

import java.util.ArrayList;

/**
 * 服务列表适配器
 */

public class SaleHomeServiceRvAdapter extends BaseRecyclerViewAdapter<String, BaseRecyclerViewAdapter.RecyclerViewHolder> {

    /**
     * Holds the text view of the last bound row.
     */
    private TextView nameView;

    public SaleHomeServiceRvAdapter(RecyclerView recyclerView, ArrayList<String> data) {
        super(recyclerView, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_sale_home_service;
    }

    @Override
    public void bindItem(BaseRecyclerViewAdapter.RecyclerViewHolder holder, String item, int position) {
        nameView = (TextView) holder.findViewCached(R.id.item_service_tv_name);

        // A null or empty string shows the fixed placeholder, since TextUtils.isEmpty treats null
        // as empty, so a null item does not throw here.
        String name = item;

        nameView.setText(TextUtils.isEmpty(name) ? "未知" : name);
    }
}
