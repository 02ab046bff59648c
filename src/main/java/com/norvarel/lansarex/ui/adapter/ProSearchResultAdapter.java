/*
 * Binds search results that are either products or business posts, rendering their HTML text
 * fields and an optional price. bindItem clears each text view before setting it, so recycled rows
 * carry no stale text, and shows a price only for products. A row tap goes one of two ways. In
 * select mode, chosen through the three-argument constructor, it is handed to the listener.
 * Otherwise a product opens ProductDetailActivity when LoginHelper.checkLoggedIn returns true, and
 * any other result opens RecommendDetailActivity.
 */
package com.norvarel.lansarex.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.helper.image.LoginHelper;
import com.norvarel.lansarex.net.bean.ProductResult;
import com.norvarel.lansarex.ui.activity.deal.product.ProductDetailActivity;
import com.norvarel.lansarex.ui.activity.recommend.RecommendDetailActivity;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.utils.LogUtils;

import java.util.List;

/**
 * Description :商品结果的adapter
 */

public class ProSearchResultAdapter extends BaseRecyclerViewAdapter<ProductResult,BaseRecyclerViewAdapter.RecyclerViewHolder> {

    private ImageView imageView;
    private TextView titleView;
    private TextView priceView;
    private TextView tagView;
    private TextView contentView;
    private RelativeLayout rowLayout;

    private OnProResultClickListener listener;
    /**
     * Fixed at construction, and false for the two-argument constructor.
     */
    private boolean selectMode = false;

    @Override
    public int getLayoutId() {
        return R.layout.item_pro_search_result;
    }

    /**
     * 构造方法
     * @param recyclerView 其对应的RecyclerView
     * @param data         要显示的数据  
     */
    public ProSearchResultAdapter(RecyclerView recyclerView, List<ProductResult> data) {
        super(recyclerView, data);
    }

    public ProSearchResultAdapter(RecyclerView recyclerView, List<ProductResult> data, boolean selectMode) {
        super(recyclerView, data);
        this.selectMode = selectMode;
    }

    @Override
    public void bindItem(final RecyclerViewHolder holder, final ProductResult item, final int position) {
        imageView = holder.findViewCached(R.id.iv);
        titleView = holder.findViewCached(R.id.tv_title);
        tagView =holder.findViewCached(R.id.tv_tag);
        contentView =holder.findViewCached(R.id.tv_content);
        rowLayout = holder.findViewCached(R.id.rl_content);
        priceView = holder.findViewCached(R.id.tv_price);
        // The thumbnail is requested at 288 by 288 through ImageHelper.
        ImageHelper.loadSlimImage(context, imageView, item.post_thumb_url, 288, 288, true, 0);
        // Cleared first because a recycled row would otherwise keep the previous title when both
        // title fields are empty.
        titleView.setText("");
        if (!TextUtils.isEmpty(item.product_title)) {
            titleView.setText(Html.fromHtml(item.product_title));
        }
        // Checked after product_title, so a non-empty post_title wins when both are present.
        if(!TextUtils.isEmpty(item.post_title)) {
            titleView.setText(Html.fromHtml(item.post_title));
        }
        tagView.setText("");
        if (!TextUtils.isEmpty(item.combined_tag)) {
            // The tag is wrapped in hash marks, so a combined_tag of sofa shows as #sofa#. It
            // passes through Html.fromHtml like the other text.
            tagView.setText(Html.fromHtml("#" + item.combined_tag + "#"));
        }
        contentView.setText("");
        if (!TextUtils.isEmpty(item.post_contents)) {
            contentView.setText(Html.fromHtml(item.post_contents));
        }
        // A product_id above zero marks a product. The price is shown only then, and only when
        // post_price is non-empty.
        if(item.product_id>0){
            if (!TextUtils.isEmpty(item.post_price)) {//产品显示价格
                priceView.setVisibility(View.VISIBLE);
                priceView.setText(String.valueOf(item.post_price));
            } else {
                priceView.setVisibility(View.GONE);
            }
        }else{
            priceView.setVisibility(View.GONE);
        }

        rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In select mode a tap does nothing while the listener is null.
                if(selectMode){//如果是选择模式，点击item之后回调
                    if (listener != null) {
                        listener.onItemClick(item, position);
                    }
                } else {//如果是搜索结果，需要跳转
                    if (item.product_id > 0) {//商品
                        // The product page opens only when checkLoggedIn returns true. Otherwise
                        // the tap goes no further here.
                        if (LoginHelper.checkLoggedIn(context)) {
                            LogUtils.printLong("wang", "item.product_url:" + item.product_url);
                            ProductDetailActivity.start(context, item.product_id);
                        }
                    } else {//商机
                        // Non-product results are opened by their id rather than by product_id.
                        RecommendDetailActivity.startWithId(context,item.id);
                    }
                }
            }
        });

    }

    public void setOnProResultClickListener(OnProResultClickListener listener){
        this.listener = listener;
    }

    public interface  OnProResultClickListener{
        void onItemClick(ProductResult item,int position);
    }
}
