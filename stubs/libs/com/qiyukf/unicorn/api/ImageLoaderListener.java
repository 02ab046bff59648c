/*
 * Stand-in for Qiyu's ImageLoaderListener (com.qiyukf.unicorn.api.ImageLoaderListener), which is
 * not served.
 */
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface ImageLoaderListener {
    void onLoadComplete(Bitmap bitmap);

    void onLoadFailed(Throwable e);
}
