/*
 * Shows products that are in stock and can be listed: image, name, up to two SKU attributes, SKU
 * stock, cloud stock and an optional warning. A tapped row opens BorrowProductDetailActivity.
 * bindItem first resets the attribute views and removes the click listener, then fills values from
 * BorrowSaleStockingDetailData. The SKU image, stock count, attributes and tap target are set only
 * when sku_info is non-null, so a row without it stays unclickable with its attributes hidden.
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
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleStockingData;
import com.norvarel.lansarex.ui.activity.borrowsale.detail.BorrowProductDetailActivity;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：有货上架适配器
 */

public class BsStockingRvAdapter extends BaseRecyclerViewAdapter<
        BorrowSaleStockingData.BorrowSaleStockingDetailData, BaseRecyclerViewAdapter.RecyclerViewHolder> {


    private ImageView image;
    private TextView nameView, colorView, sizeView, numView, cloudNumView, tipView;
    private LinearLayout contentLayout;

    public BsStockingRvAdapter(RecyclerView recyclerView, ArrayList<BorrowSaleStockingData.BorrowSaleStockingDetailData> list) {
        super(recyclerView, list);
    }

    /**
     * Returns the inherited dataList field itself, the same list the adapter binds from.
     */
    @Override
    public List<BorrowSaleStockingData.BorrowSaleStockingDetailData> getData() {
        return dataList;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_bs_stocking;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final BorrowSaleStockingData.BorrowSaleStockingDetailData data, int position) {

        contentLayout = holder.findViewCached(R.id.item_stocking_ll_content);
        image = holder.findViewCached(R.id.item_stocking_iv_image);
        nameView = holder.findViewCached(R.id.item_stocking_tv_name);
        colorView = holder.findViewCached(R.id.item_stocking_tv_color);
        sizeView = holder.findViewCached(R.id.item_stocking_tv_size);
        numView = holder.findViewCached(R.id.item_stocking_tv_num);
        cloudNumView = holder.findViewCached(R.id.item_stocking_tv_cloud_num);
        tipView = holder.findViewCached(R.id.item_stocking_tv_tip);

        // Reset before filling so a recycled row keeps no attributes or click action from the
        // product it showed before. colorView goes INVISIBLE and keeps its space, while sizeView
        // goes GONE.
        colorView.setVisibility(View.INVISIBLE);
        sizeView.setVisibility(View.GONE);
        contentLayout.setOnClickListener(null);

        if (data != null) {
            String product_title = data.product_title;
            BorrowSaleStockingData.StockingSkuInfo sku_info = data.sku_info;
            String product_id = data.product_id;
            String product_image_url = data.product_image_url;
            String warn = data.warn;


            // A non-empty warn shows the warning line; otherwise the line is removed from the
            // layout.
            if (!TextUtils.isEmpty(warn)) {
                tipView.setVisibility(View.VISIBLE);
                tipView.setText(warn);
            } else {
                tipView.setVisibility(View.GONE);
            }

            // The product image loads first; a non-empty SKU image, loaded further down into the
            // same view, replaces it.
            ImageHelper.loadSlimImage(context, image, product_image_url, 333,
                    333, true, 0);
            // For example, a repository_product_num of 12 shows "云库存: 12".
            cloudNumView.setText("云库存: " + data.repository_product_num);
            nameView.setText(product_title);


            if (sku_info != null) {
                //sku的信息
                ArrayList<BorrowSaleStockingData.DimensionDetailData> dimension_list = sku_info.dimension_list;
                String product_sku_image_url = sku_info.product_sku_image_url;
                final String warehouseRegionId = sku_info.warehouse_region_id;

                if (!TextUtils.isEmpty(product_sku_image_url)) {
                    ImageHelper.loadSlimImage(context, image, product_sku_image_url, 333,
                            333, true, 0);
                }

                numView.setText("库存: " + sku_info.inventory);

                // A null or empty dimension list leaves colorView invisible and sizeView gone, as
                // set by the reset above.
                if (dimension_list != null && dimension_list.size() > 0) {

                    // A single attribute fills only the left view; for example, [Color: Red] shows
                    // "Color: Red" and leaves sizeView gone.
                    if (dimension_list.size() == 1) {
                        //只有一个的属性，就显示左边
                        BorrowSaleStockingData.DimensionDetailData detailData = dimension_list.get(0);
                        if (detailData != null) {
                            colorView.setText(detailData.sku_name + ": " + detailData.sku_value);
                            colorView.setVisibility(View.VISIBLE);
                            sizeView.setVisibility(View.GONE);
                        }
                    } else {
                        // Only indexes 0 and 1 are displayed: with [Color: Red, Size: L, Material:
                        // Oak], the third entry is skipped. A null entry leaves its view in the
                        // reset state.
                        for (int i = 0; i < dimension_list.size(); i++) {
                            //显示前两个属性
                            BorrowSaleStockingData.DimensionDetailData detailData = dimension_list.get(i);
                            if (detailData != null) {
                                String text = detailData.sku_name + ": " + detailData.sku_value;
                                if (i == 0) {
                                    colorView.setText(text);
                                    colorView.setVisibility(View.VISIBLE);
                                } else if (i == 1) {
                                    sizeView.setText(text);
                                    sizeView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                } else {
                    //没有尺寸信息，隐藏尺寸
                    sizeView.setVisibility(View.GONE);
                }

                // The launch reads data.product_id at tap time and uses the warehouse region
                // captured from this bind's sku_info.
                contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转到详情
                        BorrowProductDetailActivity.launch(context, data.product_id, warehouseRegionId);
                    }
                });

            }
        }
    }
}
