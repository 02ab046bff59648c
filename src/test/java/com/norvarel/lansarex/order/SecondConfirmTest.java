package com.norvarel.lansarex.order;

import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.OrderRoutes;

import static org.junit.Assert.assertEquals;

/**
 * The seller accepts or refuses a deposit order whose deposit the buyer has paid (the second
 * confirmation) from the order list; accepted it waits for the rest, refused it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class SecondConfirmTest extends OrderDriver {

    @Test
    public void sellerAcceptsOneDepositOrderAndRefusesAnother() {
        int saw = OrderRoutes.addProduct(server, "13900080000", "Qin Tools", "Saw", 100.0);
        // an authenticated buyer orders twice with a 30 % deposit and pays both deposits
        Phone buyer = buyer("13900080001", "Gu Ren");
        int vendor = new Phone("13900080000", null).userId;
        String first = depositOrder(buyer, vendor, saw);
        String second = depositOrder(buyer, vendor, saw);

        MainActivityTemp seller = sellerLogsIn("13900080000");
        RecyclerView list = tradeList(seller);
        waitFor("two orders to confirm", () -> rowCount(list) >= 2
                && row(list, 1).findViewById(R.id.item_trade_info_operation2) != null);
        assertEquals("接受订单", rowText(list, 0, R.id.item_trade_info_operation1));
        assertEquals("拒绝订单", rowText(list, 0, R.id.item_trade_info_operation2));
        assertEquals("接受订单", rowText(list, 1, R.id.item_trade_info_operation1));

        // the newest is refused, the other accepted
        tap(row(list, 0).findViewById(R.id.item_trade_info_operation2));
        confirmDialog();
        waitFor("refused", () -> "拒绝订货单成功".equals(toast()));
        tap(row(list, 1).findViewById(R.id.item_trade_info_operation1));
        confirmDialog();
        waitFor("accepted", () -> "确认订货单成功".equals(toast()));

        // the buyer now owes the rest of the accepted order; the refused one is closed
        assertEquals(20002, state(buyer, first));
        assertEquals(60011, state(buyer, second));
    }

    private static int addressId;

    /** A buyer registered and real-name authenticated (the platform's staff approve it). */
    private static Phone buyer(String mobile, String name) {
        Phone buyer = certifiedBuyer(mobile, name);
        JsonObject address = new JsonObject();
        address.addProperty("consignee_name", name);
        address.addProperty("contact_info", mobile);
        address.addProperty("region", "浙江省 杭州市 西湖区");
        address.addProperty("address_detail", "Road 8");
        address.addProperty("is_default", 1);
        addressId = buyer.json("/api/v1/trading/address/create_address", address).getAsJsonObject().get("id").getAsInt();
        return buyer;
    }

    /** One saw ordered with a 30 % deposit, the deposit paid with Alipay (marked paid at the gateway). */
    private static String depositOrder(Phone buyer, int vendor, int product) {
        JsonObject line = new JsonObject();
        line.addProperty("product_id", product);
        line.addProperty("amount", 1);
        JsonArray lines = new JsonArray();
        lines.add(line);
        JsonObject order = new JsonObject();
        order.addProperty("vendor_id", vendor);
        order.addProperty("delivery_address_id", addressId);
        order.addProperty("earnest_percent", 0.3);
        order.add("factory_product_list", lines);
        String number = buyer.json("/api/v1/trading/order/create_order", order).getAsJsonObject()
                .get("order_number").getAsString();
        buyer.form("/api/v2/trading/payment/earnest_payment", "order_number", number, "app_total_amount", "30");
        server.markPaid(server.lastOrderNumber());
        buyer.form("/api/v2/trading/payment/check_earnest_payment_result", "order_number", number);
        return number;
    }

    private static int state(Phone buyer, String number) {
        return buyer.form("/api/v1/trading/order/detail", "order_number", number, "identity", "0")
                .getAsJsonObject().getAsJsonObject("state").get("state_fake_id").getAsInt();
    }
}
