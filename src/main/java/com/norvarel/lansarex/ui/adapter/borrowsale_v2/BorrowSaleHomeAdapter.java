/*
 * Binds home-list product items into one of two item layouts chosen by compactMode. Each row shows
 * the title, the formatted price unit, the sold count, a 333x333 slimmed first image,
 * selling-point tags, sale pricing and a sold-out overlay. Taps on the content area open the
 * product detail for the item's product and region ids. Views come from the holder's lookup cache,
 * and each branch sets its views both on and off, because holders are reused for other items.
 */
package com.norvarel.lansarex.ui.adapter.borrowsale_v2;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.net.bean.borrow_v2.BorrowHomeTab;
import com.norvarel.lansarex.ui.activity.borrowsale.detail.BorrowProductDetailActivity;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.custom.flexBoxTag.CommonStringTagAdapter;
import com.norvarel.lansarex.ui.custom.flexBoxTag.base.FlexBoxTagLayout;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.lansarex.common.util.widget.FilterBadgeHelper;

import java.util.List;

/**
 * 首页列表布局适配器
 */
public class BorrowSaleHomeAdapter extends BaseRecyclerViewAdapter<BorrowHomeTab.ProductListBean.ResultBean, BaseRecyclerViewAdapter.RecyclerViewHolder> {

    /**
     * Drives both the layout id returned by getLayoutId and the tag-area height in bindItem.
     */
    private boolean compactMode = false;
    private Context context;
    /**
     * These public view fields are overwritten on every bind, so they only ever point at the most
     * recently bound row's views.
     */
    public TextView tvTitle, tvUnit, tvPrice, tvOldPrice, tvPromotion, tvSale, tvRemain;
    public ImageView ivImage;
    public RelativeLayout rlSoldOut;
    public View llContent;
    public FlexBoxTagLayout flexTagLayout;


    public BorrowSaleHomeAdapter(RecyclerView recyclerView, List<BorrowHomeTab.ProductListBean.ResultBean> resultBeans, Context context) {
        super(recyclerView, resultBeans);
        this.context = context;
    }


    public boolean isCompactMode() {
        return this.compactMode;
    }

    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
    }

    @Override
    public int getLayoutId() {
        return compactMode ? R.layout.item_borrow_v2_main_tab_v : R.layout.item_borrow_v2_main_tab;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final BorrowHomeTab.ProductListBean.ResultBean item, final int position) {


        tvTitle = (TextView) holder.findViewCached(R.id.tv_title);
        tvUnit = (TextView) holder.findViewCached(R.id.tv_unit);
        tvSale = (TextView) holder.findViewCached(R.id.tv_sale);
        llContent = holder.findViewCached(R.id.ll_content);
        ivImage = (ImageView) holder.findViewCached(R.id.iv);
        flexTagLayout = (FlexBoxTagLayout) holder.findViewCached(R.id.tags);
        tvRemain = (TextView) holder.findViewCached(R.id.tv_remain);
        tvOldPrice = (TextView) holder.findViewCached(R.id.tv_old_price);
        tvPromotion = (TextView) holder.findViewCached(R.id.tv_temai);
        tvPrice = (TextView) holder.findViewCached(R.id.tv_price);
        rlSoldOut = (RelativeLayout) holder.findViewCached(R.id.rl_soldout);

        tvTitle.setText(item.product_title);
        tvUnit.setText(FilterBadgeHelper.formatPriceUnit(item.product_price_unit));

        String saleString = "已售" + String.valueOf(item.sold_amount) + "件";
        tvSale.setText(saleString);

        // Loads only the first image URL, so product_image_url must hold at least one entry or
        // get(0) throws.
        ImageHelper.loadSlimImage(context, ivImage, item.product_image_url.get(0),333, 333, true, 0);

        llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BorrowProductDetailActivity.launch(context, item.product_id, item.region_id);
            }
        });


        // An empty selling-point list hides the tag area; product_usp is expected to be non-null.
        if (item.product_usp.size() == 0) {
            flexTagLayout.setVisibility(View.GONE);
        } else {
            flexTagLayout.setVisibility(View.VISIBLE);
            if (compactMode) {
                int line = 3;
                int rowBetween = 4;
                // Compact rows reserve three tag lines plus three 4dp gaps, 3*16dp + 3*4dp = 60dp
                // in total, with each part converted to pixels separately.
                flexTagLayout.getLayoutParams().height = ScreenUtils.dp2px(context, 16.0F) * line + ScreenUtils.dp2px(context, rowBetween) * (line);
            } else {
                // Regular rows reserve a single 20dp tag line.
                int height = 20;
                flexTagLayout.getLayoutParams().height = ScreenUtils.dp2px(context, height);
            }
            // A fresh tag adapter is made on each bind, because the tags differ from item to item.
            CommonStringTagAdapter tagAdapter = new CommonStringTagAdapter(context, item.product_usp);
            flexTagLayout.setAdapter(tagAdapter);
        }

        // Sale items show the remaining stock, the struck-through regular price prefixed with the
        // raw unit string, the promotion badge and the sale price; other items hide those three
        // and show the regular price.
        if (item.is_sale_product == 1) {

            tvRemain.setVisibility(View.VISIBLE);
            String remainString = "仅剩" + item.inventory + "件";
            tvRemain.setText(remainString);

            tvOldPrice.setVisibility(View.VISIBLE);
            String oldPriceString = item.product_price_unit + item.product_price;
            // OR-ing keeps the paint's other flags; the flag stays set when the holder is reused,
            // but the view is hidden for non-sale items.
            tvOldPrice.getPaint().setFlags(tvOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            tvOldPrice.setText(oldPriceString);

            tvPromotion.setVisibility(View.VISIBLE);
            String priceString = String.valueOf(item.sale_product_price);
            tvPrice.setText(priceString);

        } else {
            tvRemain.setVisibility(View.GONE);
            tvOldPrice.setVisibility(View.GONE);
            tvPromotion.setVisibility(View.GONE);
            String priceString = String.valueOf(item.product_price);
            tvPrice.setText(priceString);
        }

        // Set in both branches so a recycled row never keeps another item's sold-out overlay.
        if (item.is_stock_out == 1) {
            rlSoldOut.setVisibility(View.VISIBLE);
        } else {
            rlSoldOut.setVisibility(View.GONE);
        }

    }
}
