/*
 * Lists BorrowSendGoods.ProductInfoBean entries in a RecyclerView, and each row shows only the
 * product title and its first image. onCreateViewHolder hands off to createHolder, which inflates
 * item_stock_submit_header. onBindViewHolder hands off to bindHolder, which fills the row from the
 * list given to the constructor.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.send.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSendGoods;

import java.util.List;

public class BorrowSendGoodsAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list is kept as is, and getItemCount reads its current size.
     */
    private List<BorrowSendGoods.ProductInfoBean> items;
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BorrowSendGoodsAdapter(Context context, List<BorrowSendGoods.ProductInfoBean> items) {
        this.items = items;
        this.context = context;
    }

    public BorrowSendGoodsAdapter.ViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stock_submit_header, parent, false);
        return new BorrowSendGoodsAdapter.ViewHolder(v);
    }

    public void bindHolder(BorrowSendGoodsAdapter.ViewHolder holder, int i) {
        BorrowSendGoods.ProductInfoBean item = items.get(i);
        // Only the first image URL is used, so product_image_url must hold at least one entry or
        // get(0) throws.
        ImageHelper.loadSlimImage(context, holder.iv_img, item.product_image_url.get(0), 333, 333, true, 0);
        holder.tv_title.setText(item.product_title);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * The constructor fills these fields with ButterKnife.bind, matching ids tv_title and iv_img.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        public TextView tv_title;
        @BindView(R.id.iv_img)
        public ImageView iv_img;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
