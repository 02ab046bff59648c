/*
 * Shows product images as square tiles sized from the screen width. Each image is loaded through
 * Glide after its host is rewritten by ImageHelper.replaceCdnHost, and a price is shown only on
 * the first tile when it is a product. Tapping a tile reports a behaviour record built from
 * extendDetail, then opens RecommendImageDetailActivity with the full list, the tapped position
 * and extendDetail's watermark settings. extendDetail is dereferenced on every bind with a
 * non-empty image URL and on every tap, so it must not be null.
 */
package com.norvarel.lansarex.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.BehaviourHelper;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.net.bean.FactoryProductBean;
import com.norvarel.lansarex.net.bean.OptionRecord;
import com.norvarel.lansarex.net.bean.extend.MoreExtendListDetailData;
import com.norvarel.lansarex.ui.activity.recommend.RecommendImageDetailActivity;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ScreenUtils;

import java.util.List;

/**
 * The recommend image list adapter.
 */
public class RecommendImageAdapter extends BaseAdapter {
    private Context context;
    private MoreExtendListDetailData extendDetail;

    // The image list
    private List<FactoryProductBean> beans;

    public RecommendImageAdapter(Context context, List<FactoryProductBean> beans, MoreExtendListDetailData extendDetail) {
        this.context = context;
        this.beans = beans;
        this.extendDetail = extendDetail;
    }

    @Override
    public int getCount() {
        return beans == null ? 0 : beans.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getItemId, this returns the real bean. For a null list or an out-of-range
        // position it throws, as List.get does.
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FactoryProductBean bean = beans.get(position);
        RecommendImageViewHolder holder;

        if (convertView == null) {
            holder = new RecommendImageViewHolder();
            convertView = View.inflate(context, R.layout.item_recommend_image, null);

            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);

            convertView.setTag(holder);
        } else {
            holder = (RecommendImageViewHolder) convertView.getTag();
        }

        // Set the image layout width and height.
        holder.imageView.getLayoutParams().width = (int) (ScreenUtils.getScreenWidth(context) * 0.308);
        holder.imageView.getLayoutParams().height = (int) (ScreenUtils.getScreenWidth(context) * 0.308);

        // Set the data.
        final String imageUrl = bean.image_url;
        // An empty or null URL shows the fallback icon without starting a load.
        if (TextUtils.isEmpty(imageUrl)) {
            holder.imageView.setImageResource(R.drawable.picture_null_icon);
        } else {
            String replaceImageUrl = imageUrl;
            // The image processing parameters are appended only when extendDetail.id is non-zero.
            // The host replacement runs on every non-empty URL either way.
            if (extendDetail.id != 0) {
                replaceImageUrl = imageUrl + "?imageView2/1/w/333/h/333/format/webp/interlace/1";
            }
            replaceImageUrl = ImageHelper.replaceCdnHost(replaceImageUrl);

            com.bumptech.glide.request.transition.DrawableCrossFadeFactory transitionFactory =
                    new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();

            // Glide shows the fallback icon while loading and on error. The request is tied to the
            // image view, so a recycled tile's earlier load gives way to the new one.
            Glide.with(context)
                    .load(replaceImageUrl)
                    .apply(new com.bumptech.glide.request.RequestOptions()
                            .dontAnimate()
                            .error(R.drawable.picture_null_icon)
                            .placeholder(R.drawable.picture_null_icon))
                    .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(transitionFactory))
                    .into(holder.imageView);
        }

        // The price appears only at position 0 and only if that bean's product_id is positive.
        // Every other tile hides it, which also clears a price left on a recycled view.
        if (bean.product_id > 0 && position == 0) {
            // Product
            holder.priceText.setVisibility(View.VISIBLE);
            holder.priceText.setText(bean.amount);
        } else {
            holder.priceText.setVisibility(View.GONE);
        }

        // position and beans are captured so that the detail screen opens at the tapped index in
        // the same list.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Click on the action to report the data statistics
                LogUtils.printLong("sample", "asdasd");
                BehaviourHelper.reportRecord(OptionRecord.createPostRecord(extendDetail.id, extendDetail.post_thumb_url));

                // To jump to image details.
                RecommendImageDetailActivity.startWithWatermark(context, position,
                        beans, extendDetail.watermark_switch, extendDetail.water_name);
            }
        });

        return convertView;
    }

    /**
     * The view holder, put the initialized components in a holder class
     */
    public class RecommendImageViewHolder {
        // The image list imageView control holder
        public ImageView imageView;

        // The amount
        private TextView priceText;
    }
}
