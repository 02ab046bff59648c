/*
 * Shows a share sheet and shares a web page to WeChat through ShareSDK. Both showShareDialog
 * overloads only configure a ShareDialog and show it; what each entry does is left to the caller's
 * ShareListener. share works on its own: it fills a webpage ShareParams and passes it to the
 * friends or Moments platform.
 */
package com.norvarel.lansarex.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.custom.bottomDialog.ShareDialog;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * 分享：弹出分享面板，分享网页到微信好友或朋友圈
 */
public class ShareUtils {

    /**
     * @param showForward 是否显示站内转发一项
     */
    public static void showShareDialog(Context context, boolean showForward, ShareDialog.ShareListener listener) {
        ShareDialog dialog = new ShareDialog(context);
        dialog.setListener(listener);
        dialog.setForwardVisible(showForward);
        dialog.show();
    }

    public static void showShareDialog(Context context, String title, boolean showForward, ShareDialog.ShareListener listener) {
        // Same steps as the first overload, but this one also sets a title and the text of the
        // forward entry before show() is called.
        ShareDialog dialog = new ShareDialog(context);
        dialog.setListener(listener);
        dialog.setForwardVisible(showForward);
        dialog.setTitle(title);
        // the titled sheet forwards a product's pictures: its third entry downloads the product's materials
        dialog.setForwardText(R.string.download_source);
        dialog.show();
    }

    /**
     * 分享网页
     *
     * @param type     0 为微信好友，其他为朋友圈
     * @param iconRes  imageUrl为空时用作缩略图的本地图片，0 为不用
     * @param listener 可为null
     */
    public static void share(int type, Context context, String url, String title, String text, String imageUrl,
                             int iconRes, PlatformActionListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(title);
        sp.setText(text);
        sp.setUrl(url);
        // The remote image is preferred over the local one. With a non-empty imageUrl and a
        // nonzero iconRes, only imageUrl is used. With a null or empty imageUrl and iconRes 0, no
        // thumbnail is set.
        if (!TextUtils.isEmpty(imageUrl)) {
            sp.setImageUrl(imageUrl);
        } else if (iconRes != 0) {
            // decodeResource decodes the image on the calling thread, and it returns null if the
            // resource cannot be decoded as a bitmap.
            sp.setImageData(BitmapFactory.decodeResource(context.getResources(), iconRes));
        }
        // Only type 0 selects WeChat friends; any other value, such as 1 or -1, selects Moments.
        Platform platform = ShareSDK.getPlatform(type == 0 ? Wechat.NAME : WechatMoments.NAME);
        // A null listener is skipped, so this call attaches no callback.
        if (listener != null) {
            platform.setPlatformActionListener(listener);
        }
        platform.share(sp);
    }
}
