package com.norvarel.lansarex.borrow;

import android.view.View;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.jiangpin.JiangpinMainActivity;
import com.norvarel.lansarex.ui.activity.borrow_v2.detail.BorrowSaleDetailActivity;
import com.norvarel.lansarex.ui.activity.borrow_v2.detail.QRCodeActivity;
import com.norvarel.lansarex.ui.activity.borrow_v2.detail.SkuSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 37: a borrow-sale product: its details, a SKU chosen with its own price, the QR poster. */
@RunWith(RobolectricTestRunner.class)
public class BorrowDetailTest extends BorrowDriver {

    @Test
    public void productShowsDetailsAndTheChosenSkuPrice() {
        JiangpinMainActivity jiangpin = openJiangpin(launch());
        BorrowSaleDetailActivity detail = productDetail(jiangpin, "紫砂茶壶", "168.00");
        View root = detail.getWindow().getDecorView();
        assertTrue(shows(root, "华东仓"));

        // choose the 300ml SKU: its own price; the choice comes back to the detail page
        click(detail, R.id.rl_sku_select);
        SkuSelectActivity sku = next(SkuSelectActivity.class);
        View skuRoot = sku.getWindow().getDecorView();
        waitFor("SKU sheet", () -> shows(skuRoot, "300ml"));
        tapText(skuRoot, "300ml");
        waitFor("SKU price", () -> shows(skuRoot, "¥198.00"));
        click(sku, R.id.tv_add_shoppingcart);
        assertTrue(sku.isFinishing());
        shadowOf(detail).receiveResult(startedForResult(detail).intent, shadowOf(sku).getResultCode(), shadowOf(sku).getResultIntent());
        assertTrue(shows(root, "已选 \"300ml\""));

        // the QR poster carries the product's link
        click(detail, R.id.iv_borrow_product_qrcode);
        QRCodeActivity qr = next(QRCodeActivity.class);
        assertEquals("紫砂茶壶", qr.getIntent().getStringExtra("productName"));
    }
}
