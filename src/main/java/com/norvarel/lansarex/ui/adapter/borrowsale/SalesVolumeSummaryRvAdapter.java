/*
 * Shows sold-order summary rows with a product image, title, creation time and price. Tapping a
 * row opens the stock detail screen for its order. bindItem looks up the views, sets the click
 * listener first, and then fills in the texts and image.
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
import com.norvarel.lansarex.net.bean.borrowsale.SalesVolumeSummaryData;
import com.norvarel.lansarex.ui.activity.borrowsale.stock.StockDetailActivity;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 汇总页面适配器
 */

public class SalesVolumeSummaryRvAdapter extends BaseRecyclerViewAdapter<SalesVolumeSummaryData.BsSalesOrderDetailData, BaseRecyclerViewAdapter.RecyclerViewHolder> {

    private ImageView       imageView;
    private TextView        descView; //简单描述
    private TextView        dateView;
    private TextView        summaryView;
    private LinearLayout    contentLayout;

    public SalesVolumeSummaryRvAdapter(RecyclerView recyclerView, ArrayList<SalesVolumeSummaryData.BsSalesOrderDetailData> data) {
        super(recyclerView, data);
    }

    /**
     * Returns the base class's dataList field itself, typed as this adapter's item list.
     */
    @Override
    public List<SalesVolumeSummaryData.BsSalesOrderDetailData> getData() {
        return dataList;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_sold_order_list;
    }

    @Override
    public void bindItem(BaseRecyclerViewAdapter.RecyclerViewHolder holder, final SalesVolumeSummaryData.BsSalesOrderDetailData item, int position) {
        imageView = (ImageView) holder.findViewCached(R.id.item_record_iv_img);
        descView = (TextView) holder.findViewCached(R.id.item_record_tv_desc);
        dateView = (TextView) holder.findViewCached(R.id.item_record_tv_date);
        summaryView = (TextView) holder.findViewCached(R.id.item_record_tv_summary);
        contentLayout = (LinearLayout) holder.findViewCached(R.id.ll_content);

        // Returning on a null item skips both the listener and the texts, so the row keeps what it
        // showed before.
        if (item == null) {
            return;
        }
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes 1 as the second argument; the trade record list passes 0 to the same
                // screen.
                StockDetailActivity.launch(context, item.order_id, 1);
            }
        });
        String order_id = item.order_id;
        String additional_info = item.additional_info;
        String create_time = item.create_time;
        String product_title = item.product_title;
        String price = item.price;
        /* 图片处理 */
        ImageHelper.loadSlimImage(context, imageView, item.product_image_url, 333, 333, true, 0);
        descView.setText(TextUtils.isEmpty(product_title) ? "未知" : product_title);
        dateView.setText(TextUtils.isEmpty(create_time) ? "未知" : create_time);
        // A missing title or time shows the placeholder text, and a missing price shows 0.
        summaryView.setText(TextUtils.isEmpty(price) ? "0" : price);


    }
}
