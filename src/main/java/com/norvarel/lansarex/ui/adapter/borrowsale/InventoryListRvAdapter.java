/*
 * Shows stock-count records as rows, each with a title and a nested four-column grid of that
 * record's title-list entries. bindItem looks up the row's views into fields, sets the title, then
 * hands the entries to bindDataList. bindDataList builds a fresh inner adapter on the stored grid
 * view and turns off and shrinks the inner list's load-more view, so only data cells show.
 */
package com.norvarel.lansarex.ui.adapter.borrowsale;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.borrowsale.BsCloudWarehouseData;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;

import java.util.ArrayList;

/**
 * 库存盘点记录列表适配器
 */

public class InventoryListRvAdapter extends BaseRecyclerViewAdapter<BsCloudWarehouseData.BsStockingData, BaseRecyclerViewAdapter.RecyclerViewHolder> {

    /**
     * Point at the views of the row bound most recently; bindDataList reads dataList2, so it must
     * run after bindItem has set it.
     */
    private TextView     titleView;
    private RecyclerView dataList2;

    public InventoryListRvAdapter(RecyclerView recyclerView, ArrayList<BsCloudWarehouseData.BsStockingData> data) {
        super(recyclerView, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_inventory_list;
    }

    @Override
    public void bindItem(BaseRecyclerViewAdapter.RecyclerViewHolder holder, BsCloudWarehouseData.BsStockingData item, int position) {

        titleView = (TextView) holder.findViewCached(R.id.inventory_title);
        dataList2 = (RecyclerView) holder.findViewCached(R.id.inventory_data_list);

        if (item == null) {
            return;
        }
        String title = item.title;
        ArrayList<BsCloudWarehouseData.BsTitleListData> titleList = item.titleList;
        // A null or empty title falls back to the fixed default label.
        titleView.setText(TextUtils.isEmpty(title) ? "库存盘点" : title);

        bindDataList(titleList);
    }

    private void bindDataList(ArrayList<BsCloudWarehouseData.BsTitleListData> data) {

        // A new layout manager and adapter are made on every bind, so a recycled row never keeps
        // the previous record's entries.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        dataList2.setLayoutManager(layoutManager);
        dataList2.setItemAnimator(new DefaultItemAnimator());
        dataList2.setHasFixedSize(true);

        BsInventoryDataRvAdapter adapter = new BsInventoryDataRvAdapter(dataList2, new ArrayList<BsCloudWarehouseData.BsTitleListData>());
        adapter.onAttachedToRecyclerView(dataList2);
        adapter.setLoadMoreEnabled(false);
        adapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        adapter.getLoadMoreHelper().createView().getLayoutParams().width = 0;
        adapter.getLoadMoreHelper().hideView();
        dataList2.setAdapter(adapter);
        adapter.setData(data, 1);
    }
}
