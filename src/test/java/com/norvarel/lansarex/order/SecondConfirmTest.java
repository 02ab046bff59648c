package com.norvarel.lansarex.order;

import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import server.OrderRoutes;

import static com.norvarel.lansarex.order.FollowOrdersTest.rowCount;
import static com.norvarel.lansarex.order.FollowOrdersTest.rowText;
import static org.junit.Assert.assertEquals;

/**
 * Job 28: the seller accepts or refuses a deposit order whose deposit the buyer has paid (the second
 * confirmation) from the order list; accepted it waits for the rest, refused it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class SecondConfirmTest extends OrderDriver {

    @Test
    public void sellerAcceptsOneDepositOrderAndRefusesAnother() {
        int saw = OrderRoutes.addProduct(server, "13900080000", "Qin Tools", "Saw", 100.0);
        // an authenticated buyer orders twice with a 30 % deposit and pays both deposits
        String token = buyer("13900080001", "Gu Ren");
        int vendor = login("13900080000");
        String first = depositOrder(token, vendor, saw);
        String second = depositOrder(token, vendor, saw);

        MainActivityTemp seller = loginFromMine("13900080000", null);
        mineTab(seller);
        RecyclerView list = ShipTest.tradeList(seller);
        waitFor("two orders to confirm", () -> rowCount(list) >= 2
                && row(list, 1).findViewById(R.id.item_trade_info_operation2) != null);
        assertEquals("接受订单", rowText(list, 0, R.id.item_trade_info_operation1));
        assertEquals("拒绝订单", rowText(list, 0, R.id.item_trade_info_operation2));
        assertEquals("接受订单", rowText(list, 1, R.id.item_trade_info_operation1));

        // the newest is refused, the other accepted
        row(list, 0).findViewById(R.id.item_trade_info_operation2).performClick();
        confirmDialog();
        waitFor("refused", () -> "拒绝订货单成功".equals(toast()));
        row(list, 1).findViewById(R.id.item_trade_info_operation1).performClick();
        confirmDialog();
        waitFor("accepted", () -> "确认订货单成功".equals(toast()));

        // the buyer now owes the rest of the accepted order; the refused one is closed
        assertEquals(20002, state(token, first));
        assertEquals(60011, state(token, second));
    }

    private static int addressId;

    /** The user id of a known number (logged in elsewhere). */
    private static int login(String mobile) {
        send("/v1/send-veri-code", "mobile=" + mobile, null, null);
        return send("/v1/login-auth", "mobile=" + mobile + "&code=" + server.lastSmsCode(mobile), null, null)
                .getAsJsonObject().get("user_id").getAsInt();
    }

    /** A buyer registered and real-name authenticated (the platform's staff approve it). */
    private static String buyer(String mobile, String name) {
        send("/v1/send-veri-code", "mobile=" + mobile, null, null);
        String code = server.lastSmsCode(mobile);
        String token = send("/v1/reg-auth", "mobile=" + mobile + "&code=" + code, null, null)
                .getAsJsonObject().get("token").getAsString();
        send("/v1/user/register", "username=" + enc(name), null, token);
        JsonArray images = new JsonArray();
        images.add("id.jpg");
        JsonObject auth = new JsonObject();
        auth.addProperty("real_name", name);
        auth.addProperty("identity_card_number", "110101199003071234");
        auth.add("identity_card_images", images);
        json("/api/v1/trading/buyer/user_authenticate", auth, token);
        server.approve(mobile);
        JsonObject address = new JsonObject();
        address.addProperty("consignee_name", name);
        address.addProperty("contact_info", mobile);
        address.addProperty("region", "浙江省 杭州市 西湖区");
        address.addProperty("address_detail", "Road 8");
        address.addProperty("is_default", 1);
        addressId = json("/api/v1/trading/address/create_address", address, token).getAsJsonObject().get("id").getAsInt();
        return token;
    }

    /** One saw ordered with a 30 % deposit, the deposit paid with Alipay (marked paid at the gateway). */
    private static String depositOrder(String token, int vendor, int product) {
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
        String number = json("/api/v1/trading/order/create_order", order, token).getAsJsonObject()
                .get("order_number").getAsString();
        send("/api/v2/trading/payment/earnest_payment", "order_number=" + number + "&app_total_amount=30", null, token);
        server.markPaid(server.lastOrderNumber());
        send("/api/v2/trading/payment/check_earnest_payment_result", "order_number=" + number, null, token);
        return number;
    }

    private static int state(String token, String number) {
        return send("/api/v1/trading/order/detail", "order_number=" + number + "&identity=0", null, token)
                .getAsJsonObject().getAsJsonObject("state").get("state_fake_id").getAsInt();
    }

    private static JsonElement json(String path, JsonObject data, String token) {
        JsonObject body = new JsonObject();
        body.add("data", data);
        return send(path, body.toString(), "application/json", token);
    }

    private static String enc(String v) {
        try {
            return URLEncoder.encode(v, "UTF-8");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static JsonElement send(String path, String body, String type, String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", type == null ? "application/x-www-form-urlencoded" : type);
            if (token != null) {
                c.setRequestProperty("Authorization", "Token " + token);
            }
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    reply.write(buf, 0, n);
                }
            }
            JsonObject envelope = new JsonParser().parse(new String(reply.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
            assertEquals(path + ": " + envelope, "0", envelope.get("err_code").getAsString());
            return envelope.get("data");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
