/*
 * Fills a FrameLayout with the home banner. It inflates a banner view, loads
 * data.image.banner_url_new as a Bitmap with Glide and, once the bitmap is decoded, sizes the
 * ImageView to the screen width at the image's own aspect ratio. The whole FrameLayout opens
 * JiangpinMainActivity on click, and RepeatGuard, keyed on the layout's id, filters rapid repeat
 * taps. Each call adds one more child view without clearing the layout.
 */
package com.norvarel.lansarex.helper.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.jiangpin.JiangpinMainActivity;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleHomeDataOld;
import com.norvarel.lansarex.utils.RepeatGuard;
import com.norvarel.lansarex.utils.ScreenUtils;

public class HomeBannerHelper {

    /**
     * Three arrays of five view ids each, matched by index across imageViewIds, textViewIds and
     * layoutIds.
     */
    private static int[] imageViewIds = {
            R.id.bs_iv_pro_1, R.id.bs_iv_pro_2, R.id.bs_iv_pro_3,
            R.id.bs_iv_pro_4, R.id.bs_iv_pro_5
    };
    private static int[] textViewIds = {
            R.id.bs_tv_pro_1, R.id.bs_tv_pro_2, R.id.bs_tv_pro_3,
            R.id.bs_tv_pro_4, R.id.bs_tv_pro_5
    };
    /**
     * Public, unlike the other two arrays, so other classes can read these ids.
     */
    public static int[] layoutIds = {
            R.id.bs_ll_pro_1, R.id.bs_ll_pro_2, R.id.bs_ll_pro_3,
            R.id.bs_ll_pro_4, R.id.bs_ll_pro_5
    };

    public static void showBanner(final Context context, final FrameLayout layout, BorrowSaleHomeDataOld data) {
        // A null context does nothing; data and data.image must be non-null because they are read
        // without checks.
        if (context != null) {
            // 头部banner块展示
            View positionsView = null;
            positionsView = View.inflate(context, R.layout.fragment_home_borrow_imgae, null);
            final BorrowSaleHomeDataOld.BorrowSaleImageData borrowSaleImageData = data.image;
            final ImageView imageView = (ImageView) positionsView.findViewById(R.id.iv);
            Glide.with(context).asBitmap().load(borrowSaleImageData.banner_url_new).into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> glideAnimation) {
                    // Height follows the bitmap's aspect ratio: a 1000x500 image on a
                    // 1080-pixel-wide screen gives sy 0.5, so the view becomes 1080 by 540; the
                    // int casts truncate any fraction.
                    double width = resource.getWidth();
                    double height = resource.getHeight();
                    double sw = ScreenUtils.getScreenWidth(context);
                    // 计算缩放比例
                    double sy = height / width;
                    ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                    lp.height = (int) (sw * sy);
                    lp.width = (int) sw;
                    imageView.setLayoutParams(lp);
                    imageView.setImageBitmap(resource);
                }
            });
            if (positionsView != null) {
                // The view is added before the image arrives; its size is set later in
                // onResourceReady.
                layout.addView(positionsView);
                layout.setVisibility(View.VISIBLE);
            } else {
                layout.setVisibility(View.GONE);
            }
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The repeat check uses the FrameLayout's id, so it covers the whole banner
                    // area.
                    if (!RepeatGuard.isRapidRepeat(layout.getId())) {
                        JiangpinMainActivity.launch(context);
                    }
                }
            });
        }
    }

}
