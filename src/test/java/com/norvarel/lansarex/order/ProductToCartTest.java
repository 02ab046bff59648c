package com.norvarel.lansarex.order;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.shop.ShopDriver;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.deal.ProductChooseActivity;
import com.norvarel.lansarex.ui.activity.deal.ShopCarActivity;
import com.norvarel.lansarex.ui.activity.deal.order_submit.SubmitOrderActivity;
import com.norvarel.lansarex.ui.activity.deal.product.ProductDetailActivity;
import com.norvarel.lansarex.ui.activity.factory.FactoryWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A product a shop published goes from its detail screen into the trading cart (not its own
 * seller's), and "buy now" opens the order form.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductToCartTest extends ShopDriver {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void publishedProductAddedToCartAndBoughtNow() throws Exception {
        MainActivityTemp main = openShop("13900090001", "Han Yi", "韩氏家具");
        FactoryWebViewActivity page = myShopPage(main);
        String shopUrl = url(page).split("&")[0];
        publishProduct(page, "实木餐桌", "HY-01", "1200");
        String link = "lansarex://product?product_id=1&factory_id=" + shopUrl.substring(shopUrl.indexOf("=") + 1);

        // the seller can't buy their own product
        openLink(link);
        ProductDetailActivity own = next(ProductDetailActivity.class);
        waitFor("own product", () -> "1200.00".equals(text(own, R.id.tv_price)));
        click(own, R.id.tv_add);
        waitFor("refused", () -> "不能购买自己的商品".equals(toast()));
        own.finish();
        logOut(main);

        loginFromMine("13900090002", "Zhao Er");
        // the seller's link screen still starts the main screen on its own timer: let it, it is not the buyer's link
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        openLink(link);
        ProductDetailActivity product = next(ProductDetailActivity.class);
        waitFor("product", () -> "1200.00".equals(text(product, R.id.tv_price)));
        // the button that adds the product to the cart says so
        assertEquals("加入购物车", text(product, R.id.tv_add));
        // 购物车, 加入购物车 and 立即购买 are 48dp high (they were 37dp; drawn text measures true)
        float dp = product.getResources().getDisplayMetrics().density;
        assertTrue(product.findViewById(R.id.rl_car).getHeight() >= 48 * dp && product.findViewById(R.id.tv_add).getHeight() >= 48 * dp);
        assertTrue(product.findViewById(R.id.tv_buynow).getHeight() >= 48 * dp);
        // 更多 and 进店 are a finger high (they were 37dp; the title row's tabs are checked in ProductDetailTest)
        fingerHigh(product.findViewById(R.id.tv_point));
        fingerHigh(product.findViewById(R.id.tv_shop));
        click(product, R.id.tv_add);
        waitFor("added", () -> "成功添加到购物车".equals(toast()));

        click(product, R.id.tv_car);
        ShopCarActivity cart = next(ShopCarActivity.class);
        RecyclerView list = cart.findViewById(R.id.listview);
        waitFor("cart", () -> "购物车(1)".equals(text(cart, R.id.tv_title)));
        assertEquals("实木餐桌", rowText(list, 1, R.id.tv_name));
        assertEquals("￥1200.0", rowText(list, 1, R.id.tv_price));
        cart.finish();

        click(product, R.id.tv_buynow);
        SubmitOrderActivity submit = next(SubmitOrderActivity.class);
        declineAuthenticationOffer();
        waitFor("order priced", () -> "订单 共1款1件".equals(text(submit, R.id.tv_count)));
        // The order form's product chooser tags the shop product with its style and tag (it read "# #")
        ProductChooseTest.addMenu(submit, R.id.tv_shop);
        RecyclerView choose = Robolectric.buildActivity(ProductChooseActivity.class, startedForResult(submit).intent).setup().get().findViewById(R.id.listview);
        waitFor("the product's tag", () -> choose.getAdapter().getItemCount() > 2 && "# 新品#".equals(rowText(choose, 1, R.id.tv_tag)));

        // closed, the product hears no more notices (it was kept, and its badge still counted them)
        TextView badge = product.findViewById(R.id.tv_unread_tip);
        String counted = badge.getText().toString();
        close(product);
        noticeArrives(7);
        assertEquals(counted, badge.getText().toString());
    }
}
