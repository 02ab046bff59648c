/*
 * Binds a list of description strings to rows of the item_bs_desc_info layout. For each row,
 * bindItem looks up the title and content text views through the holder's view cache and keeps
 * them in the adapter's fields.
 */
package com.norvarel.lansarex.ui.adapter.borrowsale;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;

import java.util.List;

public class BorrowSaleDescInfoRvAdapter extends BaseRecyclerViewAdapter<String, BaseRecyclerViewAdapter.RecyclerViewHolder>{
    private TextView title,content;
    public BorrowSaleDescInfoRvAdapter(RecyclerView recyclerView, List<String> dataList) {
        super(recyclerView, dataList);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_bs_desc_info;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, String desc, final int position) {
        title = holder.findViewCached(R.id.bs_desc_tv_title);
        content = holder.findViewCached(R.id.bs_desc_tv_content);
    }
}
