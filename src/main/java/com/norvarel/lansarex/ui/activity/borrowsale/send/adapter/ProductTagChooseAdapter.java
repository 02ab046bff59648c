/*
 * Shows sale categories as a list of tags and reports taps to a single listener. Each row shows
 * the category name, coloured by its state. A tap passes the category to the listener along with a
 * flag that is true when the category has no category_id. The listener can be set at any time, and
 * taps are ignored while it is null.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.send.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleData.SaleListData.SaleCategory;

import java.util.List;

public class ProductTagChooseAdapter extends RecyclerView.Adapter<ProductTagChooseAdapter.ViewHolder> {

    private List<SaleCategory> items;
    private OnTagChosenListener listener;

    /**
     * Keeps the caller's list without copying it; this adapter has no method that replaces or
     * refreshes the data.
     */
    public ProductTagChooseAdapter(List<SaleCategory> items) {
        this.items = items;
    }

    @Override
    public ProductTagChooseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_borrow_send_choose_1, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductTagChooseAdapter.ViewHolder holder, final int position) {
        final SaleCategory category = items.get(position);
        holder.tv_tag.setText(category.name);
        holder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, the tap does nothing.
                if (listener != null) {
                    // cleanTag is true when category_id is null or empty and false otherwise.
                    if (TextUtils.isEmpty(category.category_id)) {
                        listener.onTagChosen(category, true);
                    } else {
                        listener.onTagChosen(category, false);
                    }
                }
            }
        });
        // State 1 gets the highlight colour and any other state the default colour. The colour is
        // set on every bind so that a recycled row does not keep the colour of its previous
        // category.
        if (category.state == 1) {
            holder.tv_tag.setTextColor(Color.parseColor("#ffa200"));
        } else {
            holder.tv_tag.setTextColor(Color.parseColor("#333333"));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnTagChosenListener(OnTagChosenListener listener) {
        this.listener = listener;
    }

    public interface OnTagChosenListener {
        /**
         * cleanTag mirrors whether the chosen category lacks a category_id.
         */
        void onTagChosen(SaleCategory saleCategory, boolean cleanTag);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_tag)
        public TextView tv_tag;
        @BindView(R.id.ll_content)
        public LinearLayout llContent;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields from itemView using their ids.
            ButterKnife.bind(this, itemView);
        }
    }
}
