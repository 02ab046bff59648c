package com.norvarel.lansarex.order;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.deal.ProductChooseActivity;
import com.norvarel.lansarex.ui.activity.deal.ShopPayActivity;
import com.norvarel.lansarex.ui.activity.deal.order_submit.SubmitOrderActivity;
import com.norvarel.lansarex.ui.custom.NumberButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import server.OrderRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** More products of the same seller, chosen from its shop on the order form, join the order and its totals. */
@RunWith(RobolectricTestRunner.class)
public class ProductChooseTest extends OrderDriver {

    /** The order form's "add" menu, then its entry (from the shop, or typed in). */
    static void addMenu(SubmitOrderActivity submit, int entry) {
        click(submit, R.id.tv_add);
        // 添加产品 is 48dp high (it was a 21dp word)
        assertTrue(submit.findViewById(R.id.tv_add).getHeight() >= 48 * submit.getResources().getDisplayMetrics().density);
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // both entries fit in the menu's window
        assertTrue(menu.findViewById(R.id.tv_hand).getBottom() <= menu.getHeight());
        tap(menu.findViewById(entry));
    }

    /** Chooses the seller's product at this row (after the header) on the product screen the form opened. */
    static void chooseFromShop(SubmitOrderActivity form, int row) {
        addMenu(form, R.id.tv_shop);
        ShadowActivity.IntentForResult pick = startedForResult(form);
        ProductChooseActivity choose = Robolectric.buildActivity(ProductChooseActivity.class, pick.intent).setup().get();
        RecyclerView list = choose.findViewById(R.id.listview);
        waitFor("the seller's products", () -> list.getAdapter().getItemCount() > 2);
        tap(row(list, row).findViewById(R.id.ll));
        // 确定 is a finger high (it was a 22dp word)
        fingerHigh(choose.findViewById(R.id.tv_ok));
        click(choose, R.id.tv_ok);
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
    }

    @Test
    public void buyerAddsShopProductsToTheOrder() {
        int lamp = OrderRoutes.addProduct(server, "13900026100", "Mu Lamps", "Desk lamp", 50.0);
        OrderRoutes.addProduct(server, "13900026100", "Mu Lamps", "Lamp shade", 30.0);
        MainActivityTemp main = buyerWithAddress("13900026101", "He Shi", "Road 26");
        SubmitOrderActivity submit = orderForm(main, "13900026101", lamp, 1);
        assertEquals("订单 共1款1件", text(submit, R.id.tv_count));

        addMenu(submit, R.id.tv_shop);
        ShadowActivity.IntentForResult pick = startedForResult(submit);
        ProductChooseActivity choose = Robolectric.buildActivity(ProductChooseActivity.class, pick.intent).setup().get();
        RecyclerView list = choose.findViewById(R.id.listview);
        // a header, the seller's two products and the paging row
        waitFor("the seller's products", () -> list.getAdapter().getItemCount() == 4);
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.tv_hasadd).getVisibility());
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.tv_hasadd).getVisibility());
        tap(row(list, 2).findViewById(R.id.ll));
        click(choose, R.id.tv_ok);
        assertTrue(choose.isFinishing());
        shadowOf(submit).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());

        waitFor("the shade in the order", () -> "订单 共2款2件".equals(text(submit, R.id.tv_count)));
        assertTrue(text(submit, R.id.tv_sum), text(submit, R.id.tv_sum).contains("80"));
        assertEquals(2, ((RecyclerView) submit.findViewById(R.id.listview1)).getAdapter().getItemCount());

        ShopPayActivity pay = submitOrder(submit);
        waitFor("amount to pay", () -> "¥80.0".equals(text(pay, R.id.tv_sheng)));
    }

    @Test
    public void sellerAddsShopProductAndOwnItemToBuyersOrder() throws IOException {
        int lamp = OrderRoutes.addProduct(server, "13900026500", "Qi Lamps", "Desk lamp", 50.0);
        OrderRoutes.addProduct(server, "13900026500", "Qi Lamps", "Lamp shade", 30.0);
        MainActivityTemp main = buyerWithAddress("13900026501", "Bai Yu", "Road 65");
        placeOrder(main, "13900026501", lamp, 1);
        logOut(main);

        MainActivityTemp seller = sellerLogsIn("13900026500");
        RecyclerView orders = trades(seller, R.id.item_trade_info_operation2);
        SubmitOrderActivity modify = modifyOrder(orders, "订单 共1款1件");

        // the shade from the shop, and four bulbs at 5 the seller types in
        chooseFromShop(modify, 2);
        waitFor("the shade in the order", () -> "订单 共2款2件".equals(text(modify, R.id.tv_count)));
        // the added shade is at its own price: not marked repriced
        assertFalse(row(modify.findViewById(R.id.listview1), 1).findViewById(R.id.tv_editPrice).isShown());
        // its 删除 / 编辑 are 48dp high (they were 21dp words)
        View shade = row(modify.findViewById(R.id.listview1), 1);
        float dp = modify.getResources().getDisplayMetrics().density;
        assertTrue(shade.findViewById(R.id.tv_del).getHeight() >= 48 * dp && shade.findViewById(R.id.tv_edit).getHeight() >= 48 * dp);
        addMenu(modify, R.id.tv_hand);
        Dialog item = ShadowDialog.getLatestDialog();
        ((EditText) item.findViewById(R.id.et_dec)).setText("Bulb");
        ((EditText) item.findViewById(R.id.et_price)).setText("5");
        ((NumberButton) item.findViewById(R.id.nb)).setCount(4);
        CustomItemTest.addDialogPhoto(modify, item, "bulb");
        tap(item.findViewById(R.id.dialog_bt_confirm));
        waitFor("the bulbs in the order", () -> "订单 共3款6件".equals(text(modify, R.id.tv_count)));
        assertTrue(text(modify, R.id.tv_sum), text(modify, R.id.tv_sum).contains("100"));
        click(modify, R.id.tv_buttom);
        waitFor("saved", () -> "修改成功啦".equals(toast()) && modify.isFinishing());

        // the order keeps them
        SubmitOrderActivity again = modifyOrder(orders, "订单 共3款6件");
        assertTrue(text(again, R.id.tv_sum), text(again, R.id.tv_sum).contains("100"));
    }
}
