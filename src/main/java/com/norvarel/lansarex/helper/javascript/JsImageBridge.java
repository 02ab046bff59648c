package com.norvarel.lansarex.helper.javascript;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.ui.activity.recommend.RecommendImageDetailActivity;

import java.util.List;

/**
 * JavaScript interface "ImageWebView" of the detail-image page built by ImageConstant.getImageH5:
 * tapping an image opens the image browser at that image.
 */
public class JsImageBridge {
    private Context context;

    public JsImageBridge(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void toNext(int index, String imageListJson) {
        List<String> images = new Gson().fromJson(imageListJson, new TypeToken<List<String>>() {
        }.getType());
        if (images != null && !images.isEmpty()) {
            RecommendImageDetailActivity.startWithUrls(context, index, images);
        }
    }
}
