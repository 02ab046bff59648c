package com.norvarel.lansarex.borrow;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.jiangpin.JiangpinMainActivity;
import com.norvarel.lansarex.ui.activity.borrow_v2.detail.BorrowSaleDetailActivity;
import com.norvarel.lansarex.ui.activity.borrow_v2.detail.SkuSelectActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.ShopCartLatesetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The borrow-sale cart: add a SKU from the product, the cart badge, the cart list, removal. */
@RunWith(RobolectricTestRunner.class)
public class BorrowCartTest extends BorrowDriver {

    @Test
    public void addedSkuShowsInCartAndBadgeUntilRemoved() {
        JiangpinMainActivity jiangpin = openJiangpin(loginFromMine("13500000031", "Cart One"));
        SkuSelectActivity sku = chooseSku(jiangpin, "青瓷茶杯", "青色", 1);
        tapText(sku.getWindow().getDecorView(), "确定");
        waitFor("added", () -> "添加成功!".equals(toast()));
        assertTrue(sku.isFinishing());

        // back on the Jiangpin screen (onResume refreshes the badge): one product in the cart
        jiangpin.refreshCartBadge();
        View root = jiangpin.getWindow().getDecorView();
        waitFor("cart badge", () -> cartBadge(jiangpin).getVisibility() == View.VISIBLE);
        assertEquals("1", readText(cartBadge(jiangpin)));

        jiangpin.selectTab(2);
        View cart = cartView(jiangpin);
        waitFor("cart total", () -> shows(cart, "¥35.00"));
        // the totals each read with their caption, apart from the "select all" box
        assertEquals("总额：¥35.0 优惠：¥0.00", captioned(cart, R.id.tv_zonge, "总额：") + " " + captioned(cart, R.id.tv_discount, "优惠："));
        assertEquals("全选 合计：¥35.00 折后价：35.00", readText(cart.findViewById(R.id.cb_all)) + " "
                + captioned(cart, R.id.tv_sum, "合计：") + " " + captioned(cart, R.id.tv_vip_price, "折后价："));
        View rows = cart.findViewById(R.id.listview);
        waitFor("cart row", () -> shows(rows, "青瓷茶杯") && shows(rows, "华东仓发货"));
        // the warehouse's row above it reads where it ships from and has no number button
        View region = row((android.support.v7.widget.RecyclerView) rows, 0);
        assertEquals("华东仓发货", readText(region.findViewById(R.id.tv_right)));
        fingerHigh(region.findViewById(R.id.tv_name)); // the warehouse's name, which opens its home, was a 21dp word
        assertTrue(region.findViewById(R.id.rl_plus) == null || !region.findViewById(R.id.rl_plus).isShown());
        assertFalse(region.findViewById(R.id.cb).isShown()); // nor a tick box (tapped, it closed the app: the code toggles products only)
        // the product's row reads its price in yuan
        assertEquals("¥35.0", rowText((android.support.v7.widget.RecyclerView) rows, 1, R.id.tv_price));

        // one more of it: the cart's total follows
        tap(row((android.support.v7.widget.RecyclerView) rows, 1).findViewById(R.id.nb).findViewById(R.id.rl_plus));
        waitFor("cart total for two", () -> shows(cart, "¥70.00"));

        // another buyer stocks 49 of the 50 cups: the row asks more than is left, yet unticks and ticks again
        com.google.gson.JsonObject stock = new JsonParser().parse("{\"warehouse_region_id\": \"wr-east-1\", \"delivery_service_type\": \"pick_up\","
                + " \"product_sku_list\": [{\"product_id\": \"p1001\", \"sku_id\": \"s1001-green\", \"amount\": 49}]}").getAsJsonObject();
        Phone other = new Phone("13500000039", "Cart Other");
        stock.add("order_number", other.json("/api/v7/ds/stock/submit", stock).getAsJsonObject().get("order_number"));
        other.json("/api/v1/ds/stock/payment", stock);
        server.markPaid(server.lastOrderNumber());
        other.json("/api/v2/ds/stock/payment/confirm", stock);
        // a third cup is refused (1 left); the cart tab, shown again, still reloads the cart
        tap(row((android.support.v7.widget.RecyclerView) rows, 1).findViewById(R.id.nb).findViewById(R.id.rl_plus));
        waitFor("refused", () -> "库存不足".equals(toast()));
        jiangpin.selectTab(0);
        jiangpin.selectTab(2);
        waitFor("cart reloaded", () -> shows(rows, "库存不足"));
        tap(row((android.support.v7.widget.RecyclerView) rows, 1).findViewById(R.id.rl_cb));
        waitFor("unticked", () -> shows(cart, "¥0.00") && shows(rows, "库存不足"));
        tap(row((android.support.v7.widget.RecyclerView) rows, 1).findViewById(R.id.rl_cb));
        waitFor("ticked again", () -> shows(cart, "¥70.00"));

        // the buyer's other phone puts 3 teapots (20 in stock) in the cart, unticked
        new Phone("13500000031", null).json("/api/v2/ds/cart", new JsonParser().parse("{\"product_list\": [{\"product_id\": \"p1002\", \"sku_id\": \"s1002-200\","
                + " \"amount\": 3}, {\"product_id\": \"p1002\", \"sku_id\": \"s1002-200\", \"amount\": 3, \"state\": 0}]}").getAsJsonObject());

        // edit mode: the selected row is removed
        click(jiangpin, R.id.tv_edit);
        click(jiangpin, R.id.tv_submit);
        confirmDialog();
        waitFor("cups removed", () -> !shows(rows, "青瓷茶杯") && shows(rows, "紫砂茶壶"));
        // the teapots' row, where the cups' (1 left) stood, reads the 3 in the cart, and − leaves 2 (it read 1)
        assertEquals("3", rowText((android.support.v7.widget.RecyclerView) rows, 1, R.id.et_ab));
        tap(row((android.support.v7.widget.RecyclerView) rows, 1).findViewById(R.id.rl_less));
        waitFor("one less", () -> shows(rows, "紫砂茶壶") && "2".equals(rowText((android.support.v7.widget.RecyclerView) rows, 1, R.id.et_ab)));
        tap(row((android.support.v7.widget.RecyclerView) rows, 1).findViewById(R.id.rl_cb));
        waitFor("ticked", () -> jiangpin.findViewById(R.id.tv_submit).isEnabled());
        click(jiangpin, R.id.tv_submit);
        confirmDialog();
        waitFor("cart emptied", () -> !shows(rows, "紫砂茶壶"));
        jiangpin.refreshCartBadge();
        waitFor("badge hidden", () -> cartBadge(jiangpin).getVisibility() == View.GONE);
    }

