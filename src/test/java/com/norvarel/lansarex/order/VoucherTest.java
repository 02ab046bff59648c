/*
 * Tests drive the order form's voucher picker against the server's voucher list. The form's coupon
 * row opens a voucher screen for a result. `vouchers` builds that screen from the started intent
 * and waits until it lists vouchers. `pickFirst` taps the first usable voucher and hands the
 * screen's result back to the form. Both helpers share one `IntentForResult` slot, so `vouchers`
 * must run before `pickFirst`, which receives the same `pick[0]`. Other order tests reuse the two
 * static helpers.
 */
package com.norvarel.lansarex.order;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.deal.ShopPayActivity;
import com.norvarel.lansarex.ui.activity.deal.TicketChoseActivity;
import com.norvarel.lansarex.ui.activity.deal.order_submit.SubmitOrderActivity;
import com.norvarel.lansarex.ui.custom.NumberButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.OrderRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The platform's vouchers (data/order-vouchers.json: 满200减20, 满1000减120, 9.5折) on the order form;
 * the server prices the order with the one chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class VoucherTest extends OrderDriver {

    /** Opens the voucher screen from the order form, once it has listed the vouchers. */
    static TicketChoseActivity vouchers(SubmitOrderActivity submit, ShadowActivity.IntentForResult[] pick) {
        // The form has to start an activity for result here, since the voucher screen below is
        // built from the intent it started.
        click(submit, R.id.rl_coupon);
        // The captured request goes into the caller's array because the method already returns the
        // screen, and `pickFirst` later needs the same request to deliver the result.
        pick[0] = startedForResult(submit);
        // Robolectric records a started activity but does not launch it, so the screen is built by
        // hand from that intent to see the form's extras.
        TicketChoseActivity tickets = Robolectric.buildActivity(TicketChoseActivity.class, pick[0].intent).setup().get();
        // The vouchers arrive from the server asynchronously; the usable caption starts with 可用优惠券
        // only once the list is filled.
        waitFor("vouchers listed", () -> text(tickets, R.id.tv_usable).startsWith("可用优惠券"));
        return tickets;
    }

    /**
     * Reads the adapter's item count of the given list; it needs the view to be a RecyclerView
     * whose adapter is already set.
     */
    static int count(Activity screen, int list) {
        return ((RecyclerView) screen.findViewById(list)).getAdapter().getItemCount();
    }

    /** Picks the first usable voucher; the form gets the screen's result. */
    static void pickFirst(SubmitOrderActivity submit, TicketChoseActivity tickets, ShadowActivity.IntentForResult pick) {
        tap(row(tickets.findViewById(R.id.listview1), 0).findViewById(R.id.cardview));
        // Tapping a voucher has to close the screen, which is when it sets the result read on the
        // next line.
        assertTrue(tickets.isFinishing());
        // Without this delivery the form never learns the choice; the request intent matches the
        // result to the form's pending request.
        shadowOf(submit).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(tickets).getResultIntent());
    }

    @Test
    public void orderTakesTheChosenVoucher() {
        int pump = OrderRoutes.addProduct(server, "13900026300", "Xu Pumps", "Water pump", 120.0);
        MainActivityTemp main = buyerWithAddress("13900026301", "Tang Yi", "Road 63");
        SubmitOrderActivity submit = orderForm(main, "13900026301", pump, 2);
        // Two pumps at 120 make 240, so 满200减20 and 9.5折 are usable and 满1000减120 is not, giving
        // 2张可用.
        assertEquals("2张可用", text(submit, R.id.tv_coupon_state));

        ShadowActivity.IntentForResult[] pick = new ShadowActivity.IntentForResult[1];
        TicketChoseActivity tickets = vouchers(submit, pick);
        assertEquals("可用优惠券2张", text(tickets, R.id.tv_usable));
        // The second list holds the unusable voucher, here the single 满1000减120.
        assertEquals(1, count(tickets, R.id.listview2));
        // the cash voucher's amount reads in yuan, and its picture shows
        assertEquals("¥", rowText(tickets.findViewById(R.id.listview1), 0, R.id.tv_condition));
        ImageView picture = row(tickets.findViewById(R.id.listview1), 0).findViewById(R.id.iv_img);
        waitFor("the voucher's picture", () -> picture.getDrawable() != null);
        // each count stands above the vouchers it counts
        assertTrue(tickets.findViewById(R.id.ll_usable).getBottom() <= tickets.findViewById(R.id.listview1).getTop());
        assertTrue(tickets.findViewById(R.id.ll_disable).getBottom() <= tickets.findViewById(R.id.listview2).getTop());
        // The first usable row is the cash voucher, the one whose amount reads ¥.
        pickFirst(submit, tickets, pick[0]);

        // 240 less the 20 of 满200减20 gives 220, and the pay screen then asks for ¥220.0.
        waitFor("priced with the voucher", () -> text(submit, R.id.tv_sum).contains("220"));
        assertEquals("满200减20 -¥20.00", text(submit, R.id.tv_coupon_state));
        ShopPayActivity pay = submitOrder(submit);
        waitFor("amount to pay", () -> "¥220.0".equals(text(pay, R.id.tv_sheng)));
    }

    @Test
    public void voucherBelowItsThresholdIsDroppedAndNotOffered() {
        int pump = OrderRoutes.addProduct(server, "13900026400", "Yu Pumps", "Water pump", 120.0);
        MainActivityTemp main = buyerWithAddress("13900026401", "Kong Er", "Road 64");
        SubmitOrderActivity submit = orderForm(main, "13900026401", pump, 2);
        ShadowActivity.IntentForResult[] pick = new ShadowActivity.IntentForResult[1];
        pickFirst(submit, vouchers(submit, pick), pick[0]);
        waitFor("priced with the voucher", () -> text(submit, R.id.tv_sum).contains("220"));

        // one pump left: 120 is below the voucher's 200, so the order is priced without it
        RecyclerView products = submit.findViewById(R.id.listview1);
        tap(row(products, 0).findViewById(R.id.tv_edit));
        Dialog edit = ShadowDialog.getLatestDialog();
        ((NumberButton) edit.findViewById(R.id.nb)).setCount(1);
        tap(edit.findViewById(R.id.dialog_bt_confirm));
        waitFor("repriced", () -> "订单 共1款1件".equals(text(submit, R.id.tv_count)));
        // One pump costs 120, below the 200 the cash voucher needs, so the price carries no
        // discount.
        assertTrue(text(submit, R.id.tv_sum), text(submit, R.id.tv_sum).contains("120"));
        assertEquals("1张可用", text(submit, R.id.tv_coupon_state));

        // and the screen offers only the rate voucher now
        TicketChoseActivity tickets = vouchers(submit, pick);
        assertEquals("可用优惠券1张", text(tickets, R.id.tv_usable));
        // The unusable list now holds both 满1000减120 and 满200减20.
        assertEquals(2, count(tickets, R.id.listview2));
    }
}
