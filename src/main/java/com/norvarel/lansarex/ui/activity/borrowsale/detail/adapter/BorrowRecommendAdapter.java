/*
 * Binds each recommended product of a sale detail into a card showing its title, a price and its
 * first image, and opens that product's detail screen when the card is tapped. getLayoutId names
 * the row layout and bindItem fills one row, looking its views up through the holder's
 * findViewCached.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.detail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.net.bean.borrowsale.SaleDetail;
import com.norvarel.lansarex.ui.activity.borrowsale.detail.BorrowProductDetailActivity;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;

import java.util.List;

public class BorrowRecommendAdapter extends BaseRecyclerViewAdapter<SaleDetail.ProductRecommendBean.ResultBean,BaseRecyclerViewAdapter.RecyclerViewHolder> {

    public BorrowRecommendAdapter(RecyclerView recyclerView, List<SaleDetail.ProductRecommendBean.ResultBean> items) {
        super(recyclerView, items);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_product_detail_recommend;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final SaleDetail.ProductRecommendBean.ResultBean item, int i) {
        TextView tvName = (TextView) holder.findViewCached(R.id.tv_name);
        TextView tvTag = (TextView) holder.findViewCached(R.id.tv_tag);
        TextView tvXQ = (TextView) holder.findViewCached(R.id.tv_xq);
        TextView tvPrice = (TextView) holder.findViewCached(R.id.tv_price);
        ImageView iv = (ImageView) holder.findViewCached(R.id.iv_img);
        LinearLayout llZh = (LinearLayout) holder.findViewCached(R.id.ll_content);

        tvName.setText(item.product_title);
        // Both tvTag and tvXQ are hidden for every recommendation, so only title, price and image
        // show.
        tvTag.setVisibility(View.GONE);
        tvXQ.setVisibility(View.GONE);
        // A price of 0 shows an inquiry label instead of a figure; any other value is shown as the
        // raw number after a ￥ sign.
        if(item.product_price==0){
            tvPrice.setText("询价");
        }else {
            tvPrice.setText("￥"+item.product_price);
        }

        // Only the first URL is loaded, at 333 by 333; with a null or empty list the image view is
        // not touched, so a reused row keeps whatever it showed before.
        if(item.product_image_url!=null&&item.product_image_url.size()>0){
            ImageHelper.loadSlimImage(context, iv, item.product_image_url.get(0), 333, 333, true, 0);
        }
        llZh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the product id and its warehouse region id are passed to the detail launch.
                BorrowProductDetailActivity.launch(context, item.product_id, item.warehouse_region_id);
            }
        });
    }
}
