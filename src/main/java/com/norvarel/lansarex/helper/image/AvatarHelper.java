/*
 * Renders user avatars and badges into ImageViews and IdentityImageViews. The image comes from one
 * of three sources. A URL containing "headimg" has its number used to pick a bundled image from
 * HeadImageUtils.headimgArray, and any other URL is loaded with Glide at 666×666 with a
 * placeholder. When the URL is empty, the numeric id is used as a one-based index into the same
 * array. The identity variants also toggle the small badge circle and install a click listener
 * that either enlarges the image or opens a user card screen.
 */
package com.norvarel.lansarex.helper.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norvarel.lansarex.NorvaRelApplication;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.ImageBrowserActivity;
import com.norvarel.lansarex.ui.activity.account.UserCardActivity;
import com.norvarel.lansarex.ui.activity.account.UserCardActivityNew;
import com.norvarel.lansarex.ui.custom.widget.avatar.IdentityImageView;
import com.norvarel.lansarex.utils.ToastUtils;
import com.netease.nim.uikit.custom.common.util.HeadImageUtils;

import java.util.ArrayList;
import java.util.List;

public class AvatarHelper {
    /**
     * Levels 1 to 3 show the matching icon; 0 and any other value hide the view.
     */
    public static void setFactoryLevelIcon(Context context, ImageView imageView, int level) {
        switch (level) {
            case 0:
                imageView.setVisibility(View.GONE);
                break;
            case 1:
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_factory_1year));
                break;
            case 2:
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_factory_2year));
                break;
            case 3:
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_factory_3year));
                break;
            default:
                imageView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Only a flags value of exactly 1 adds an entry to the list, which makes the small badge
     * visible. justImage is false, so a non-empty userId makes taps open UserCardActivityNew.
     */
    public static void setIdentityAvatar(final Context context, IdentityImageView identityImageView, int id, String imageUrl, int flags, final String userId) {
        List<String> userFlags = new ArrayList<>();
        if (flags == 1) {
            userFlags.add("asdasdas");
        }
        bindIdentityAvatar(context, identityImageView, id, imageUrl, userFlags, false, userId);
    }

    /**
     * Passes the badge list through unchanged and sets justImage with an empty userId, so taps
     * always take the enlarge path.
     */
    public static void setIdentityAvatarBadged(Context context, IdentityImageView identityImageView, int id, String imageUrl, List<String> badges) {
        bindIdentityAvatar(context, identityImageView, id, imageUrl, badges, true, "");
    }


    /**
     * The badge is visible whenever userFlags is non-empty; its contents are never read.
     */
    public static void bindIdentityAvatar(final Context context, final IdentityImageView identityImageView, final int id, final String imageUrl, final List<String> userFlags, final boolean justImage, final String userId) {
        if (!TextUtils.isEmpty(imageUrl)) {
            // With a non-empty URL but a null context no image is set, though the badge and click
            // listener below are still applied.
            if (context != null) {
                if (imageUrl.contains("headimg")) {
                    try {
                        // Takes the text between "headimg_" and the last dot as a one-based
                        // number: for ".../headimg_3.png" the substring is "3" and array index 2
                        // is shown.
                        String imageNum = imageUrl.substring(imageUrl.indexOf("headimg_") + 8, imageUrl.lastIndexOf("."));
                        int headImgId = Integer.valueOf(imageNum);
                        identityImageView.getBigCircleImageView().setImageResource(HeadImageUtils.headimgArray[headImgId - 1]);
                    } catch (Exception e) {
                        identityImageView.getBigCircleImageView().setImageResource(HeadImageUtils.headimgArray[0]);
                    }
                } else {
                    RequestOptions options = new RequestOptions()
                            .override(666, 666)
                            .placeholder(R.drawable.picture_null_icon);

                    // Glide is bound to the application context, so the request follows the
                    // application's lifecycle rather than that of the passed context.
                    Glide.with(NorvaRelApplication.getInstance().getApplicationContext())
                            .load(imageUrl)
                            .apply(options)
                            .into(identityImageView.getBigCircleImageView());
                }
            }
        } else {
            // id is one-based: id 1 shows index 0, and id 0 or any negative id also falls back to
            // index 0.
            int index = id - 1;
            if (index >= 0) {
                identityImageView.getBigCircleImageView().setImageResource(HeadImageUtils.headimgArray[index]);
            } else {
                identityImageView.getBigCircleImageView().setImageResource(HeadImageUtils.headimgArray[0]);
            }
        }
        if (userFlags == null || userFlags.size() <= 0) {
            identityImageView.getSmallCircleImageView().setVisibility(View.GONE);
        } else {
            identityImageView.getSmallCircleImageView().setVisibility(View.VISIBLE);
        }
        if (justImage || TextUtils.isEmpty(userId)) {
            identityImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty or "headimg" URL has no remote image to enlarge, so only a toast is
                    // shown.
                    if (TextUtils.isEmpty(imageUrl)) {
                        ToastUtils.show("当前头像不支持放大");
                        return;
                    }
                    if (imageUrl.contains("headimg")) {
                        ToastUtils.show("当前头像不支持放大");
                        return;
                    }
                    ArrayList<String> urlList = new ArrayList<String>();
                    urlList.add(imageUrl);
                    Intent intent = new Intent(context, ImageBrowserActivity.class);
                    intent.putStringArrayListExtra("image_urls", urlList);
                    // The cast that follows requires context to be an Activity, since
                    // overridePendingTransition is an Activity method.
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
        } else {
            identityImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserCardActivityNew.start(context, userId);
                }
            });
        }
    }

    /**
     * Uses the same image and enlarge-on-tap logic as bindIdentityAvatar. However, the badge shows
     * for any flag other than 0, and the profile tap opens UserCardActivity instead of
     * UserCardActivityNew.
     */
    public static void bindIdentityAvatarFlag(final Context context, final IdentityImageView identityImageView, final int id, final String imageUrl, final int flag, final boolean justImage, final String userId) {
        if (!TextUtils.isEmpty(imageUrl)) {
            if (context != null) {
                if (imageUrl.contains("headimg")) {
                    try {
                        String imageNum = imageUrl.substring(imageUrl.indexOf("headimg_") + 8, imageUrl.lastIndexOf("."));
                        int headImgId = Integer.valueOf(imageNum);
                        identityImageView.getBigCircleImageView().setImageResource(HeadImageUtils.headimgArray[headImgId - 1]);
                    } catch (Exception e) {
                        identityImageView.getBigCircleImageView().setImageResource(HeadImageUtils.headimgArray[0]);
                    }
                } else {
                    RequestOptions options = new RequestOptions()
                            .override(666, 666)
                            .placeholder(R.drawable.picture_null_icon);

                    Glide.with(NorvaRelApplication.getInstance().getApplicationContext())
                            .load(imageUrl)
                            .apply(options)
                            .into(identityImageView.getBigCircleImageView());
                }
            }
        } else {
            // Same one-based lookup as above: id 0 or less uses the first bundled image.
            int index = id - 1;
            if (index >= 0) {
                identityImageView.getBigCircleImageView().setImageResource(HeadImageUtils.headimgArray[index]);
            } else {
                identityImageView.getBigCircleImageView().setImageResource(HeadImageUtils.headimgArray[0]);
            }
        }
        if (flag == 0) {
            identityImageView.getSmallCircleImageView().setVisibility(View.GONE);
        } else {
            identityImageView.getSmallCircleImageView().setVisibility(View.VISIBLE);
        }
        if (justImage || TextUtils.isEmpty(userId)) {
            identityImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(imageUrl)) {
                        ToastUtils.show("当前头像不支持放大");
                        return;
                    }
                    if (imageUrl.contains("headimg")) {
                        ToastUtils.show("当前头像不支持放大");
                        return;
                    }
                    ArrayList<String> urlList = new ArrayList<String>();
                    urlList.add(imageUrl);
                    Intent intent = new Intent(context, ImageBrowserActivity.class);
                    intent.putStringArrayListExtra("image_urls", urlList);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
        } else {
            identityImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserCardActivity.start(context, userId);
                }
            });
        }
    }

    /**
     * Sets only the image, with no badge or click handling, and does not map "headimg" URLs to
     * bundled images. The URL first passes through ImageHelper.replaceCdnHost. Glide runs only on
     * the main thread with a non-null context; otherwise a non-empty URL leaves the view
     * unchanged.
     */
    public static void loadAvatar(Context context, ImageView imageView, int id, String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            if (com.bumptech.glide.util.Util.isOnMainThread() && context != null) {
                String avatarUrl = ImageHelper.replaceCdnHost(imageUrl);
                RequestOptions options = new RequestOptions()
                        .override(666, 666)
                        .placeholder(R.drawable.picture_null_icon);

                Glide.with(NorvaRelApplication.getInstance().getApplicationContext())
                        .load(avatarUrl)
                        .apply(options)
                        .into(imageView);
            }
        } else {
            int index = id - 1;
            if (index >= 0) {
                imageView.setImageResource(HeadImageUtils.headimgArray[index]);
            } else {
                imageView.setImageResource(HeadImageUtils.headimgArray[0]);
            }
        }
    }

}
