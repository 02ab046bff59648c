package com.norvarel.lansarex.aftersale;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.account.AppDriver;
import com.norvarel.lansarex.helper.image.LocationHelper;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.transaction.TradingOrderListActivity;
import com.norvarel.lansarex.ui.fragment.transaction.TradingOrderListFragment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the review, after-sale and account record tests share. The other side of a trade (and the
 * steps before a job) run as another phone would: over HTTP against the same server, with its own
 * SMS login; payments are marked paid only by the test's own markPaid call.
 */
public abstract class AfterDriver extends AppDriver {

    /** Another phone logged in to the server. */
    static final class Phone {
        final String token;
        final String mobile;
        final int userId;

        /** Registers the number (with this name) or, when it is known, logs it in. */
        Phone(String mobile, String name) {
            this.mobile = mobile;
            send("POST", "/v1/send-veri-code", "mobile=" + mobile, null, null);
            String code = server.lastSmsCode(mobile);
            JsonObject login = send("POST", name == null ? "/v1/login-auth" : "/v1/reg-auth",
                    "mobile=" + mobile + "&code=" + code, null, null).getAsJsonObject();
            token = login.get("token").getAsString();
            userId = login.get("user_id").getAsInt();
            if (name != null) {
                send("POST", "/v1/user/register", "username=" + enc(name), null, token);
            }
        }

        JsonElement form(String path, String... nameValues) {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < nameValues.length; i += 2) {
                body.append(body.length() == 0 ? "" : "&").append(nameValues[i]).append('=').append(enc(nameValues[i + 1]));
            }
            return send("POST", path, body.toString(), null, token);
        }

        JsonElement json(String path, JsonObject data) {
            JsonObject body = new JsonObject();
            body.add("data", data);
            return send("POST", path, body.toString(), "application/json", token);
        }
    }

    static JsonElement send(String method, String path, String body, String type, String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Content-Type", type == null ? "application/x-www-form-urlencoded" : type);
            if (token != null) {
                c.setRequestProperty("Authorization", "Token " + token);
            }
            if (!body.isEmpty()) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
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
            if (!"0".equals(envelope.get("err_code").getAsString())) {
                throw new ApiFailure(envelope.get("err_code").getAsString(), envelope.get("err_msg").getAsString());
            }
            return envelope.get("data");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A reply of the server other than err_code 0. */
    static final class ApiFailure extends RuntimeException {
        final String code;

        ApiFailure(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static String enc(String v) {
        try {
            return URLEncoder.encode(v, "UTF-8");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The buyer orders amount pieces of the seller's product, to be paid in full (to a new default address). */
    static String order(Phone buyer, Phone seller, int product, int amount) {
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

    static void receive(Phone buyer, String orderNumber) {
        buyer.form("/api/v1/trading/confirm_receipt/receipt", "order_number", orderNumber);
    }


    /** Like next(), keeping the screen's controller (to pause and resume it as Android does on returning). */
    static <T extends Activity> ActivityController<T> nextScreen(final Class<T> screen) {
        final Intent[] started = new Intent[1];
        waitFor(screen.getSimpleName(), () -> {
            started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return started[0] != null;
        });
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, started[0]).setup();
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
    }

    /** Clicks a view of the Mine page shown now (the buyer's and the seller's pages share ids). */
    static void clickMine(MainActivityTemp main, int id) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                if (page.isResumed() && page.getView() != null && page.getView().findViewById(id) != null) {
                    page.getView().findViewById(id).performClick();
                    settle();
                    return;
                }
            }
        }
        throw new AssertionError("no Mine page shows " + main.getResources().getResourceEntryName(id));
    }

    /** The order list of the tab the screen shows. */
    static RecyclerView shownList(TradingOrderListActivity orders) {
        settle();
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (f instanceof TradingOrderListFragment && f.getUserVisibleHint() && f.getView() != null) {
                return f.getView().findViewById(R.id.content_view);
            }
        }
        throw new AssertionError("no order list shown");
    }

    /** The row at this adapter position, after laying the list out as a screen would. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void failsWith(String code, Runnable call) {
        try {
            call.run();
            fail("expected err_code " + code);
        } catch (ApiFailure e) {
            assertEquals(e.getMessage(), code, e.code);
        }
    }

    /** The row at position shows this text (false while the row is not there yet). */
    static boolean shows(RecyclerView list, int position, int id, String expected) {
        if (rows(list) <= position) {
            return false;
        }
        View row = row(list, position);
        View view = row == null ? null : row.findViewById(id);
        return view instanceof android.widget.TextView && expected.equals(((android.widget.TextView) view).getText().toString())
                && view.getVisibility() == View.VISIBLE;
    }
}
