/*
 * Binds borrow-sale product records to tappable tiles showing the first image, the title, the
 * price with its unit, the sold count and the warehouse region. Each bind reads the tile's views
 * into the adapter's fields again. The click handler captures the record, so the listener receives
 * the tapped item; if no listener is set, a tap does nothing.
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
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleProResponseData;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;

import java.util.ArrayList;

/**
 * Borrow-sale product grid. Taps go to the listener set through setOnProClickListener.
 */
public class BorrowSaleProRvAdapter extends BaseRecyclerViewAdapter<BorrowSaleProResponseData.BorrowSaleProDetailData, BaseRecyclerViewAdapter.RecyclerViewHolder>{
    private ImageView productImage;
    private TextView titleView,priceView,unitView,soldNumView,locationView;
    private LinearLayout contentLayout;
    public BorrowSaleProRvAdapter(RecyclerView recyclerView, ArrayList<BorrowSaleProResponseData.BorrowSaleProDetailData> dataList) {
        super(recyclerView, dataList);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_borrow_sale_pro;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final BorrowSaleProResponseData.BorrowSaleProDetailData data, int position) {
        contentLayout = holder.findViewCached(R.id.sale_pro_ll_content);
        productImage = holder.findViewCached(R.id.sale_pro_image);
        titleView = holder.findViewCached(R.id.sale_pro_title);
        priceView = holder.findViewCached(R.id.sale_pro_tv_price);
        unitView = holder.findViewCached(R.id.sale_pro_tv_unit);
        soldNumView = holder.findViewCached(R.id.sale_pro_tv_sold_num);
        locationView =holder.findViewCached(R.id.sale_pro_tv_location);
        if (null != data){
            final ArrayList<String> proImgList = data.product_image_url;
            final String title = data.product_title;
            final String price = data.product_price;
            final String unit = data.product_price_unit;
            String location;
            // Only the first URL is loaded, at 555 by 555. With no images the drawable is cleared,
            // so a recycled tile does not keep the image of the item it showed before.
            if (proImgList != null && proImgList.size() != 0){
                ImageHelper.loadImage(context,productImage,proImgList.get(0),555,555,true,0);
            } else {
                productImage.setImageDrawable(null);
            }
            // An empty title falls back to a fixed text, and an empty unit falls back to the yuan
            // sign.
            titleView.setText(TextUtils.isEmpty(title)?"无描述信息":title);
            unitView.setText(TextUtils.isEmpty(unit)?"¥":unit);
            priceView.setText(price+"");
            // The sold count goes between a fixed prefix text and a fixed suffix text.
            soldNumView.setText("已售" + data.sold_amount + "件");
            location = data.warehouse_region_name;
            // A region name gets a fixed availability suffix. With no region, a fixed text
            // covering the whole region is shown instead.
            locationView.setText(TextUtils.isEmpty(location)?"中国大陆有货":location+"有货");
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null){
                        clickListener.onProClick(data);
                    }
                }
            });
        }
    }

    /**
     * Null until setOnProClickListener is called, and a later call replaces the earlier listener.
     */
    private OnProClickListener clickListener;
    public void setOnProClickListener(OnProClickListener listener){
        clickListener = listener;
    }
    public interface OnProClickListener{
        void onProClick(BorrowSaleProResponseData.BorrowSaleProDetailData proInfo);
    }
}
