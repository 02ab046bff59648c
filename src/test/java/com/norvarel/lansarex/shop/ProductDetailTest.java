package com.norvarel.lansarex.shop;

import android.support.v7.widget.RecyclerView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.CodePriviewActivity;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.deal.product.ProductDetailActivity;
import com.norvarel.lansarex.ui.activity.factory.FactoryWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 18: a trading product's page: images, specs, reviews, its QR poster and its shop. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest extends ShopDriver {

    @Test
    public void visitorViewsProductReviewsQrAndShop() throws Exception {
        MainActivityTemp main = openShop("13700000021", "Li Si", "李氏沙发");
        FactoryWebViewActivity page = myShopPage(main);
        String shopUrl = url(page).split("&")[0];
        publishProduct(page, "功能沙发", "LS-09", "2680.5");
        logOut(main);

        // a buyer opens the product's shared link
        loginFromMine("13700000022", "Wu Liu");
        openLink("lansarex://product?product_id=1&factory_id=" + shopUrl.substring(shopUrl.indexOf("=") + 1));
        ProductDetailActivity product = next(ProductDetailActivity.class);
        waitFor("product", () -> "2680.50".equals(text(product, R.id.tv_price)));
        assertEquals("成交有现货 库存1", text(product, R.id.tv_self));
        assertEquals("沙发->真皮沙发", text(product, R.id.tv_type));
        assertEquals("真皮", text(product, R.id.tv_pro_keyword));
        assertEquals("李氏沙发", text(product, R.id.tv_fname));
        assertEquals("人气0 产品1", text(product, R.id.tv_popular));
        assertEquals(2, ((RecyclerView) product.findViewById(R.id.imgListview)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) product.findViewById(R.id.contactListview)).getAdapter().getItemCount());

        // all reviews
        click(product, R.id.btn_all);
        waitFor("reviews", () -> ShopProductTest.hasText(product, "当前产品没有评价"));
        product.onBackPressed();

        // the QR poster and the shop
        click(product, R.id.ll_code);
        CodePriviewActivity poster = next(CodePriviewActivity.class);
        assertTrue(poster.getIntent().getStringExtra("qrCode").endsWith("item_id=1"));
        click(product, R.id.tv_shop);
        FactoryWebViewActivity shop = next(FactoryWebViewActivity.class);
        assertTrue(url(shop).startsWith(shopUrl + "&"));
        assertTrue(html(shop).contains("功能沙发 ¥2680.50"));
    }
}
