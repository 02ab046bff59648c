package com.lansarex.image;

/**
 * Holds what the image module asks of the app: the share callback the detail screen uses for its
 * login check and its share actions, set by the app that hosts the module.
 */
public class ImageLoader2 {

    private static final ImageLoader2 instance = new ImageLoader2();

    private ImageShareCallback shareCallback;

    public static ImageLoader2 getInstance() {
        return instance;
    }

    public void setShareCallback(ImageShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    public ImageShareCallback getShareCallback() {
        return shareCallback;
    }
}
