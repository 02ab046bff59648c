/*
 * Builds resize and format query strings onto image URLs, rewrites one legacy host to a new HTTPS
 * host, and loads the result into an ImageView with Glide using a cross-fade. Each loader composes
 * its URL, passes it through `replaceCdnHost`, and then picks the placeholder. A value of 0
 * selects the shared default drawable, and any other value is used as the resource id.
 * `buildThumbnailUrl` returns exactly the string `loadSlimImage` would load, without loading it.
 */
package com.norvarel.lansarex.helper.image;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.norvarel.lansarex.R;

public class ImageHelper {

    /**
     * 加载图片
     *
     * @param url               需拼接的图片路径
     * @param width             需拼接的宽度
     * @param height            需拼接的高度
     * @param showWebp          显示为 webp 格式
     * @param placeHolderResID  默认显示图
     */
    public static void loadImage(Context context, ImageView imageView, String url, int width, int height, boolean showWebp, int placeHolderResID) {
        // The query is appended with no check on the URL. For example, width 200, height 100 and
        // `showWebp` true give url + "?imageView2/2/w/200/h/100/format/webp/interlace/1".
        String mWebUrl = url + "?imageView2/2/w/" + width + "/h/" + height;

        if (showWebp) {
            mWebUrl = mWebUrl + "/format/webp/interlace/1";
        }
        // The host is rewritten after the query is built; `replaceCdnHost` only changes the host
        // prefix, so the query stays intact.
        mWebUrl = replaceCdnHost(mWebUrl);

        // 0 serves as "no placeholder given", which Android resource ids never use, and falls back
        // to `picture_null_icon`.
        if (placeHolderResID == 0) {
            Glide.with(context).load(mWebUrl)
                    .apply(new RequestOptions().placeholder(R.drawable.picture_null_icon))
                    .transition(new DrawableTransitionOptions().crossFade())
                    .into(imageView);
        } else {
            Glide.with(context).load(mWebUrl)
                    .transition(new DrawableTransitionOptions().crossFade())
                    .apply(new RequestOptions().placeholder(placeHolderResID))
                    .into(imageView);
        }
    }

    /**
     * 加载精简图片
     *
     * @param url               需拼接的图片路径
     * @param width             需拼接的宽度
     * @param height            需拼接的高度
     * @param showWebp          显示为 webp 格式
     * @param placeHolderResID  默认显示图
     */
    public static void loadSlimImage(Context context, ImageView imageView, String url, int width, int height, boolean showWebp, int placeHolderResID) {
        // Only URLs starting with "http" get the query, so local paths and empty strings are
        // loaded unchanged. For example, width 80 and height 80 add
        // "?imageslim|imageView2/1/w/80/h/80".
        String mWebUrl = url;
        if (!TextUtils.isEmpty(url) && url.startsWith("http"))
            mWebUrl = url + "?imageslim|imageView2/1/w/" + width + "/h/" + height;

        // The same "http" check guards the webp suffix, so `showWebp` has no effect on non-http
        // URLs.
        if (showWebp && !TextUtils.isEmpty(mWebUrl) && mWebUrl.startsWith("http"))
            mWebUrl = mWebUrl + "/format/webp/interlace/1";
        mWebUrl = replaceCdnHost(mWebUrl);

        if (placeHolderResID == 0) {
            Glide.with(context).load(mWebUrl)
                    .transition(new DrawableTransitionOptions().crossFade())
                    .apply(new RequestOptions().placeholder(R.drawable.picture_null_icon))
                    .into(imageView);
        } else {
            Glide.with(context).load(mWebUrl)
                    .transition(new DrawableTransitionOptions().crossFade())
                    .apply(new RequestOptions().placeholder(placeHolderResID))
                    .into(imageView);
        }

    }

    /**
     * 构建缩略图 URL
     */
    public static String buildThumbnailUrl(String url, int width, int height, boolean showWebp) {
        // Same composition as `loadSlimImage`, which keeps thumbnails built here consistent with
        // what that loader fetches.
        String mWebUrl = url;
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            mWebUrl = url + "?imageslim|imageView2/1/w/" + width + "/h/" + height;
        }
        if (showWebp && !TextUtils.isEmpty(mWebUrl) && mWebUrl.startsWith("http")) {
            mWebUrl = mWebUrl + "/format/webp/interlace/1";
        }
        return replaceCdnHost(mWebUrl);
    }

    /**
     * 加载 PNG 图片
     */
    public static void loadPngImage(Context context, ImageView imageView, String url, boolean showWebp, int placeHolderResID) {
        // When `showWebp` is true and the URL starts with "http", the query requests PNG format.
        // In every other case, including empty or non-http URLs, the short "?imageslim" query is
        // still appended.
        String mWebUrl = showWebp && !TextUtils.isEmpty(url) && url.startsWith("http")
                ? url + "?imageslim|imageView2/1/format/png/interlace/1"
                : url + "?imageslim";
        mWebUrl = replaceCdnHost(mWebUrl);

        if (placeHolderResID == 0) {
            Glide.with(context).load(mWebUrl)
                    .transition(new DrawableTransitionOptions().crossFade())
                    .apply(new RequestOptions().placeholder(R.drawable.picture_null_icon))
                    .into(imageView);
        } else {
            Glide.with(context).load(mWebUrl)
                    .transition(new DrawableTransitionOptions().crossFade())
                    .apply(new RequestOptions().placeholder(placeHolderResID))
                    .into(imageView);
        }
    }

    /**
     * 将旧 CDN 域名替换为新的图片域名
     */
    public static String replaceCdnHost(String url) {
        if (!TextUtils.isEmpty(url) && url.contains("old-cdn.example")) {
            return url.replace("http://old-cdn.example", "https://images.example");
        }
        return url;
    }
}
