/*
 * Shows each image URL in the list as a thumbnail loaded with Glide, and a tap opens
 * RecommendImageDetailActivity with the tapped position and the whole URL list. Rows whose URL is
 * null get neither an image load nor a click handler.
 */
package com.norvarel.lansarex.ui.adapter.transaction;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.recommend.RecommendImageDetailActivity;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;

import java.util.List;

public class ImageListRvAdapter extends BaseRecyclerViewAdapter<String, BaseRecyclerViewAdapter.RecyclerViewHolder> {
    private ImageView imageView;

    public ImageListRvAdapter(RecyclerView recyclerView, List<String> imgUrls) {
        super(recyclerView, imgUrls);
    }


    @Override
    public void bindItem(RecyclerViewHolder recyclerViewHolder, final String imgUrl, final int position) {
        imageView = (ImageView) recyclerViewHolder.findViewCached(R.id.item_trading_pro_img);

        if (imgUrl != null) {
            try {
                // A 300 ms cross-fade, with cross-fading enabled, is applied as the image replaces
                // the picture_null_icon placeholder.
                com.bumptech.glide.request.transition.DrawableCrossFadeFactory options = new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();

                Glide.with(context)
                        .load(imgUrl)
                        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(options))
                        .apply(new RequestOptions().placeholder(R.drawable.picture_null_icon))
                        .into(imageView);
            } catch (Exception e) {
                // A failure while starting the load is only printed, and the click handler below
                // is still attached.
                e.printStackTrace();
            }

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passing dataList rather than a single URL lets the detail screen know every
                    // image and which one was tapped.
                    RecommendImageDetailActivity.startWithUrls(context, position, dataList);
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_trading_pro_img;
    }
}
