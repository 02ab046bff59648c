/*
 * Callback that ImageLoaderListener2 reports to; returning true stops Glide's own handling of the
 * result.
 */
package com.norvarel.lansarex.utils.glide;

public interface ResourceCallback<RESOURCE> {
    boolean onLoadFailed(Exception e);

    boolean onResourceReady(RESOURCE resource, int width, int height);
}
