/*
 * Lists tip entries as title and content rows and reports row taps to an ItemClickListener. The
 * adapter itself is the click listener for every row view. createItemViewHolder attaches it once,
 * bindViewHolder stores the row's position as the view tag, and onClick reads that tag back and
 * forwards it with the view. Because the tag is rewritten on every bind, a recycled view reports
 * the position it was last bound to.
 */
package com.norvarel.lansarex.ui.adapter.borrowsale_v2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.borrow_v2.detail.BorrowSaleDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品说明列表的适配器
 */
public class TipListAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    private List<BorrowSaleDetail.TipList> tips = new ArrayList<>();
    /**
     * Must be set before any row is tapped, since onClick calls it without a null check.
     */
    private ItemClickListener listener = null;

    public TipListAdapter(Context context, List<BorrowSaleDetail.TipList> tips, ItemClickListener listener) {
        this.context = context;
        this.tips = tips;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The tag is the boxed int that bindViewHolder stored; for example, a row bound at
        // position 3 calls onItemClick(v, 3).
        listener.onItemClick(v, (Integer) v.getTag());
    }

    class TipListViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView contentView;

        public TipListViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);

        }
    }

    public TipListViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_borrowsale_detail_tips, null);
        TipListViewHolder holder = new TipListViewHolder(v);
        // One shared listener serves all rows, and rows are told apart by their tag rather than by
        // their holder.
        v.setOnClickListener(this);
        return holder;
    }

    public void bindViewHolder(final TipListViewHolder holder, final int position) {
        holder.titleView.setText(tips.get(position).title);
        holder.contentView.setText(tips.get(position).content);
        // Set on every bind so that onClick sees the current position after the view is recycled.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return tips.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindViewHolder((TipListViewHolder) viewHolder, i);
    }
}
