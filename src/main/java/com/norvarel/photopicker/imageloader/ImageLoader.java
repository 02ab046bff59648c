package com.norvarel.photopicker.imageloader;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * Image loading for the picker screens, done by Glide.
 */
public class ImageLoader {

    /** Told when an image has been shown. */
    public interface DisplayCallback {
        void onSuccess(ImageView imageView, String path);
    }

    /**
     * Shows the image at path (local file or URL) in imageView, decoded at most width x height
     * (values of 0 or less keep the view's size).
     */
    public static void display(Activity activity, final ImageView imageView, final String path, int loadingResId, int failResId,
                         int width, int height, final DisplayCallback callback) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        RequestOptions options = new RequestOptions().placeholder(loadingResId).error(failResId).dontAnimate();
        if (width > 0 && height > 0) {
            options = options.override(width, height);
        }
        Glide.with(activity).load(path).apply(options).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                           boolean isFirstResource) {
                if (callback != null) {
                    callback.onSuccess(imageView, path);
                }
                return false;
            }
        }).into(imageView);
    }
}
