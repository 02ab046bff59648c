/*
 * Takes one paid order through to the Mine tab's account records. A seller's product is added on
 * the test server, and a buyer orders two and pays for them before logging in through the UI, so
 * the record is already on the server when the list is fetched. The test then checks the list row
 * and the detail screen it opens, and finally reads the seller's transaction list straight from
 * the API.
 */
package com.norvarel.lansarex.aftersale;

import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.transaction.AccountDetailActivity;
import com.norvarel.lansarex.ui.activity.transaction.AccountRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.OrderRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The account records a paid order leaves, from the Mine tab, and a record's detail. */
@RunWith(RobolectricTestRunner.class)
public class AccountRecordTest extends AfterDriver {

    @Test
    public void showsThePaymentAndItsDetail() {
        int pen = OrderRoutes.addProduct(server, "13000003400", "Bai Pens", "Pen", 25.0);
        Phone seller = new Phone("13000003400", null);
        Phone buyer = new Phone("13000003401", "Bai Shi");
        // Two pens at 25.0 make the 50.00 passed to pay, which the screens later show as 50.0.
        String number = order(buyer, seller, pen, 2);
        pay(buyer, number, "50.00");

        MainActivityTemp main = loginFromMine("13000003401", null);
        mineTab(main);
        clickMine(main, R.id.fragment_mine_item_account);
        AccountRecordActivity records = next(AccountRecordActivity.class);
        assertTrue(shows(records, "账户记录"));
        RecyclerView list = records.findViewById(R.id.content_view);
        // The list fills after a server reply, so the test waits until row 0 shows the buyer's 支出
        // (expense) type before reading its price and description.
        waitFor("the payment", () -> shows(list, 0, R.id.item_account_tv_type, "支出"));
        assertEquals("50.0", rowText(list, 0, R.id.item_account_tv_price));
        assertEquals("Pen", rowText(list, 0, R.id.item_account_tv_desc));
        tap(row(list, 0).findViewById(R.id.item_account_ll_content));
        AccountDetailActivity detail = next(AccountDetailActivity.class);
        assertTrue(shows(detail, "账目详情"));
        // The detail screen loads on its own, so the test waits for the order number returned by
        // order() before checking the other fields.
        waitFor("detail", () -> number.equals(text(detail, R.id.account_detail_tv_order_number)));
        assertEquals("50.0", text(detail, R.id.account_detail_tv_price));
        assertEquals("支出", text(detail, R.id.account_detail_tv_type));
        assertEquals("Pen", text(detail, R.id.account_detail_tv_remarks));
        assertEquals("付全款时间", text(detail, R.id.account_detail_tv_pay_status));
        // each value reads its caption
        for (String caption : new String[]{"金额", "付款方式", "交易说明", "创建时间", "订单号"}) {
            assertTrue(caption, shows(detail, caption));
        }
        fingerHigh(detail.findViewById(R.id.account_detail_tv_tip)); // the service line to dial was 21dp

        // the seller's side of the same payment is an income
        JsonObject income = send("GET", "/api/v1/ds/transaction?offset=0", "", null, seller.token).getAsJsonObject()
                .getAsJsonArray("result").get(0).getAsJsonObject();
        assertEquals(1, income.get("income_and_expenses").getAsInt());
        // The 0.001 tolerance compares the double total against the 50.0 the buyer paid.
        assertEquals(50.0, income.get("total_fee").getAsDouble(), 0.001);
    }
}
