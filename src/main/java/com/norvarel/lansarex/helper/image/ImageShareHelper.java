package com.norvarel.lansarex.helper.image;

import android.content.Context;
import android.content.Intent;

import com.lansarex.image.ImageShareCallback;
import com.norvarel.lansarex.ui.activity.ContactActivity;
import com.norvarel.lansarex.ui.activity.factory.FactoryWebViewActivity;
import com.norvarel.lansarex.utils.api.ActionKeys;

import java.io.File;

/**
 * What the image viewer (com.lansarex.image) asks of the app, handed in at start: the login check
 * before it sends or opens anything, the page of a picture's price link, and sending the shown
 * picture to a friend (the friend list in share mode, which sends it as an IM image).
 */
public class ImageShareHelper implements ImageShareCallback {

    private final Context context;

    public ImageShareHelper(Context context) {
        this.context = context;
    }

    @Override
    public boolean isLoggedIn() {
        return LoginHelper.checkLoggedIn(context);
    }

    @Override
    public void shareUrl(String url) {
        Intent intent = FactoryWebViewActivity.createIntent(context, url, "", ActionKeys.skipToNoStatusWebviewAction);
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void shareFile(File file) {
        ContactActivity.startSelectMode(context, file);
    }
}
