/*
 * Stand-in for Qiyu's UnicornImageLoader (com.qiyukf.unicorn.api.UnicornImageLoader), which is not
 * served: the image loader the app hands to the customer-service UI.
 */
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface UnicornImageLoader {
    Bitmap loadImageSync(String uri, int width, int height);

    void loadImage(String uri, int width, int height, ImageLoaderListener listener);
}
