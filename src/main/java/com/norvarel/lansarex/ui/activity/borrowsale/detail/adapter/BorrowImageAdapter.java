/*
 * Shows a list of remote images, each sized to the screen width while keeping its aspect ratio.
 * For each bound row, bindImage asks the image host for the picture's size with the "?imageInfo"
 * query and parses the JSON into a QiniuImage. It then sets the row height, loads a width-scaled
 * variant with Glide and notifies the OnLoadedListener. Each size request is tagged
 * "image"+position so cancelRequests can abort them, and a position tag on the row view lets a
 * late response detect that the row was rebound. Tapping an image opens ImageDetailActivity.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.detail.adapter;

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

import okhttp3.Call;
import okhttp3.Response;

public class BorrowImageAdapter extends RecyclerView.Adapter {
    /**
     * Holds the caller's list itself rather than a copy, so changes to it are seen by getItemCount
     * and the next bind.
     */
    private List<String> imageUrls;

    private Context context;
    private BorrowImageAdapter.OnLoadedListener listener;

    private String sourceId;

    /**
     * Running sum of computed image heights in pixels; every successful size response adds its
     * height, including responses for rows since rebound and repeated binds of the same position.
     */
    private int totalHeight;
    private int scrollOffset = 0;

    public BorrowImageAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createImageHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImage((ViewHolder) holder,position);
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    public ViewHolder createImageHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_detail_image, parent, false);
        return new ViewHolder(view);
    }

    public void bindImage(final ViewHolder holder, final int position) {

        final String url =  imageUrls.get(position);
        // Records which position this row currently shows; a size response compares its own
        // position with this tag to discard results for a row that was rebound meanwhile.
        holder.itemView.setTag(R.id.iv, position);

        // Requests a slimmed copy scaled to the screen width, so a 1080-pixel-wide screen asks for
        // ".../w/1080/".
        final String slimUrl = url + "?imageslim|imageView2/2/w/" + ScreenUtils.getScreenWidth(context)+ "/";
        String imageInfoUrl = url + "?imageInfo";
        // fetch the image size first so the view height can follow the image's aspect ratio
        HttpRequests.getWithTag("image" + position, imageInfoUrl, null, new AbsCallback<QiniuImage>() {
            @Override
            public QiniuImage convertSuccess(Response response) throws Exception {
                return parseImageInfo(response);
            }

            @Override
            public void onSuccess(QiniuImage qiniuImage, Call call, Response response) {
                applyImageInfo(qiniuImage, call, response);
            }

            // Any read or parse error is rethrown, so the request reports an error.
            public QiniuImage parseImageInfo(Response response) throws Exception {
                QiniuImage info = null;
                try {
                    // The body is read once into a string before the response is closed, and only
                    // that string is parsed.
                    String json = response.body().string();
                    response.close();
                    Gson gson = new Gson();
                    info = gson.fromJson(json, QiniuImage.class);
                } catch (Exception e) {
                    throw e;
                }
                return info;
            }

            public void applyImageInfo(QiniuImage info, Call call, Response response) {
                try {
                    int width = ScreenUtils.getScreenWidth(context);
                    // Keeps the aspect ratio: on a 1080-pixel screen an 800x600 image gives
                    // 1080*600/800 = 810 pixels.
                    double height = (double) width * info.height / info.width;
                    totalHeight = (int) (totalHeight + height);
                    // If the holder now shows another position, the height has still been counted
                    // above but this view is left untouched.
                    if (!Integer.valueOf(position).equals(holder.itemView.getTag(R.id.iv))) {
                        return;
                    }

                    ViewGroup.LayoutParams layoutParams = holder.iv.getLayoutParams();
                    layoutParams.height = (int) height;
                    holder.iv.setLayoutParams(layoutParams);

                    // The load starts only after the height is set, so the image goes into a view
                    // already sized to its ratio.
                    Glide.with(context).load(slimUrl).into(holder.iv);
                    listener.onLoaded();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // The detail screen receives the whole URL list and the index of the tapped image.
        holder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开大图
                ImageDetailActivity.startWithExtra(context,position,imageUrls,0,sourceId);
            }
        });
    }


    public void setListener(OnLoadedListener listener) {
        this.listener = listener;
    }


    /**
     * Cancels by the same "image"+position tags bindImage uses, for every position in the current
     * list; a request tagged with a position at or beyond the current size is not cancelled.
     */
    public void cancelRequests() {
        for (int i = 0; i < imageUrls.size(); i++) {
            HttpRequests.cancel("image" + i);
        }
    }

    /**
     * Holds the single image view of an item_product_detail_image row, filled by the generated
     * binding when the holder is constructed.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv)
        public ImageView iv;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * Called per successful size response whose row still shows its position, after the height is
     * set and the image load has started.
     */
    public interface OnLoadedListener {
        void onLoaded();
    }
}