    /** A cart row's SKU is changed on the cart's own SKU sheet: the row and the total follow. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // words as tall as drawn: the row's SKU and the sheet's 确定 a finger high
    public void cartRowTakesAnotherSku() {
        JiangpinMainActivity jiangpin = openJiangpin(loginFromMine("13500000032", "Cart Two"));
        SkuSelectActivity sku = chooseSku(jiangpin, "紫砂茶壶", "200ml", 1);
        tapText(sku.getWindow().getDecorView(), "确定");
        waitFor("added", () -> "添加成功!".equals(toast()));
        BorrowSaleDetailActivity detail = productDetail(jiangpin, "紫砂茶壶", "紫砂茶壶");
        jiangpin.selectTab(2);
        View cart = cartView(jiangpin);
        waitFor("cart total", () -> shows(cart, "¥168.00"));

        android.support.v7.widget.RecyclerView rows = cart.findViewById(R.id.listview);
        // the row's SKU, which opens the sheet, is a finger high (it was a bare 21dp word)
        fingerHigh(row(rows, 1).findViewById(R.id.tv_row));
        tap(row(rows, 1).findViewById(R.id.tv_row));
        settle();
        View sheet = jiangpin.findViewById(R.id.container_view);
        waitFor("cart SKU sheet", () -> shows(sheet, "300ml"));
        tapText(sheet, "300ml");
        waitFor("SKU chosen", () -> readText(sheet.findViewById(R.id.tv_choose)).contains("300ml"));
        waitFor("SKU price", () -> "¥198.00".equals(readText(sheet.findViewById(R.id.tv_price))));
        // the sheet covers the screen: its 确定 lies on it
        View confirm = sheet.findViewById(R.id.tv_confirm);
        int[] at = new int[2];
        confirm.getLocationOnScreen(at);
        assertTrue("确定 lies below the screen", at[1] + confirm.getHeight() <= jiangpin.getResources().getDisplayMetrics().heightPixels);
        // and is a finger high across the sheet, as on the product page's sheet (it was a bare word in the middle)
        fingerHigh(confirm);
        assertEquals("确定 spans the sheet", sheet.getWidth(), confirm.getWidth());
        tapText(sheet, "确定");
        waitFor("cart total", () -> shows(cart, "¥198.00"));
        assertTrue(shows(rows, "300ml") || rowText(rows, 1, R.id.tv_row).contains("300ml"));

        // a product of another warehouse joins the cart (from the user's other phone): checkout's chooser names each warehouse
        new Phone("13500000032", null).json("/api/v2/ds/cart", new JsonParser().parse(
                "{\"product_list\": [{\"product_id\": \"p2001\", \"sku_id\": \"s2001-m\", \"amount\": 11}]}").getAsJsonObject());
        tap(row(rows, 1).findViewById(R.id.nb).findViewById(R.id.rl_plus));
        waitFor("both warehouses", () -> shows(cart, "¥1364.00"));
        // its line of 11 opens the same sheet (last on 300ml, 10 in stock) at 11, not at 10
        tap(rowShowing(rows, "白瓷花瓶").findViewById(R.id.tv_row));
        waitFor("the vase's sheet", () -> shows(sheet, "中号"));
        assertEquals("11", readText(sheet.findViewById(R.id.et_ab)));
        tapText(sheet, "确定");
        click(jiangpin, R.id.tv_submit);
        View chooser = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(shows(chooser, "华东仓") && shows(chooser, "华南仓"));
        // each warehouse's amount reads as one, after its caption (it stood bare: 396)
        assertEquals("合计：¥396", captioned(chooser, R.id.tv_sum, "合计：¥"));

        // the cart a product page's 购物车 opens has the sheet too, over the cart: its 确定 on screen takes
        ShadowDialog.getLatestDialog().dismiss();
        click(detail, R.id.tv_car);
        ShopCartLatesetActivity second = next(ShopCartLatesetActivity.class);
        View secondCart = second.getWindow().getDecorView();
        waitFor("second cart", () -> shows(secondCart, "¥1364.00"));
        // 编辑 sits in the title bar above the list, a tap high (it lay under the checkout bar)
        View edit = secondCart.findViewById(R.id.tv_edit);
        int[] listAt = new int[2];
        secondCart.findViewById(R.id.listview).getLocationOnScreen(listAt);
        edit.getLocationOnScreen(at);
        assertTrue("编辑 lies under the cart", "编辑".equals(readText(edit)) && at[1] >= 0 && at[1] + edit.getHeight() <= listAt[1]
                && edit.getHeight() >= 48 * second.getResources().getDisplayMetrics().density);
        tap(row(secondCart.findViewById(R.id.listview), 1).findViewById(R.id.tv_row));
        View secondSheet = second.findViewById(R.id.fl_content2);
        waitFor("second cart's SKU sheet", () -> shows(secondSheet, "200ml"));
        tapText(secondSheet, "200ml");
        waitFor("SKU chosen", () -> "¥168.00".equals(readText(secondSheet.findViewById(R.id.tv_price))));
        View secondConfirm = secondSheet.findViewById(R.id.tv_confirm);
        secondConfirm.getLocationOnScreen(at);
        assertTrue("确定 lies off the screen", secondSheet.getHeight() > 0
                && at[1] + secondConfirm.getHeight() <= second.getResources().getDisplayMetrics().heightPixels);
        tapText(secondSheet, "确定");
        waitFor("second cart total", () -> shows(secondCart, "¥1304.00"));
    }

    /** The caption shown beside a value in the value's row, and the value: what a user reads there. */
    private static String captioned(View cart, int valueId, String caption) {
        View value = cart.findViewById(valueId);
        TextView label = firstViewShowing((View) value.getParent(), caption);
        return (label == null ? "" : readText(label)) + readText(value);
    }

