package com.norvarel.lansarex.order;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.deal.order_detail.OrderDetailActivity;
import com.norvarel.lansarex.ui.activity.deal.order_submit.SubmitOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.OrderRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Placing an order, the seller's side: the seller changes a buyer's unpaid order (price and amount) and saves it. */
@RunWith(RobolectricTestRunner.class)
public class SellerOrderTest extends OrderDriver {

    @Test
    public void sellerRepricesAndSavesUnpaidOrder() {
        int lamp = OrderRoutes.addProduct(server, "13900095000", "Lu Lamps", "Desk lamp", 50.0);
        MainActivityTemp main = buyerWithAddress("13900095001", "Shen Qi", "Road 9");
        // with the 9.5折 voucher
        SubmitOrderActivity form = orderForm(main, "13900095001", lamp, 2);
        ShadowActivity.IntentForResult[] pick = new ShadowActivity.IntentForResult[1];
        VoucherTest.pickFirst(form, VoucherTest.vouchers(form, pick), pick[0]);
        waitFor("priced with the voucher", () -> text(form, R.id.tv_sum).contains("95"));
        submitOrder(form);
        logOut(main);

        MainActivityTemp seller = sellerLogsIn("13900095000");
        RecyclerView list = trades(seller, R.id.item_trade_info_tv_status_tip);
        assertEquals("待买家付款", rowText(list, 0, R.id.item_trade_info_tv_status_tip));
        assertEquals("修改订货单", rowText(list, 0, R.id.item_trade_info_operation2));
        SubmitOrderActivity modify = modifyOrder(list, "订单 共1款2件");
        assertTrue(text(modify, R.id.tv_sum), text(modify, R.id.tv_sum).contains("95"));
        // one delivery-days value: the stepper's, which the order stores
        assertFalse(modify.findViewById(R.id.tv_datefahuo).isShown());

        // one more lamp, at 45
        RecyclerView products = modify.findViewById(R.id.listview1);
        tap(row(products, 0).findViewById(R.id.tv_edit));
        Dialog edit = ShadowDialog.getLatestDialog();
        // the price field is wide enough for a price (the dialog had shrunk to 168px)
        settle();
        assertTrue(edit.findViewById(R.id.et_price).getWidth() >= 250 * modify.getResources().getDisplayMetrics().density);
        ((EditText) edit.findViewById(R.id.et_price)).setText("45");
        tap(edit.findViewById(R.id.rl_plus));
        tap(edit.findViewById(R.id.dialog_bt_confirm));
        waitFor("repriced", () -> "订单 共1款3件".equals(text(modify, R.id.tv_count)));
        assertTrue(text(modify, R.id.tv_sum), text(modify, R.id.tv_sum).contains("128.25"));
        assertEquals("9.5折券 -¥6.75", text(modify, R.id.tv_coupon_state));
        assertTrue(row(products, 0).findViewById(R.id.tv_editPrice).isShown());
        click(modify, R.id.tv_buttom);
        waitFor("saved", () -> "修改成功啦".equals(toast()) && modify.isFinishing());

        // the order keeps the change
        SubmitOrderActivity again = modifyOrder(list, "订单 共1款3件");
        assertTrue(text(again, R.id.tv_sum), text(again, R.id.tv_sum).contains("128.25"));
        // and its detail reads the changed price beside the original one, as the form does
        again.finish();
        tap(row(list, 0).findViewById(R.id.item_trade_info_cv_content));
        OrderDetailActivity detail = next(OrderDetailActivity.class);
        waitFor("the changed price", () -> shows(detail, "原价：￥50") && shows(detail, "￥45"));
    }
}
