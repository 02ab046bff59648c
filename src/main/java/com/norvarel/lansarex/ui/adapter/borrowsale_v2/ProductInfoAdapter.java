/*
 * Lists product attributes as name and value pairs, one ProductAttributeThumbnail per row.
 * RecyclerView's create and bind callbacks forward to createItemViewHolder, which inflates the row
 * and looks up its two TextViews once. bindViewHolder then copies the name and value into those
 * views. A null attribute list is shown as an empty list.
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
 * 产品信息-->参数列表适配器
 */
public class ProductInfoAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Replaced by the constructor argument, which may be null; getItemCount guards against that.
     */
    private List<BorrowSaleDetail.ProductAttributeThumbnail> attributes = new ArrayList<>();

    class ProductInfoViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView valueView;

        public ProductInfoViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_key);
            valueView = (TextView) itemView.findViewById(R.id.tv_value);
        }
    }

    public ProductInfoAdapter(Context context, List<BorrowSaleDetail.ProductAttributeThumbnail> attributes) {
        this.context = context;
        this.attributes = attributes;
    }

    public void bindViewHolder(final ProductInfoViewHolder holder, final int position) {
        holder.nameView.setText(attributes.get(position).name);
        holder.valueView.setText(attributes.get(position).value);
    }

    @Override
    public int getItemCount() {
        // Returning zero for null means RecyclerView never calls bindViewHolder, which indexes the
        // list without a check.
        return attributes == null ? 0 : attributes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because createItemViewHolder returns only ProductInfoViewHolder
        // instances.
        bindViewHolder((ProductInfoViewHolder) viewHolder, i);
    }

    public ProductInfoViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the stored Context; the parent argument is not used.
        View v = LayoutInflater.from(context).inflate(R.layout.item_borrowsale_detail_productinfo, null);
        return new ProductInfoViewHolder(v);
    }
}
