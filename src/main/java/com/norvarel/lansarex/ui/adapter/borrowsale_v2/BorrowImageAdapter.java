/*
 * Shows a list of images at full screen width, with each row's height matching its image's aspect
 * ratio. Binding a row first requests the image's size from its URL plus "?imageInfo", tagged
 * "image" plus the position. Gson parses the response into a QiniuImage, the row height is set
 * from it, then Glide loads a width-limited variant and imageLoadCallback is told. Positions
 * stored as view tags let late responses for recycled holders be dropped, and cancelImageRequests
 * cancels pending size requests by the same tags.
 */
package com.norvarel.lansarex.ui.adapter.borrowsale_v2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.QiniuImage;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.lansarex.image.ui.ImageDetailActivity;
import com.lzy.okgo.callback.AbsCallback;

import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class BorrowImageAdapter extends RecyclerView.Adapter<BorrowImageAdapter.ViewHolder> {

    private Context context;
    private List<String> imageUrls;
    /**
     * Running sum of computed heights from every size response, including responses whose row was
     * since rebound; nothing in this class resets it.
     */
    private int totalHeight;
    private Gson gson;
    private ImageLoadCallback imageLoadCallback;
    private String detailKey;

    /**
     * Called after a row's height is set and its image load has started, so once for each row that
     * gets that far.
     */
    public interface ImageLoadCallback {
        void onImagesLoaded();
    }

    public BorrowImageAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.gson = new Gson();
    }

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
        return imageUrls.size();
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

        // Display URL built from the original URL plus a query that carries the screen width in
        // pixels, e.g. 1080 on a 1080-pixel-wide screen.
        final String imageUrl = imageUrls.get(position)  + "?imageslim|imageView2/2/w/" + ScreenUtils.getScreenWidth(context) + "/";
        String imageInfoUrl = imageUrls.get(position) + "?imageInfo";
        // Marks which position this holder now shows, so the async callback can compare against
        // it.
        holder.itemView.setTag(R.id.iv, position);
        // 先取图片尺寸，按屏幕宽度等比设置高度后再加载
        HttpRequests.getWithTag("image" + position, imageInfoUrl, (Map) null, new AbsCallback<QiniuImage>() {
            @Override
            public QiniuImage convertSuccess(Response response) throws Exception {
                QiniuImage info = null;
                try {
                    // A read or parse failure is rethrown, so the request reports an error
                    // instead of passing null to onSuccess.
                    String responseString = response.body().string();
                    response.close();
                    info = gson.fromJson(responseString, QiniuImage.class);
                } catch (Exception e) {
                    throw e;
                }
                return info;
            }

            @Override
            public void onSuccess(QiniuImage qiniuImage, Call call, Response response) {
                try {
                    // Computed in double and scaled to screen width: a 1080-pixel screen and an
                    // 800x600 image give 1080*600/800 = 810, which is truncated to int when
                    // applied.
                    double imageHeight = (double) ScreenUtils.getScreenWidth(context) * qiniuImage.height / qiniuImage.width;
                    totalHeight += imageHeight;
                    // The holder was rebound to another position while the request ran, so its
                    // view is left alone and only the running total changes.
                    if (!Integer.valueOf(position).equals(holder.itemView.getTag(R.id.iv))) {
                        return;
                    }
                    ViewGroup.LayoutParams params = holder.iv.getLayoutParams();
                    params.height = (int) imageHeight;
                    holder.iv.setLayoutParams(params);
                    Glide.with(context)
                            .load(imageUrl)
                            .into(holder.iv);
                    // Exceptions anywhere in this block are caught and only printed, so a failed
                    // row keeps its previous height and image.
                    imageLoadCallback.onImagesLoaded();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        holder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the detail screen at this row's position over the unmodified URL list, not
                // the width-limited display URLs.
                ImageDetailActivity.startWithExtra(context, position, imageUrls, 0, detailKey);
            }
        });

    }

    /**
     * Cancels by the tags "image0" up to "image" plus size-1, so it only reaches requests for
     * positions within the current list.
     */
    public void cancelImageRequests() {
        for (int i = 0; i < imageUrls.size(); i++) {
            HttpRequests.cancel("image" + i);
        }
    }

}
