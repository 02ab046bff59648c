package com.norvarel.lansarex.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.norvarel.lansarex.ui.activity.borrow_v2.detail.QRCodeActivity;

/**
 * A product's QR code poster: the same centred window as the borrow-sale QRCodeActivity, showing
 * the product name above the QR code image.
 */
public class CodePriviewActivity extends QRCodeActivity {

    public static void start(Activity activity, String productName, String qrCodeUrl, int productId) {
        open(activity, productName, qrCodeUrl);
    }

    public static void start(Activity activity, String productName, String qrCodeUrl, String productId, String regionId) {
        open(activity, productName, qrCodeUrl);
    }

    private static void open(Activity activity, String productName, String qrCodeUrl) {
        Intent intent = new Intent(activity, CodePriviewActivity.class);
        intent.putExtra("productName", productName);
        intent.putExtra("qrCode", qrCodeUrl);
        activity.startActivity(intent);
    }
}
