/*
 * Adapts Glide to the Unicorn SDK's image-loader interface so the customer-service UI loads its
 * pictures through Glide. Only the asynchronous path works: loadImageSync always returns null, and
 * loadImage reports a decoded Bitmap or a failure through the SDK's listener.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.unicorn;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.UnicornImageLoader;

public class UnicornGlideImageLoader implements UnicornImageLoader {

    private Context appContext;

    public UnicornGlideImageLoader(Context context) {
        // The application context ties Glide requests to the application lifecycle rather than to
        // a caller's Activity.
        this.appContext = context.getApplicationContext();
    }

    // 只支持异步加载，同步方法返回 null
    @Nullable
    @Override
    public Bitmap loadImageSync(String uri, int width, int height) {
        return null;
    }

    @Override
    public void loadImage(String uri, int width, int height, final ImageLoaderListener listener) {
        int w = width;
        int h = height;
        // 任一尺寸无效时按原图尺寸加载
        if (width <= 0 || height <= 0) {
            // Glide reads Integer.MIN_VALUE as its original-size marker. For example, width 200
            // with height 0 sets both sides to original, not just the invalid one.
            w = Integer.MIN_VALUE;
            h = Integer.MIN_VALUE;
        }
        Glide.with(appContext)
                .asBitmap()
                .load(uri)
                .into(new SimpleTarget<Bitmap>(w, h) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (listener != null) {
                            listener.onLoadComplete(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // Glide's error drawable is not passed on; the listener gets a generic
                        // "image load error" exception with no cause attached.
                        super.onLoadFailed(errorDrawable);
                        if (listener != null) {
                            listener.onLoadFailed(new Exception("图片加载出错了"));
                        }
                    }
                });
    }

}
