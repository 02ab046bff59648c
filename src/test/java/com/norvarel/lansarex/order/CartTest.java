package com.norvarel.lansarex.order;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.deal.ShopCarActivity;
import com.norvarel.lansarex.ui.activity.deal.order_submit.SubmitOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.OrderRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The trading cart from the home tab: quantities, selection, remove, invalid items, check out. */
@RunWith(RobolectricTestRunner.class)
public class CartTest extends OrderDriver {

    @Test
    public void changesRemovesClearsInvalidAndChecksOut() {
        int bolt = OrderRoutes.addProduct(server, "13900002500", "Wei Hardware", "Steel bolt", 2.5);
        int nut = OrderRoutes.addProduct(server, "13900002500", "Wei Hardware", "Nut", 1.0);
        int washer = OrderRoutes.addProduct(server, "13900002500", "Wei Hardware", "Washer", 0.5);
        MainActivityTemp main = loginFromMine("13900002501", "Qian Er");
        OrderRoutes.addToCart(server, "13900002501", bolt, 2);
        OrderRoutes.addToCart(server, "13900002501", nut, 1);
        OrderRoutes.addToCart(server, "13900002501", washer, 3);
        OrderRoutes.takeOffSale(server, washer);

        click(main, R.id.main_rb_home);
        settle();
        click(main, R.id.rl_cart);
        ShopCarActivity cart = next(ShopCarActivity.class);
        RecyclerView list = cart.findViewById(R.id.listview);
        waitFor("cart", () -> "购物车(2)".equals(text(cart, R.id.tv_title)));
        assertEquals("失效产品1件", text(cart, R.id.tv_lose));
        assertEquals("结算(2)", text(cart, R.id.tv_submit));
        // 结算 is a 48dp button in white on its colour (it was a 21dp grey word on grey or orange)
        TextView pay = cart.findViewById(R.id.tv_submit);
        assertTrue(pay.getHeight() >= 48 * cart.getResources().getDisplayMetrics().density && pay.getCurrentTextColor() == android.graphics.Color.WHITE);
        assertEquals("Steel bolt", rowText(list, 1, R.id.tv_name));
        // 编辑, 全选 and each row's tick are 48dp high (37dp, 32dp and 32dp)
        fingerHigh(cart.findViewById(R.id.tv_edit));
        fingerHigh(cart.findViewById(R.id.cb_all));
        fingerHigh(row(list, 1).findViewById(R.id.cb));
        assertEquals("￥2.5", rowText(list, 1, R.id.tv_price));
        // the seller's row above reads its name and has no number button
        assertEquals("Wei Hardware", readText(row(list, 0).findViewById(R.id.tv_name)));
        View plus = row(list, 0).findViewById(R.id.rl_plus);
        assertTrue(plus == null || !plus.isShown());

        // one more bolt
        tap(row(list, 1).findViewById(R.id.rl_plus));
        waitFor("3 bolts", () -> "3".equals(rowText(list, 1, R.id.et_ab)));
        // the number's own dialog: 确定 and 取消 are 48dp rows (they were 22px words touching each other)
        tap(row(list, 1).findViewById(R.id.et_ab));
        android.app.Dialog set = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        settle();
        float dp = cart.getResources().getDisplayMetrics().density;
        assertTrue(set.findViewById(R.id.tv_ok).getHeight() >= 48 * dp && set.findViewById(R.id.tv_cancel).getHeight() >= 48 * dp);
        tap(set.findViewById(R.id.tv_cancel));

        // unselect the bolts, delete the nuts (still selected) in edit mode
        tap(row(list, 1).findViewById(R.id.cb));
        waitFor("1 selected", () -> "结算(1)".equals(text(cart, R.id.tv_submit)));
        row(list, 2); // the rows are bound (and their selection read) on layout
        click(cart, R.id.tv_edit);
        assertEquals("删除(1)", text(cart, R.id.tv_submit));
        click(cart, R.id.tv_submit);
        confirmDialog();
        waitFor("nuts removed", () -> "购物车(1)".equals(text(cart, R.id.tv_title)));
        assertFalse(cart.findViewById(R.id.tv_submit).isEnabled());
        click(cart, R.id.tv_edit);

        // clear the invalid washers (清空失效商品 is 48dp high; it was a 21dp word)
        assertTrue(cart.findViewById(R.id.tv_clearlose).getHeight() >= 48 * dp);
        click(cart, R.id.tv_clearlose);
        confirmDialog();
        waitFor("invalid cleared", () -> cart.findViewById(R.id.rl_lose).getVisibility() == View.GONE);

        // select the bolts again and check out the seller's cart
        tap(row(list, 1).findViewById(R.id.cb));
        waitFor("bolts selected", () -> "结算(1)".equals(text(cart, R.id.tv_submit)));
        click(cart, R.id.tv_submit);
        SubmitOrderActivity submit = next(SubmitOrderActivity.class);
        assertEquals(0, submit.getIntent().getIntExtra("state", -1));
    }

    @Test
    public void sellerChooserCountsTheTickedLines() {
        int chair = OrderRoutes.addProduct(server, "13900002510", "Ling Nan", "红木圈椅", 4200.0);
        int stool = OrderRoutes.addProduct(server, "13900002510", "Ling Nan", "Stool", 300.0);
        int lamp = OrderRoutes.addProduct(server, "13900002511", "Lin Lights", "Desk lamp", 50.0);
        MainActivityTemp main = loginFromMine("13900002512", "Qian Er");
        OrderRoutes.addToCart(server, "13900002512", chair, 5);
        OrderRoutes.addToCart(server, "13900002512", stool, 1);
        OrderRoutes.addToCart(server, "13900002512", lamp, 1);
        click(main, R.id.main_rb_home);
        settle();
        click(main, R.id.rl_cart);
        ShopCarActivity cart = next(ShopCarActivity.class);
        RecyclerView list = cart.findViewById(R.id.listview);
        waitFor("cart", () -> "结算(3)".equals(text(cart, R.id.tv_submit)));
        // only the chairs of Ling Nan's two lines ticked: its row in the seller chooser counts them alone
        tap(row(list, 2).findViewById(R.id.cb));
        waitFor("stool unticked", () -> "结算(2)".equals(text(cart, R.id.tv_submit)));
        click(cart, R.id.tv_submit);
        RecyclerView sellers = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.listview111);
        assertEquals("共1款5件", rowText(sellers, 0, R.id.tv_count));
    }
}
