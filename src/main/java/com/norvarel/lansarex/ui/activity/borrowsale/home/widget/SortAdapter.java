/*
 * Shows a list of ordering rules in a RecyclerView, one inflated row per rule, with the rule's
 * name and a color that depends on its selected flag. Row taps go to an optional listener set
 * through setClickListener. The adapter keeps the list reference it was given, so later edits to
 * that list show only after a notify call.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.home.widget;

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
import com.norvarel.lansarex.net.bean.borrowsale.BorrowFilter;

import java.util.List;

public class SortAdapter extends RecyclerView.Adapter {

    private SortClickListener clickListener;
    private List<BorrowFilter.BorrowFilterResponse.OrderingRuleListBean> items;

    public SortAdapter(List<BorrowFilter.BorrowFilterResponse.OrderingRuleListBean> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder this adapter hands out comes from createItemHolder.
        bindItemHolder((SortAdapter.ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public SortAdapter.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // inflate the view
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_borrow_send_choose_1, parent, false);
        // create and return our view holder
        return new SortAdapter.ViewHolder(itemView);
    }

    public void bindItemHolder(final SortAdapter.ViewHolder holder, final int position) {
        BorrowFilter.BorrowFilterResponse.OrderingRuleListBean item = items.get(position);
        holder.tv_tag.setText(item.name);
        // A fresh listener is set on every bind, so a recycled row loses the one from its previous
        // item; the item is read again by the bound position when the row is clicked.
        holder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored.
                if (clickListener != null) {
                    clickListener.onClick(items.get(position));
                }
            }
        });
        // Only is_selected equal to 1 gets the highlight color; 0 or any other value gets the
        // default text color.
        if (item.is_selected == 1) {
            holder.tv_tag.setTextColor(Color.parseColor("#ffa200"));
        } else {
            holder.tv_tag.setTextColor(Color.parseColor("#333333"));
        }
    }

    public void setClickListener(SortClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_tag)
        public TextView tv_tag;
        @BindView(R.id.ll_content)
        public LinearLayout llContent;

        public ViewHolder(View view) {
            super(view);
            // Fills tv_tag and llContent through the generated binding class, which throws if the
            // row layout lacks either id.
            ButterKnife.bind(this, view);
        }
    }


    public interface SortClickListener {
        void onClick(BorrowFilter.BorrowFilterResponse.OrderingRuleListBean item);
    }
}
