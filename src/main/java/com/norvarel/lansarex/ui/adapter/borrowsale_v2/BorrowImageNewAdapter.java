/*
 * Shows detail images whose sizes and URLs are already in imageInfos, so each bind sets the
 * ImageView height from the stored value and starts a Glide load with a placeholder, without any
 * size request. The row count comes from imageInfos, while taps open the detail screen over the
 * separate imageUrls list at the same position, so the two are expected to line up by index.
 */
package com.norvarel.lansarex.ui.adapter.borrowsale_v2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.QiniuImage;
import com.lansarex.image.ui.ImageDetailActivity;

import java.util.List;

/**
 * 详情介绍图片适配器，图片高度取自已获取的图片信息
 */
public class BorrowImageNewAdapter extends RecyclerView.Adapter<BorrowImageNewAdapter.ViewHolder> {

    private Context context;
    private SparseArray<QiniuImage> imageInfos;
    private List<String> imageUrls;
    private String detailKey;


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createImageHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindImageHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null imageInfos gives an empty list instead of a NullPointerException.
        return imageInfos == null ? 0 : imageInfos.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv)
        public ImageView iv;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public ViewHolder createImageHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_detail_image, parent, false);
        return new ViewHolder(view);
    }

    public void bindImageHolder(final ViewHolder holder, final int position) {

        // Entries are read by a key equal to the position, so keys are expected to run from 0 to
        // size-1; a position with no entry skips sizing and loading.
        if (imageInfos.get(position) != null) {

            ViewGroup.LayoutParams params = holder.iv.getLayoutParams();
            // The stored height is applied as pixels, without scaling.
            params.height = imageInfos.get(position).height;
            holder.iv.setLayoutParams(params);

            Glide.with(context)
                    .load(imageInfos.get(position).url)
                    .apply(new RequestOptions().placeholder(R.drawable.picture_null_icon))
                    .into(holder.iv);
        }

        holder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no URLs, the tap does nothing.
                if (imageUrls != null && imageUrls.size() > 0) {
                    ImageDetailActivity.startWithExtra(context, position, imageUrls, 0, detailKey);
                }
            }
        });
    }
}
