/*
 * Shows the products of an order in a RecyclerView on the order-detail screen, one read-only row
 * per item. bindProduct fills each row in a fixed order: image, title, special requirements, count
 * and store badge. It then runs a promotion price pass, followed by a store-product pass that may
 * overwrite the price texts. Last come a stock label and an image click route. Because the later
 * pass runs last, the price text and old-price visibility of a store product come from it.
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
import com.norvarel.lansarex.helper.image.ShareHelper;
import com.norvarel.lansarex.net.bean.deal.OrderDetail;
import com.norvarel.lansarex.ui.activity.deal.product.ProductDetailActivity;
import com.norvarel.lansarex.ui.activity.recommend.RecommendImageDetailActivity;
import com.norvarel.lansarex.utils.DateUtils2;

import java.util.List;

/**
 * 订单产品适配器(订单详情)
 */

public class OrderProductDetailAdapter extends RecyclerView.Adapter<OrderProductDetailAdapter.ViewHolder> {

    private List<OrderDetail.ProductListItem> products;
    private Context context;


    public OrderProductDetailAdapter(Context context, List<OrderDetail.ProductListItem> products) {
        this.products = products;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }


    public ViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.deal_item_prodect_detail, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        bindProduct(viewHolder, i);
    }

    public void bindProduct(ViewHolder viewHolder, int i) {
        final OrderDetail.ProductListItem product = products.get(i);
        // Only the first image URL is shown, so every product needs a non-empty product_image_url
        // list or binding throws.
        ImageHelper.loadSlimImage(context, viewHolder.ivImg, product.product_image_url.get(0), 333, 333, true, 0);
        viewHolder.tvName.setText(product.product_title);
        if (TextUtils.isEmpty(product.special_requirements)) {
            viewHolder.tvSpecial.setVisibility(View.GONE);
        } else {
            viewHolder.tvSpecial.setVisibility(View.VISIBLE);
            viewHolder.tvSpecial.setText(product.special_requirements);
        }
        // The amount is cast to int, dropping any fraction, so 2.5 is shown as x2.
        viewHolder.tvCount.setText("x" + (int) product.amount);
        // Only a value of 0 hides the badge. The store pass below tests for exactly 1, so other
        // values show the badge without running that pass.
        if (product.belong_to_store == 0) {
            viewHolder.ivPu.setVisibility(View.GONE);
        } else {
            viewHolder.ivPu.setVisibility(View.VISIBLE);
        }
        // Promotion rows show the discount price in the highlight color, with the list price
        // struck through beside it. Any other value shows the list price in another color and
        // hides the old price.
        if (product.promotion == 1) {
            viewHolder.ivCu.setVisibility(View.VISIBLE);
            //促销价格
            viewHolder.tvPriceOld.setVisibility(View.VISIBLE);
            viewHolder.tvPrice.setText(product.price_unit + DateUtils2.formatDecimal(product.product_discount_price));
            viewHolder.tvPrice.setTextColor(Color.parseColor("#FF4F4F"));
            viewHolder.tvPriceOld.setText(product.price_unit + DateUtils2.formatDecimal(product.product_price));
            // OR-ing keeps the paint's existing flags and adds strike-through on top.
            viewHolder.tvPriceOld.getPaint().setFlags(viewHolder.tvPriceOld.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        } else {
            viewHolder.ivCu.setVisibility(View.GONE);
            viewHolder.tvPriceOld.setVisibility(View.GONE);
            viewHolder.tvPrice.setTextColor(Color.parseColor("#333333"));
            viewHolder.tvPrice.setText(product.price_unit + DateUtils2.formatDecimal(product.product_price));

        }
        // Runs after the promotion pass and overrides its price text for store products. Example:
        // discount 80 and original 100 shows 80 as the price, 100 after the 原价： prefix, and the
        // edit-price tag. Equal values show product_price with the old price and the tag hidden.
        if (product.belong_to_store == 1) {


            // Exact double equality, so the two prices must match bit for bit to count as
            // unedited.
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
            // Non-store rows keep the price texts from the promotion pass and only drop the
            // edit-price tag.
            viewHolder.tvEditPrice.setVisibility(View.GONE);
        }

        //库存多于购买数量为现货，否则为预定
        String tv = "";
        // Strictly greater: stock 5 for an order of 5 is labelled 预定, while stock 6 is 现货.
        if (product.product_inventory > product.amount) {
            tv = "现货";
        } else {
            tv = "预定";
        }
        viewHolder.tv_xianhuo.setText(tv);

        // Store products with a positive id open the product detail screen, and store products
        // without one open product_url through ShareHelper. All others open the image viewer over
        // all the product's images, starting at index 0.
        viewHolder.ivImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (product.belong_to_store == 1) {
                    if (product.product_id > 0) {
                        ProductDetailActivity.start(context, product.product_id);
                    } else {
                        ShareHelper.openWebUrlStripped(context, product.product_url);
                    }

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
        @BindView(R.id.iv_img)
        ImageView ivImg;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.iv_cu)
        ImageView ivCu;
        @BindView(R.id.tv_price)
        TextView tvPrice;
        @BindView(R.id.tv_price_old)
        TextView tvPriceOld;
        @BindView(R.id.tv_count)
        TextView tvCount;
        @BindView(R.id.iv_pu)
        ImageView ivPu;
        @BindView(R.id.tv_special)
        TextView tvSpecial;
        @BindView(R.id.tv_xianhuo)
        TextView  tv_xianhuo;
        @BindView(R.id.tv_editPrice)
        TextView  tvEditPrice;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
