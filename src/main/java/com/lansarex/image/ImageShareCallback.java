/*
 * Callbacks the image viewer reaches through ImageLoader2: a login check that gates sharing, then
 * sharing a URL or a file.
 */
package com.lansarex.image;

import java.io.File;

public interface ImageShareCallback {
    boolean isLoggedIn();

    void shareUrl(String substring);

    void shareFile(File file);
}
