package com.norvarel.photopicker.imageloader;

import android.graphics.Bitmap;

/**
 * Callbacks of {@link BitmapLoader}.
 */
public interface ImageLoadCallbacks {

    interface ImageLoadListener {
        /** The bitmap belongs to the listener, which may recycle it. */
        void onLoadSuccess(String url, Bitmap bitmap);

        void onLoadFailed(String url);
    }
}
