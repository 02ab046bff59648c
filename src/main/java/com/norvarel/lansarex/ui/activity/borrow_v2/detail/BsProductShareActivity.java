/*
 * Shows a share card for one product passed in through the launching intent. onCreate reads the
 * product data, finds the views, wires the listeners and then fills the card. The status view
 * starts in loading and ends in content when the data has a product base, or in empty when it does
 * not. The product image is loaded at screen width and then made square by a one-shot layout
 * listener, while clicks are routed through onClick by view id.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.net.bean.borrow_v2.detail.BorrowSaleDetail;
import com.norvarel.lansarex.ui.activity.borrow_v2.detail.sellingpoint.SellingPointTagAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.custom.contacts.CircleImageView;
import com.norvarel.lansarex.ui.custom.flexBoxTag.base.FlexBoxTagLayout;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.utils.ScreenUtils;

import java.util.List;

public class BsProductShareActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Product data taken from the intent extra and read only by showProductInfo.
     */
    private BorrowSaleDetail.Data saleData;
    private MultipleStatusView statusView;
    private ImageView closeButton;
    private LinearLayout contentView;
    private ImageView productImage;
    private CircleImageView headImage;
    private TextView nameText;
    private TextView tipText;
    private TextView titleText;
    private FlexBoxTagLayout tagLayout;
    private ImageView qrCodeImage;
    private TextView priceText;
    private ImageView wxButton;
    private ImageView wxMomentsButton;
    private ImageView downloadButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bs_pro_share);

        // The intent must carry this extra, because showProductInfo reads saleData.product_base
        // without a null check.
        saleData = (BorrowSaleDetail.Data) getIntent().getSerializableExtra("extra_skip_data");

        // The views must be found before listeners are set and data is shown, because both steps
        // use the fields assigned here.
        findViews();

        setListeners();

        showProductInfo();
    }

    /**
     * Looks up all views and shows the loading state, which stays until showProductInfo switches
     * to content or empty.
     */
    private void findViews() {
        statusView = (MultipleStatusView) findViewTyped(R.id.pro_share_status_view);

        closeButton = (ImageView) findViewTyped(R.id.pro_share_iv_close);
        contentView = (LinearLayout) findViewTyped(R.id.content_view);

        productImage = (ImageView) findViewTyped(R.id.pro_share_iv_proImg);
        headImage = (CircleImageView) findViewTyped(R.id.pro_share_iv_headImg);
        nameText = (TextView) findViewTyped(R.id.pro_share_tv_name);
        tipText = (TextView) findViewTyped(R.id.pro_share_tv_tip);
        titleText = (TextView) findViewTyped(R.id.pro_share_tv_proTitle);
        tagLayout = (FlexBoxTagLayout) findViewTyped(R.id.pro_share_tag_layout);
        qrCodeImage = (ImageView) findViewTyped(R.id.pro_share_iv_qrCode);
        priceText = (TextView) findViewTyped(R.id.pro_share_tv_price);

        wxButton = (ImageView) findViewTyped(R.id.pro_share_iv_wx);
        wxMomentsButton = (ImageView) findViewTyped(R.id.pro_share_iv_wx_moments);
        downloadButton = (ImageView) findViewTyped(R.id.pro_share_iv_download);

        statusView.showLoading();
    }

    /**
     * Fills the card from saleData.product_base. A null product base leaves every view unfilled
     * and switches the status view to empty.
     */
    private void showProductInfo() {

        BorrowSaleDetail.ProductBase product_base = saleData.product_base;
        if(product_base != null){
            List<String> product_image_url = product_base.product_image_url;
            // Only the first image URL is shown, and a null or empty list leaves the image view as
            // laid out. Both the width and the height passed are the screen width, which matches
            // the square shape set in setListeners.
            if(product_image_url != null && product_image_url.size()!=0){
                ImageHelper.loadImage(this,productImage,product_image_url.get(0), ScreenUtils.getScreenWidth(),ScreenUtils.getScreenWidth(),true,0);
            }

            // A null or empty title falls back to a fixed placeholder text.
            titleText.setText(TextUtils.isEmpty(product_base.product_title)?"未知":product_base.product_title);

            List<String> product_usp = product_base.product_usp;
            if(product_usp == null || product_usp.size() == 0){
                // INVISIBLE, unlike GONE, keeps the tag row's space, so the views below do not
                // shift when there are no selling points.
                tagLayout.setVisibility(View.INVISIBLE);
            }else{
                tagLayout.setVisibility(View.VISIBLE);
                // The adapter turns each selling-point string into one tag.
                SellingPointTagAdapter mAdapter = new SellingPointTagAdapter(this,product_usp);
                tagLayout.setAdapter(mAdapter);
            }

            String qr_code = product_base.qr_code;
            ImageHelper.loadPngImage(this,qrCodeImage,qr_code,true,0);

            // Content is shown as soon as the load calls return.
            statusView.showContent();
        }else{
            statusView.showEmpty();
        }

    }


    private void setListeners() {

        // Keeps the product image square once its width is known
        productImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The cast assumes the image's parent is a LinearLayout. If the params are null,
                // the resize is skipped but the listener is still removed.
                LinearLayout.LayoutParams imgLayoutParams = (LinearLayout.LayoutParams) productImage.getLayoutParams();
                if (imgLayoutParams != null) {
                    // The height is set to the measured width, so a 1080 px wide image becomes
                    // 1080 px tall.
                    imgLayoutParams.height = productImage.getWidth();
                    productImage.setLayoutParams(imgLayoutParams);
                }
                // Removing the listener after the first pass stops the resize from running again
                // on every later layout pass, each of which the setLayoutParams call can trigger.
                productImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        closeButton.setOnClickListener(this);
        wxMomentsButton.setOnClickListener(this);
        wxButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Close goes through onBackPressed, the same path as the back key.
        switch (v.getId()){
            case R.id.pro_share_iv_close:
                onBackPressed();
                break;
        }
    }

}
