/*
 * Shows a product name and a QR code image, both read from the starting intent, in a centred
 * window 80% of the screen wide and half its height. Glide loads the "qrCode" extra into the image
 * view and shows a placeholder drawable until the image arrives.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norvarel.lansarex.R;

public class QRCodeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_borrowsale_qrcode_v2);
        setupWindow();
        TextView productNameView = (TextView) findViewById(R.id.tv_product_name);
        ImageView qrCodeView = (ImageView) findViewById(R.id.iv_qrcode);
        Intent intent = getIntent();
        String qrCode = intent.getStringExtra("qrCode");
        productNameView.setText(intent.getStringExtra("productName"));

        Glide.with(this).load(qrCode).apply(new RequestOptions().placeholder(R.drawable.picture_null_icon)).into(qrCodeView);

    }

    /**
     * With a 1920 by 1080 display, the window becomes 960 pixels high and 864 wide.
     */
    private void setupWindow() {
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.height = (int) (d.getHeight() * 0.5);
        p.width = (int) (d.getWidth() * 0.8);
        getWindow().setAttributes(p);
        getWindow().setGravity(Gravity.CENTER);
    }

}
