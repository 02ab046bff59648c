/*
 * Lists hot-selling products with title, price, unit, first image and a sales progress bar. A
 * sold-out product gets a grey price and a sold-out badge. bindItem shows "未知" for an empty title
 * or price and "¥" for an empty unit, then passes sold_out, inventory and sold_amount to
 * SaleProgressView. Taps on the stock view and on the whole row both report the same product to an
 * OnHotSaleItemClickListener set through setOnHotSaleItemClickListener, so the host decides what
 * happens.
 */
package com.norvarel.lansarex.ui.adapter.borrowsale;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleHomeData;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.custom.progress.SaleProgressView;

import java.util.ArrayList;

/**
 * 功能描述：热销产品列表适配器
 */

public class HotSaleProListRvAdapter extends BaseRecyclerViewAdapter<BorrowSaleHomeData.HotSellProductDetailData,
        BaseRecyclerViewAdapter.RecyclerViewHolder> {


    private LinearLayout contentLayout;
    private ImageView image;
    private ImageView soldOutImage;
    private TextView titleView, priceView, unitView, stockView;
    private SaleProgressView progressView;
    /**
     * Read at tap time, so it can be set before or after the list is bound; while it is null, taps
     * do nothing.
     */
    private OnHotSaleItemClickListener listener;

    public HotSaleProListRvAdapter(RecyclerView recyclerView, ArrayList<BorrowSaleHomeData.HotSellProductDetailData> list) {
        super(recyclerView, list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_hot_sale_pro;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final BorrowSaleHomeData.HotSellProductDetailData product, int position) {
        contentLayout = holder.findViewCached(R.id.hot_pro_ll_content);
        image = holder.findViewCached(R.id.hot_pro_iv_img);
        titleView = holder.findViewCached(R.id.hot_pro_tv_title);
        priceView = holder.findViewCached(R.id.hot_pro_tv_price);
        unitView = holder.findViewCached(R.id.hot_pro_tv_unit);
        stockView = holder.findViewCached(R.id.hot_pro_tv_stock);
        soldOutImage = holder.findViewCached(R.id.hot_pro_iv_sell_out);
        progressView = holder.findViewCached(R.id.hot_pro_sale_pg);

        if (product != null) {
            String product_title = product.product_title; //标题
            String product_price = product.product_price; //价格
            String product_price_unit = product.product_price_unit; //单位
            ArrayList<String> product_image_url = product.product_image_url; //图片地址

            //是否售罄，0：未售罄
            int sold_out = product.sold_out;
            // 库存
            int inventory = product.inventory;
            //已售出的数量
            int sold_amount = product.sold_amount;
            titleView.setText(TextUtils.isEmpty(product_title) ? "未知" : product_title);
            priceView.setText(TextUtils.isEmpty(product_price) ? "未知" : product_price);
            unitView.setText(TextUtils.isEmpty(product_price_unit) ? "¥" : product_price_unit);

            // Only the first URL is used; a null or empty list passes an empty string instead.
            ImageHelper.loadSlimImage(context, image, product_image_url != null
                            && product_image_url.size() != 0 ? product_image_url.get(0) : "",
                    300, 300, true, 0);

            //赋值进度条的数据
            progressView.setProgressData(sold_out, inventory, sold_amount);

            // Any nonzero sold_out counts as sold out. Both branches set the two visibilities and
            // both text colors, so a recycled row coming from the other state is fully
            // overwritten.
            if (sold_out == 0) {
                //未售罄
                stockView.setVisibility(View.VISIBLE);
                soldOutImage.setVisibility(View.GONE);
                priceView.setTextColor(context.getResources().getColor(R.color.text_color_red1));
                unitView.setTextColor(context.getResources().getColor(R.color.text_color_red1));
            } else {
                //已售罄
                stockView.setVisibility(View.GONE);
                soldOutImage.setVisibility(View.VISIBLE);
                priceView.setTextColor(context.getResources().getColor(R.color.text_color_999999));
                unitView.setTextColor(context.getResources().getColor(R.color.text_color_999999));
            }


            //跳转逻辑
            stockView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转产品详情
                    if (listener != null) {
                        listener.onItemClick(product);
                    }
                }
            });

            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转产品详情
                    if (listener != null) {
                        listener.onItemClick(product);
                    }
                }
            });
        }
    }


    /**
     * 设置监听回调
     */
    public void setOnHotSaleItemClickListener(OnHotSaleItemClickListener listener) {
        this.listener = listener;

    }

    /**
     * 接口回调处理逻辑
     */
    public interface OnHotSaleItemClickListener {
        /**
         * Receives the bound product object itself, so the host can read any of its fields.
         */
        void onItemClick(BorrowSaleHomeData.HotSellProductDetailData product);
    }
}
