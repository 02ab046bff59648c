/*
 * Fills each row of a recommendation list with one BorrowSaleDetail.Recommend.Result. The base
 * adapter holds the list and calls bindItem for each position, using a holder built from
 * getLayoutId's layout. Binding sets the title, a price or the 询价 fallback, a sold-count label,
 * the first image and the selling-point tags. Image and tag views are reset when their data is
 * empty, so recycled rows show nothing stale. Tapping the row's content container passes the
 * item's product and region ids to BorrowSaleDetailActivity.start.
 */
package com.norvarel.lansarex.ui.adapter.borrowsale_v2;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.net.bean.borrow_v2.detail.BorrowSaleDetail;
import com.norvarel.lansarex.ui.activity.borrow_v2.detail.BorrowSaleDetailActivity;
import com.norvarel.lansarex.ui.activity.borrow_v2.widget.TagCloudView;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;

import java.util.List;

/**
 * 类说明：借卖 推荐列表适配器
 */
public class BorrowSaleRecommendAdapter extends BaseRecyclerViewAdapter<BorrowSaleDetail.Recommend.Result, BaseRecyclerViewAdapter.RecyclerViewHolder> {
    public BorrowSaleRecommendAdapter(RecyclerView recyclerView, List<BorrowSaleDetail.Recommend.Result> itemDatas) {
        super(recyclerView, itemDatas);
    }

    /**
     * Row layout for every item; it must contain all seven view ids looked up in bindItem, or the
     * casts there fail.
     */
    @Override
    public int getLayoutId() {
        return R.layout.item_borrowsale_detail_recommend;
    }

    /**
     * Called for each visible position; every view is set on both branches so a reused holder
     * never keeps the previous item's values.
     */
    @Override
    public void bindItem(RecyclerViewHolder viewHolder, final BorrowSaleDetail.Recommend.Result item, int position) {
        TextView nameView = (TextView) viewHolder.findViewCached(R.id.tv_name);
        TagCloudView tagCloudView = (TagCloudView) viewHolder.findViewCached(R.id.tcv_selling_points);//卖点
        TextView priceUnitView = (TextView) viewHolder.findViewCached(R.id.tv_price_unit);//价格单位
        TextView priceView = (TextView) viewHolder.findViewCached(R.id.tv_price);//价格
        ImageView imageView = (ImageView) viewHolder.findViewCached(R.id.iv_img);//图片
        TextView salesView = (TextView) viewHolder.findViewCached(R.id.tv_sold_amount);//销售量
        LinearLayout contentContainer = (LinearLayout) viewHolder.findViewCached(R.id.ll_content);

        nameView.setText(item.product_title);//名称

        // 价格为空，显示”询价“
        if (TextUtils.isEmpty(item.product_price)) {
            // The unit is cleared as well, so a recycled row does not show an old unit next to 询价;
            // TextUtils.isEmpty treats both null and "" as empty.
            priceUnitView.setText("");
            priceView.setText("询价");
        } else {
            priceUnitView.setText(item.product_price_unit);//价格单位
            priceView.setText(item.product_price);//价格
        }
        // Plain string concatenation, so a sold_amount of 12 becomes 已售12件.
        salesView.setText("已售" + item.sold_amount + "件");//销售量
        //显示图片
        if (item.product_image_url != null && item.product_image_url.size() > 0) {
            // Only the first URL in the list is loaded; the remaining arguments are fixed values
            // passed through to ImageHelper.
            ImageHelper.loadSlimImage(context, imageView, item.product_image_url.get(0), 333, 333, true, 0);
        } else {
            // Clearing the drawable keeps a recycled row from showing the image of the product it
            // held before.
            imageView.setImageDrawable(null);
        }
        //卖点显示
        if (item.product_usp != null && item.product_usp.size() > 0) {
            tagCloudView.setTags(item.product_usp);
            tagCloudView.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so a row without selling points takes no space for the
            // tag cloud.
            tagCloudView.setVisibility(View.GONE);
        }
        //点击事件
        contentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // item is final so the anonymous listener can read it; each bind replaces the
                // listener, so a reused row opens the product it currently shows.
                BorrowSaleDetailActivity.start(context, item.product_id, item.region_id);
            }
        });
    }
}
