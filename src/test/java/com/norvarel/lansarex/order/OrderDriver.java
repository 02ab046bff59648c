package com.norvarel.lansarex.order;

import android.app.Activity;
import android.content.Intent;

import android.app.Dialog;

import com.alipay.sdk.app.PayTask;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.deal.ShopCarActivity;
import com.norvarel.lansarex.ui.activity.deal.ShopPayActivity;
import com.norvarel.lansarex.ui.activity.deal.order_submit.SubmitOrderActivity;
import com.norvarel.lansarex.account.AppDriver;
import com.norvarel.lansarex.ui.activity.AddDeliveryAddressActivity;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.deal.ManageLocationActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.OrderRoutes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps the order tests share: the Mine tab's address book and its form. */
public abstract class OrderDriver extends AppDriver {

    static ManageLocationActivity openAddresses(MainActivityTemp main) {
        mineTab(main);
        click(main, R.id.fragment_mine_item_address);
        return next(ManageLocationActivity.class);
    }

    /** Opens the new-address form from an address list (or an address picker) screen. */
    static AddDeliveryAddressActivity newAddress(Activity list) {
        click(list, R.id.tv_newlocat);
        ShadowActivity.IntentForResult started = startedForResult(list);
        AddDeliveryAddressActivity add = Robolectric.buildActivity(AddDeliveryAddressActivity.class, started.intent)
                .setup().get();
        return add;
    }

    /** Sets the region (the area picker's text) and saves; the list screen gets the form's result. */
    static void saveAddress(Activity list, AddDeliveryAddressActivity add, String region) {
        type(add, R.id.add_address_tv_area, region);
        click(add, R.id.add_address_tv_save);
        waitFor("address saved", add::isFinishing);
        ShadowActivity shadow = shadowOf(add);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        shadowOf(list).receiveResult(new Intent(list, AddDeliveryAddressActivity.class), Activity.RESULT_OK,
                shadow.getResultIntent());
    }

    static void addAddress(Activity list, String name, String phone, String region, String detail) {
        AddDeliveryAddressActivity add = newAddress(list);
        type(add, R.id.add_address_et_name, name);
        type(add, R.id.add_address_et_phone, phone);
        type(add, R.id.add_address_et_detail, detail);
        saveAddress(list, add, region);
    }

    /** The cart from the home tab, checked out: the order form for the seller's selected products. */
    static SubmitOrderActivity checkOut(MainActivityTemp main) {
        click(main, R.id.main_rb_home);
        settle();
        click(main, R.id.rl_cart);
        ShopCarActivity cart = next(ShopCarActivity.class);
        waitFor("cart", () -> text(cart, R.id.tv_title).startsWith("购物车(") && cart.findViewById(R.id.tv_submit).isEnabled());
        click(cart, R.id.tv_submit);
        SubmitOrderActivity submit = next(SubmitOrderActivity.class);
        // a buyer without real-name authentication is offered it first, or full payment
        Dialog[] offer = new Dialog[1];
        waitFor("authentication offer", () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(R.id.dialog_bt_cancel) != null) {
                    offer[0] = dialog;
                }
            }
            return offer[0] != null;
        });
        offer[0].findViewById(R.id.dialog_bt_cancel).performClick();
        waitFor("order priced", () -> text(submit, R.id.tv_count).startsWith("订单 共"));
        return submit;
    }

    /** A buyer with a default address puts the product in the cart and orders it: the payment screen. */
    static ShopPayActivity placeOrder(MainActivityTemp main, String buyer, int product, int amount) {
        OrderRoutes.addToCart(server, buyer, product, amount);
        SubmitOrderActivity submit = checkOut(main);
        click(submit, R.id.tv_buttom);
        waitFor("order created", () -> "创建订单成功".equals(toast()));
        return next(ShopPayActivity.class);
    }

    /**
     * Pays what the screen offers (the whole amount unless partial is chosen) with Alipay set paid by
     * this test, and marks the payment paid at the gateway (the server) before the app checks it.
     */
    static void payPaid(ShopPayActivity pay) throws InterruptedException {
        PayTask.setPaid(true);
        String previous = server.lastOrderNumber();
        pay.findViewById(R.id.btn_confirm).performClick();
        gatewayPays(previous);
    }

    /** Logs out from the Mine tab's settings, so that another user can log in (Alipay answers unpaid again). */
    protected static void logOut(MainActivityTemp main) {
        AppDriver.logOut(main);
        PayTask.setPaid(false);
    }
}