    /** Home feed -> product -> "add to cart" -> the SKU sheet with this value chosen. */
    static SkuSelectActivity chooseSku(JiangpinMainActivity jiangpin, String product, String value, int button) {
        BorrowSaleDetailActivity detail = productDetail(jiangpin, product, product);
        click(detail, button == 1 ? R.id.tv_add : R.id.tv_purchase);
        SkuSelectActivity sku = next(SkuSelectActivity.class);
        View skuRoot = sku.getWindow().getDecorView();
        // the tags come with the intent, the product's name with the sheet's own answer: a tap before it would be overwritten
        waitFor("SKU sheet", () -> shows(skuRoot, value) && shows(skuRoot, product));
        tapText(skuRoot, value);
        waitFor("SKU chosen", () -> shows(skuRoot, "已选 \"" + value + "\""));
        return sku;
    }

    /** The borrow-sale cart list in the cart tab. */
    static View cartView(JiangpinMainActivity jiangpin) {
        for (android.support.v4.app.Fragment f : jiangpin.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.norvarel.lansarex.ui.fragment.shopcart.ShopCartFragment) {
                for (android.support.v4.app.Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (child instanceof com.norvarel.lansarex.ui.activity.borrow_v2.cart.ShopCartBorrowFragmentV2) {
                        return child.getView();
                    }
                }
            }
        }
        throw new AssertionError("no cart list");
    }

    static TextView cartBadge(JiangpinMainActivity jiangpin) {
        android.support.design.widget.TabLayout tabs = jiangpin.findViewById(R.id.tabLayout_main_jiangpin);
        return tabs.getTabAt(2).getCustomView().findViewById(R.id.tv_unread_count);
    }
}
