package com.norvarel.lansarex.order;

import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.service.CheckHistoryPayIntentService;
import com.norvarel.lansarex.module.cache.ObjectCache;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.deal.ShopPayActivity;
import com.norvarel.lansarex.ui.activity.deal.order_detail.OrderDetailActivity;
import com.norvarel.lansarex.ui.activity.wallet.BuyerPaymentActivity;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Collections;

import server.OrderRoutes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Unconfirmed payments: a payment the app started but never heard confirmed (its key kept on
 * the device) is checked with the server at the next start, and the order takes the payment.
 */
@RunWith(RobolectricTestRunner.class)
public class PendingPayCheckTest extends OrderDriver {

    private static ArrayList<String> pendingKeys() {
        return ObjectCache.loadByKeyAsType(RuntimeEnvironment.getApplication(), ExtraKeys.userPayClickRecordKey,
                new TypeToken<ArrayList<String>>() {
                }.getType());
    }

    @Test
    public void unconfirmedPaymentIsConfirmedAtNextStart() throws Exception {
        int valve = OrderRoutes.addProduct(server, "13900002750", "Qin Valves", "Valve", 50.0);
        MainActivityTemp main = buyerWithAddress("13900002751", "Zhou Wu", "Road 5");
        ShopPayActivity shopPay = placeOrder(main, "13900002751", valve, 2);
        String number = shopPay.getIntent().getStringExtra("orderNumber");
        shopPay.finish();

        // the payment screen that keeps a key for each payment it starts
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BuyerPaymentActivity.class)
                .putExtra(ExtraKeys.orderNumber, number);
        BuyerPaymentActivity pay = Robolectric.buildActivity(BuyerPaymentActivity.class, open).setup().get();
        waitFor("amount", () -> "100.0元".equals(text(pay, R.id.buyer_payment_tv_price)));
        // 帮助 and 联系TA are a finger high (they were 22dp words)
        for (int id : new int[]{R.id.buyer_payment_tv_help, R.id.buyer_payment_tv_contact}) fingerHigh(pay.findViewById(id));
        String previous = server.lastOrderNumber();
        click(pay, R.id.buyer_payment_bt_confirm);
        // the gateway gets the money, but the Alipay sheet never tells the app so
        gatewayPays(previous);
        waitFor("Alipay answered", () -> "支付取消".equals(toast()));
        String key = number + "-1";
        assertEquals(Collections.singletonList(key), pendingKeys());

        // the app is closed; the next start checks the payment
        pay.finish();
        main.finish();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStartedService() != null) {
            // services of the earlier run
        }
        MainActivityTemp again = launch();
        Intent[] check = new Intent[1];
        waitFor("the check service started", () -> {
            Intent started = app.getNextStartedService();
            if (started != null && CheckHistoryPayIntentService.class.getName().equals(started.getComponent().getClassName())) {
                check[0] = started;
            }
            return check[0] != null;
        });
        Robolectric.buildIntentService(CheckHistoryPayIntentService.class, check[0]).create().startCommand(0, 1);
        waitFor("checked", () -> pendingKeys().isEmpty());
        assertEquals("", SpUtils.getString(RuntimeEnvironment.getApplication(), key));

        OrderDetailActivity.start(again, number);
        OrderDetailActivity detail = next(OrderDetailActivity.class);
        waitFor("paid order's state", () -> "待卖家发货".equals(text(detail, R.id.tv_state)));
    }
}
