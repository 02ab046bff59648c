package com.norvarel.photopicker.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads an image (URL or local path) as a full-size Bitmap with Glide, for saving it.
 */
public class BitmapLoader {

    public static void load(Context context, final String url, final ImageLoadCallbacks.ImageLoadListener listener) {
        Glide.with(context.getApplicationContext()).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // A copy, so the listener may recycle it without touching Glide's cached bitmap.
                Bitmap.Config config = resource.getConfig() != null ? resource.getConfig() : Bitmap.Config.ARGB_8888;
                Bitmap copy = resource.copy(config, false);
                if (copy == null) {
                    listener.onLoadFailed(url);
                } else {
                    listener.onLoadSuccess(url, copy);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                listener.onLoadFailed(url);
            }
        });
    }
}
