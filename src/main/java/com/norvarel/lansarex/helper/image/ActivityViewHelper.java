/*
 * Builds the home-page promotion block. It inflates a layout and fills a title image and six
 * product cells from a HomeActivityViewData, each cell holding an image, price, unit and
 * struck-through old price. Every tap on the title or a cell opens FactoryWebViewActivity with the
 * promotion URL. bindView is the only entry point, and the private setters look up views by id
 * inside the inflated view through five parallel id arrays indexed by product position. Images are
 * requested only after each ImageView has been laid out, so its measured size can be passed to
 * ImageHelper.
 */
package com.norvarel.lansarex.helper.image;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.main.HomeActivityViewData;
import com.norvarel.lansarex.ui.activity.factory.FactoryWebViewActivity;

import java.util.ArrayList;

public class ActivityViewHelper {

    /**
     * Values compared against data.display_layout; only layoutOne can lead to a visible block in
     * bindView.
     */
    public static int layoutOne = 1;
    public static int layoutTwo = 2;
    /**
     * The five id arrays are parallel: index i in each names a view of product cell i, so all must
     * keep six entries in the same order, matching the loop bound in bindProducts.
     */
    public static int[] productLayoutIds = new int[]{
            R.id.activity_ll_pro_1, R.id.activity_ll_pro_2, R.id.activity_ll_pro_3
            , R.id.activity_ll_pro_4, R.id.activity_ll_pro_5, R.id.activity_ll_pro_6
    };
    public static int[] productImageIds = new int[]{
            R.id.activity_iv_pro_1, R.id.activity_iv_pro_2, R.id.activity_iv_pro_3
            , R.id.activity_iv_pro_4, R.id.activity_iv_pro_5, R.id.activity_iv_pro_6
    };
    public static int[] priceIds = new int[]{
            R.id.activity_tv_price_1, R.id.activity_tv_price_2, R.id.activity_tv_price_3
            , R.id.activity_tv_price_4, R.id.activity_tv_price_5, R.id.activity_tv_price_6
    };
    public static int[] priceUnitIds = new int[]{
            R.id.activity_tv_price_unit_1, R.id.activity_tv_price_unit_2, R.id.activity_tv_price_unit_3
            , R.id.activity_tv_price_unit_4, R.id.activity_tv_price_unit_5, R.id.activity_tv_price_unit_6
    };
    public static int[] oldPriceIds = new int[]{
            R.id.activity_tv_price_old_1, R.id.activity_tv_price_old_2, R.id.activity_tv_price_old_3
            , R.id.activity_tv_price_old_4, R.id.activity_tv_price_old_5, R.id.activity_tv_price_old_6
    };

    /**
     * Shows parent only when display_layout equals layoutOne and the list holds at least six
     * products; a null or empty list, any other layout value, or five or fewer products hides it.
     * For example, layout 1 with 7 products shows the first 6, while layout 1 with 5 products
     * hides the block.
     */
    public static void bindView(final Context context, FrameLayout parent, final HomeActivityViewData data) {
        View view;
        if (layoutOne == data.display_layout) {
            view = View.inflate(context, R.layout.home_activity_view_1, null);
        } else {
            view = View.inflate(context, R.layout.home_activity_view_1, null);
        }
        loadProductImage(context, view, R.id.activity_iv_title, data.title_image);
        // The title tap carries product id -1, while each product cell passes its own product_id.
        bindClickToWebView(context, view, R.id.activity_iv_title, data.promotions_jumpurl, -1);
        ArrayList<HomeActivityViewData.PromotionProductData> showProducts = data.promotions_product_list;
        if (showProducts == null || showProducts.size() == 0) {
            parent.setVisibility(View.GONE);
            // Setting view to null routes the method to the hidden branch below, so the inflated
            // view is never attached to parent.
            view = null;
        } else if (layoutOne == data.display_layout && showProducts.size() >= 6) {
            bindProducts(context, view, showProducts, data.promotions_jumpurl);
        } else {
            //默认显示1模版  产品数不足6不现实
            parent.setVisibility(View.GONE);
            view = null;
        }
        if (view != null) {
            parent.addView(view);
            parent.setVisibility(View.VISIBLE);
        } else {
            parent.setVisibility(View.GONE);
        }
    }

    private static void bindProducts(final Context context, View view, final ArrayList<HomeActivityViewData.PromotionProductData> list, final String url) {
        // Reads exactly list indices 0 through 5; bindView calls this only with at least six
        // entries, and any further products are ignored.
        for (int i = 0; i < 6; i++) {
            HomeActivityViewData.PromotionProductData data = list.get(i);
            int imageId = productImageIds[i];
            loadProductImage(context, view, imageId, data.product_image_url);
            setAmount(view, priceIds[i], data.product_amount_show + "");
            setOldPrice(view, oldPriceIds[i], data.amount_old_show);
            // amount_unit goes into the unit view, and setPrice falls back to the currency sign
            // when it is empty.
            setPrice(view, priceUnitIds[i], data.amount_unit);
            bindClickToWebView(context, view, productLayoutIds[i], url, data.product_id);
        }
    }

    /**
     * Waits for the first global layout pass, because getWidth and getHeight return zero before
     * then. The listener removes itself after running, so each call requests the image only once.
     */
    private static void loadProductImage(final Context context, final View view, int imageId, final String imgUrl) {
        final ImageView productView = (ImageView) view.findViewById(imageId);
        productView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ImageHelper.loadImage(context, productView, imgUrl,
                        productView.getWidth(),
                        productView.getHeight(),
                        true, 0);
                productView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Null or empty text is replaced by the currency sign, so the unit view is never blank.
     */
    private static void setPrice(View view, int priceId, String priceStr) {
        String price = "¥";
        if (!TextUtils.isEmpty(priceStr)) {
            price = priceStr;
        }
        TextView priceView = (TextView) view.findViewById(priceId);
        priceView.setText(price);
    }

    /**
     * Shows the given text, or fixed default digits when it is null or empty.
     */
    private static void setAmount(View view, int priceId, String price) {
        String priceShow = "8888";
        if (!TextUtils.isEmpty(price)) {
            priceShow = price;
        }
        TextView priceView = (TextView) view.findViewById(priceId);
        priceView.setText(priceShow);
    }

    private static void setOldPrice(View view, int priceId, String price) {
        TextView priceView = (TextView) view.findViewById(priceId);
        // Strike-through is added to the existing paint flags, so the other flags on this paint
        // are kept.
        priceView.getPaint().setFlags(priceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Default old-price text, used when price is null or empty.
        String priceValue = "¥8888";
        if (!TextUtils.isEmpty(price)) {
            priceValue = price;
        }
        priceView.setText(priceValue);
    }


    /**
     * The listener captures context, url and productId at bind time, and those values are the ones
     * sent to FactoryWebViewActivity.start on every tap.
     */
    private static void bindClickToWebView(final Context context, View view, int id, final String url, final int productId) {
        view.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FactoryWebViewActivity.start(context, url, productId);
            }
        });
    }
}
