package com.norvarel.lansarex.aftersale;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.account.AppDriver;
import com.norvarel.lansarex.helper.image.LocationHelper;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.transaction.CustomerServiceDetailActivity;
import com.norvarel.lansarex.ui.activity.transaction.CustomerServiceListActivity;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the review, after-sale and account record tests share. The other side of a trade (and the
 * steps before a job) run as another phone would: over HTTP against the same server, with its own
 * SMS login; payments are marked paid only by the test's own markPaid call.
 */
public abstract class AfterDriver extends AppDriver {

    /** The buyer orders amount pieces of the seller's product, to be paid in full (to a new default address). */
    public static String order(Phone buyer, Phone seller, int product, int amount) {
        JsonObject address = new JsonObject();
        address.addProperty("consignee_name", "Receiver");
        address.addProperty("contact_info", buyer.mobile);
        address.addProperty("region", "浙江省 杭州市 西湖区");
        address.addProperty("address_detail", "Road 1");
        address.addProperty("is_default", 1);
        int addressId = buyer.json("/api/v1/trading/address/create_address", address).getAsJsonObject().get("id").getAsInt();
        JsonObject line = new JsonObject();
        line.addProperty("product_id", product);
        line.addProperty("amount", amount);
        com.google.gson.JsonArray lines = new com.google.gson.JsonArray();
        lines.add(line);
        JsonObject order = new JsonObject();
        order.addProperty("vendor_id", seller.userId);
        order.addProperty("delivery_address_id", addressId);
        order.addProperty("earnest_percent", 1);
        order.add("factory_product_list", lines);
        return buyer.json("/api/v1/trading/order/create_order", order).getAsJsonObject().get("order_number").getAsString();
    }

    /** The buyer pays what is due with Alipay, which the test itself marks paid at the gateway. */
    static void pay(Phone buyer, String orderNumber, String amount) {
        buyer.form("/api/v2/trading/payment/earnest_payment", "order_number", orderNumber, "app_total_amount", amount);
        server.markPaid(server.lastOrderNumber());
        buyer.form("/api/v2/trading/payment/check_earnest_payment_result", "order_number", orderNumber);
    }

    static void ship(Phone seller, String orderNumber) {
        JsonObject d = new JsonObject();
        d.addProperty("order_number", orderNumber);
        d.addProperty("express_company", "SF Express");
        d.addProperty("tracking_number", "SF1234567");
        seller.json("/api/v1/trading/start_to_deliver/deliver", d);
    }

    /** The buyer's order of amount pieces of the seller's product, paid in full (this amount) and shipped. */
    public static String shipped(Phone buyer, Phone seller, int product, int amount, String paid) {
        String number = order(buyer, seller, product, amount);
        pay(buyer, number, paid);
        ship(seller, number);
        return number;
    }

    public static void receive(Phone buyer, String orderNumber) {
        buyer.form("/api/v1/trading/confirm_receipt/receipt", "order_number", orderNumber);
    }

    /** The user comes back to this screen from the one above it. */
    static void backTo(ActivityController<?> screen) {
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the entry showing this text in the bottom list dialog shown last. */
    static void pick(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView options = dialog.findViewById(R.id.bottom_list_detail);
        options.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        options.layout(0, 0, 1080, 2000);
        tapText(options, text);
    }

    /** The Mine tab in the seller's view (a certified shop's login already opens it). */
    static void sellerMode(MainActivityTemp main) {
        mineTab(main);
        if (LocationHelper.getMode(main) != LocationHelper.MODE_ALT) {
            clickMine(main, R.id.fragment_mine_ll_switch);
            assertEquals("当前已切换为卖家身份", toast());
        }
        settle();
        assertSellerView(main);
    }

    /** Clicks a view of the Mine page shown now (the buyer's and the seller's pages share ids). */
    static void clickMine(MainActivityTemp main, int id) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                if (page.isResumed() && page.getView() != null && page.getView().findViewById(id) != null) {
                    tap(page.getView().findViewById(id));
                    settle();
                    return;
                }
            }
        }
        throw new AssertionError("no Mine page shows " + main.getResources().getResourceEntryName(id));
    }

    /** The seller logs in and opens the newest after-sale request from the Mine tab's seller view. */
    static ActivityController<CustomerServiceDetailActivity> sellerOpensRequest(String seller) {
        MainActivityTemp main = loginFromMine(seller, null);
        sellerMode(main);
        clickMine(main, R.id.fragment_mine_item_no_comment);
        CustomerServiceListActivity requests = next(CustomerServiceListActivity.class);
        RecyclerView list = requests.findViewById(R.id.content_view);
        waitFor("the request", () -> shows(list, 0, R.id.item_trade_info_tv_status_tip, "售后中"));
        // its 操作 menu sits in the title bar above the list, a tap high
        View operation = requests.findViewById(R.id.customer_service_list_tv_operation);
        int[] at = new int[2], listAt = new int[2];
        operation.getLocationOnScreen(at);
        requests.findViewById(R.id.customer_service_list_status_view).getLocationOnScreen(listAt);
        assertTrue("操作 lies over the list", "操作".equals(readText(operation)) && at[1] + operation.getHeight() <= listAt[1]
                && operation.getHeight() >= 48 * requests.getResources().getDisplayMetrics().density);
        // a request's head (the buyer) is a finger high (it was 22dp)
        fingerHigh(row(list, 0).findViewById(R.id.item_trade_info_rl_target));
        tap(row(list, 0).findViewById(R.id.item_trade_info_cv_content));
        ActivityController<CustomerServiceDetailActivity> shown = nextScreen(CustomerServiceDetailActivity.class);
        waitFor("request", () -> "等待卖家处理".equals(text(shown.get(), R.id.service_detail_tv_status)));
        return shown;
    }

    /** The row at position shows this text (false while the row is not there yet). */
    static boolean shows(RecyclerView list, int position, int id, String expected) {
        if (rowCount(list) <= position) {
            return false;
        }
        View row = row(list, position);
        View view = row == null ? null : row.findViewById(id);
        return view != null && view.getVisibility() == View.VISIBLE && expected.equals(readText(view));
    }
}
