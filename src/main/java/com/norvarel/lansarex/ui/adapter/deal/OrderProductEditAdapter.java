/*
 * Lists the products of an order on the order-edit screen, one row per item with its position
 * label, price, total, count and special requirements. bindProduct fills each row through a series
 * of passes, where later ones overwrite the visibility and text set by earlier ones. It then wires
 * delete and edit taps to the optional ProductActionListener by position, and image taps to a
 * product or image screen. getProducts exposes the list so the hosting screen can read the same
 * items the rows show.
 */
package com.norvarel.lansarex.ui.adapter.deal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.net.bean.deal.OrderDetail;
import com.norvarel.lansarex.ui.activity.deal.product.ProductDetailActivity;
import com.norvarel.lansarex.ui.activity.recommend.RecommendImageDetailActivity;
import com.norvarel.lansarex.utils.DateUtils2;

import java.util.List;

/**
 * 订单编辑界面的product适配器
 */

public class OrderProductEditAdapter extends RecyclerView.Adapter<OrderProductEditAdapter.ViewHolder> {

    /**
     * Indexed by position on every bind. Each item needs at least one image URL, since only the
     * first is loaded.
     */
    private List<OrderDetail.ProductListItem> products;
    private Context context;

    /**
     * Returns the adapter's own list, not a copy, so edits through it change what the next bind
     * displays.
     */
    public List<OrderDetail.ProductListItem> getProducts() {
        return products;
    }

    public OrderProductEditAdapter(Context context, List<OrderDetail.ProductListItem> products) {
        this.products = products;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }


    public ViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.deal_item_edit_product, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        bindProduct(viewHolder, i);
    }

    /**
     * Position i is captured final, so delete and edit callbacks report the index the row had when
     * it was last bound.
     */
    public void bindProduct(ViewHolder viewHolder, final int i) {
        final OrderDetail.ProductListItem product = products.get(i);

        // Labels are 1-based: position 0 reads 产品1.
        viewHolder.tvProposition.setText("产品" + (i + 1));
        ImageHelper.loadSlimImage(context, viewHolder.ivImg, product.product_image_url.get(0), 333, 333, true, 0);
        viewHolder.tvName.setText(product.product_title);
        viewHolder.tvPrice.setText(product.price_unit + DateUtils2.formatDecimal(product.product_price));
        if (product.belong_to_store == 1) {
            viewHolder.ivPu.setVisibility(View.VISIBLE);
            viewHolder.tvEdit.setVisibility(View.GONE);
        } else {
            viewHolder.ivPu.setVisibility(View.GONE);
            viewHolder.tvEdit.setVisibility(View.VISIBLE);
        }
        // This pass runs after the store check and sets tvEdit again. As a result the edit action
        // is visible for every non-promotion row, store or not, and hidden along with delete for
        // promotion rows.
        if (product.promotion == 1) {
            viewHolder.ivCu.setVisibility(View.VISIBLE);
            viewHolder.tvEdit.setVisibility(View.GONE);
            viewHolder.tvDel.setVisibility(View.GONE);
        } else {
            viewHolder.tvEdit.setVisibility(View.VISIBLE);
            viewHolder.ivCu.setVisibility(View.GONE);
            viewHolder.tvDel.setVisibility(View.VISIBLE);
        }
        // When the list price is above the discount, the discount is shown and the struck list
        // price is prepared but kept hidden. The store pass below decides whether the old price
        // appears.
        if (product.product_price > product.product_discount_price) {
            //折扣价格
            viewHolder.tvPriceOld.setVisibility(View.GONE);
            viewHolder.tvPrice.setText(product.price_unit + DateUtils2.formatDecimal(product.product_discount_price));
            viewHolder.tvPriceOld.setText(product.price_unit + DateUtils2.formatDecimal(product.product_price));
            viewHolder.tvPriceOld.getPaint().setFlags(viewHolder.tvPriceOld.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            viewHolder.tvPrice.setText(product.price_unit + DateUtils2.formatDecimal(product.product_price));
            viewHolder.tvPriceOld.setVisibility(View.GONE);

        }
        // For store products this overrides the price text. Equal discount and original prices
        // show product_price plainly; otherwise the discount is shown, with 原价： plus the original
        // price and the edit-price tag. Non-store rows always hide both.
        if (product.belong_to_store == 1) {


            if (product.product_discount_price == product.original_product_price) {
                viewHolder.tvPrice.setTextColor(Color.parseColor("#333333"));
                viewHolder.tvPrice.setText(product.price_unit + DateUtils2.formatDecimal(product.product_price));
                viewHolder.tvPriceOld.setVisibility(View.GONE);
                viewHolder.tvEditPrice.setVisibility(View.GONE);
            } else {
                viewHolder.tvPriceOld.setVisibility(View.VISIBLE);
                viewHolder.tvPrice.setText(product.price_unit + DateUtils2.formatDecimal(product.product_discount_price));
                viewHolder.tvPriceOld.setText("原价：" + product.price_unit + DateUtils2.formatDecimal(product.original_product_price));
                viewHolder.tvEditPrice.setVisibility(View.VISIBLE);

            }

        } else {
            viewHolder.tvPriceOld.setVisibility(View.GONE);
            viewHolder.tvEditPrice.setVisibility(View.GONE);
        }
        // The total uses product_price, not the discount: amount 3 at price 10 gives 共, then the
        // unit, then the formatted 30.
        double price = product.amount * product.product_price;
        viewHolder.tvAll.setText("共" + product.price_unit + DateUtils2.formatDecimal(price));
        // Any fraction of amount is dropped, so 2.5 shows as x2.
        viewHolder.tvCount.setText("x" + (int) product.amount);
        if (TextUtils.isEmpty(product.special_requirements)) {
            viewHolder.tvTeshu.setVisibility(View.GONE);
        } else {
            viewHolder.tvTeshu.setVisibility(View.VISIBLE);
            viewHolder.tvTeshu.setText(product.special_requirements);
        }
        viewHolder.tvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteClick(i);
                }
            }
        });
        viewHolder.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEditClick(i);
                }
            }
        });
        // Store products open the product detail screen by id; others open the image viewer over
        // all images from index 0.
        viewHolder.ivImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (product.belong_to_store == 1) {
                    ProductDetailActivity.start(context, product.product_id);
                } else {
                    RecommendImageDetailActivity.startWithUrls(context, 0, product.product_image_url);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return products.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_proposition)
        TextView tvProposition;
        @BindView(R.id.tv_del)
        TextView tvDel;
        @BindView(R.id.iv_img)
        ImageView ivImg;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_price)
        TextView tvPrice;
        @BindView(R.id.tv_count)
        TextView tvCount;
        @BindView(R.id.tv_teshu)
        TextView tvTeshu;
        @BindView(R.id.tv_edit)
        TextView tvEdit;
        @BindView(R.id.iv_cu)
        ImageView ivCu;
        @BindView(R.id.tv_price_old)
        TextView tvPriceOld;
        @BindView(R.id.iv_pu)
        ImageView ivPu;
        @BindView(R.id.tv_all)
        TextView tvAll;
        @BindView(R.id.tv_editPrice)
        TextView tvEditPrice;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * Both callbacks receive the row position captured when the row was bound.
     */
    public interface ProductActionListener {
        void onDeleteClick(int i);

        void onEditClick(int i);
    }

    /**
     * Null until setListener is called; delete and edit taps are ignored while it is null.
     */
    private ProductActionListener listener;

    public void setListener(ProductActionListener listener) {
        this.listener = listener;
    }
}
