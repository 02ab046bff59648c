/*
 * Shows factory products as rounded thumbnail images that open the product's detail page when
 * tapped. Each bind builds a 333 by 333 thumbnail URL from the product's default image id and
 * loads it through the app's ImageLoader into the row's single ImageView.
 */
package com.norvarel.lansarex.ui.adapter.factory;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.net.bean.factory.FactoryDetailData;
import com.norvarel.lansarex.ui.activity.deal.product.ProductDetailActivity;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.utils.glide.ImageLoader;

import java.util.ArrayList;

public class FactoryProImgRvAdapter extends BaseRecyclerViewAdapter<FactoryDetailData.FactoryProItemsData, BaseRecyclerViewAdapter.RecyclerViewHolder> {
    /**
     * Reassigned on every bind, so it holds the last bound row's view.
     */
    private ImageView imageView; // 图片 View

    public FactoryProImgRvAdapter(RecyclerView recyclerView, ArrayList<FactoryDetailData.FactoryProItemsData> datas) {
        super(recyclerView, datas);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final FactoryDetailData.FactoryProItemsData data, int position) {
        imageView = holder.findViewCached(R.id.item_factory_pro_img);

        if (data != null) {
            // 产品图片
            String url = ImageHelper.buildThumbnailUrl(data.image_default_id, 333, 333, true);
            // Placeholder and error use the same drawable, so a failed load looks the same as one
            // still loading. DiskCacheStrategy.DATA keeps the fetched source data in Glide's disk
            // cache.
            ImageLoader.with(context)
                    .placeholder(R.drawable.picture_null_icon)
                    .error(R.drawable.picture_null_icon)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .load(url)
                    .circleCrop()
                    .radius(4)
                    .into(imageView)
                    .start();

            // 点击监听
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The product is identified by item_id, not by the image id used for the
                    // thumbnail.
                    ProductDetailActivity.start(context, data.item_id);
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_factory_pro_img;
    }
}
