package com.norvarel.lansarex.borrow;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.jiangpin.JiangpinMainActivity;
import com.norvarel.lansarex.ui.activity.borrow_v2.detail.BorrowSaleDetailActivity;
import com.norvarel.lansarex.ui.activity.borrow_v2.detail.QRCodeActivity;
import com.norvarel.lansarex.ui.activity.borrow_v2.detail.SkuSelectActivity;
import com.norvarel.lansarex.ui.activity.borrow_v2.detail.ProductInfoActivity;
import com.norvarel.lansarex.ui.activity.borrow_v2.detail.ServiceEnsureActivity;
import com.norvarel.lansarex.ui.activity.borrow_v2.detail.TipsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A borrow-sale product: its details, a SKU chosen with its own price, the QR poster. */
@RunWith(RobolectricTestRunner.class)
public class BorrowDetailTest extends BorrowDriver {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // words as tall as drawn: the amount a finger high
    public void productShowsDetailsAndTheChosenSkuPrice() throws Exception {
        JiangpinMainActivity jiangpin = openJiangpin(launch());
        BorrowSaleDetailActivity detail = productDetail(jiangpin, "紫砂茶壶", "168.00");
        View root = detail.getWindow().getDecorView();
        assertTrue(shows(root, "华东仓"));
        // the product's picture shows whole on the first screen, under the back control
        ImageView picture = (ImageView) ((ViewGroup) ((ViewGroup) detail.findViewById(R.id.bg_imgs)).getChildAt(0)).getChildAt(0);
        Rect seen = new Rect();
        assertTrue("the product's picture is not on the first screen", picture.getGlobalVisibleRect(seen)
                && seen.height() >= picture.getWidth() && seen.top >= detail.findViewById(R.id.iv_back).getBottom());
        waitFor("the product's picture", () -> picture.getDrawable() instanceof TransitionDrawable
                && ((TransitionDrawable) picture.getDrawable()).getDrawable(1) instanceof BitmapDrawable);
        // its prices read in yuan, the wholesale price after its caption
        assertEquals("¥168.00", text(detail, R.id.tv_suggest_price_desc));
        assertEquals("批发价:  168.00", text(detail, R.id.tv_purchase_price) + text(detail, R.id.tv_purchase_price_desc));
        assertTrue("the wholesale price stands before its caption",
                detail.findViewById(R.id.tv_purchase_price).getRight() <= detail.findViewById(R.id.tv_purchase_price_desc).getLeft());

        // choose the 300ml SKU: its own price; the choice comes back to the detail page
        fingerHigh(detail.findViewById(R.id.rl_sku_select)); // it was 45dp
        fingerHigh(detail.findViewById(R.id.rl_forward)); // 转发, as 下载资料 beside it, was 45dp
        fingerHigh(detail.findViewById(R.id.tv_source_download));
        click(detail, R.id.rl_sku_select);
        SkuSelectActivity sku = next(SkuSelectActivity.class);
        View skuRoot = sku.getWindow().getDecorView();
        waitFor("SKU sheet", () -> shows(skuRoot, "300ml") && shows(skuRoot, "紫砂茶壶")); // its tags come with the intent, the product's name with the answer
        tapText(skuRoot, "300ml");
        waitFor("SKU price", () -> "¥198.00".equals(readText(sku.findViewById(R.id.tv_actual_price_unit)) + readText(sku.findViewById(R.id.tv_actual_price))));
        // the freight reads in yuan
        assertEquals("¥11.00", text(sku, R.id.tv_delivery_cost));
        fingerHigh(sku.findViewById(R.id.tv_amount_selected)); // the amount that opens its picker was an 8x19dp word
        // the sheet's one action reads 确定: no 立即购买 that does nothing
        assertFalse(shows(skuRoot, "立即购买"));
        assertTrue(sku.findViewById(R.id.tv_add_shoppingcart).getHeight() >= 48 * sku.getResources().getDisplayMetrics().density);
        tapText(skuRoot, "确定");
        assertTrue(sku.isFinishing());
        shadowOf(detail).receiveResult(startedForResult(detail).intent, shadowOf(sku).getResultCode(), shadowOf(sku).getResultIntent());
        assertTrue(shows(root, "已选 \"300ml\""));

        // a recommended product's card reads its price, then its unit
        View recommended = row(detail.findViewById(R.id.rv_recommend), 0);
        assertTrue("the recommendation's unit stands before its price",
                recommended.findViewById(R.id.tv_price).getRight() <= recommended.findViewById(R.id.tv_price_unit).getLeft());

        // its selling points show; the guarantee, the attributes and the purchase tips open their own pages
        assertTrue(shows(root, "原矿紫泥"));
        click(detail, R.id.rl_service_ensure);
        ServiceEnsureActivity ensure = next(ServiceEnsureActivity.class);
        RecyclerView ensureRows = ensure.findViewById(R.id.rv_service_ensure);
        assertEquals(2, rowCount(ensureRows));
        assertEquals("7天无理由退货", rowText(ensureRows, 1, R.id.tv_title));
        fingerHigh(ensure.findViewById(R.id.tv_ok)); // 确定 was a 21dp word, as on the next two pages
        // a swipe up the attributes list scrolls; it opens no page (only a tap does)
        long now = android.os.SystemClock.uptimeMillis();
        View attributes = detail.findViewById(R.id.rv_product_info);
        attributes.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 80, 0));
        attributes.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        click(detail, R.id.ll_productInfo);
        ProductInfoActivity info = next(ProductInfoActivity.class);
        assertEquals("紫砂", rowText(info.findViewById(R.id.rv_productinfo_detail), 0, R.id.tv_value));
        fingerHigh(info.findViewById(R.id.tv_ok));
        tap(row(detail.findViewById(R.id.rv_tips), 0));
        TipsActivity tips = next(TipsActivity.class);
        assertEquals("借卖商品由平台云仓代发, 下单后48小时内发货", rowText(tips.findViewById(R.id.rv_tips_detail), 0, R.id.tv_describe));
        fingerHigh(tips.findViewById(R.id.tv_ok));

        // the QR poster carries the product's link: the picture of its QR code, not the placeholder
        click(detail, R.id.iv_borrow_product_qrcode);
        QRCodeActivity qr = next(QRCodeActivity.class);
        assertEquals("紫砂茶壶", qr.getIntent().getStringExtra("productName"));
        ImageView code = qr.findViewById(R.id.iv_qrcode);
        waitFor("QR code picture", () -> code.getDrawable() instanceof BitmapDrawable
                && shadowOf(code.getDrawable()).getCreatedFromResId() != R.drawable.picture_null_icon);
        // it scans to the product's share link (v2), which the scan screen opens in the product's region
        assertEquals("https://m.lansarex.com/share/v2/ds/product/p1002?region_id=wr-east", scanned(code));

        // closed, the borrow-sale home hears no more notices (it was kept, and its 消息 badge still counted them)
        TextView badge = ((TabLayout) jiangpin.findViewById(R.id.tabLayout_main_jiangpin)).getTabAt(3).getCustomView().findViewById(R.id.tv_unread_count);
        String counted = badge.getText().toString();
        close(jiangpin);
        noticeArrives(7);
        assertEquals(counted, badge.getText().toString());
    }
}
