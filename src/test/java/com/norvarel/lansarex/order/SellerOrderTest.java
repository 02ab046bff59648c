package com.norvarel.lansarex.order;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.deal.order_submit.SubmitOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.OrderRoutes;

import static com.norvarel.lansarex.order.FollowOrdersTest.rowCount;
import static com.norvarel.lansarex.order.FollowOrdersTest.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 26, the seller's side: the seller changes a buyer's unpaid order (price and amount) and saves it. */
@RunWith(RobolectricTestRunner.class)
public class SellerOrderTest extends OrderDriver {

    @Test
    public void sellerRepricesAndSavesUnpaidOrder() {
        int lamp = OrderRoutes.addProduct(server, "13900095000", "Lu Lamps", "Desk lamp", 50.0);
        MainActivityTemp main = loginFromMine("13900095001", "Shen Qi");
        addAddress(openAddresses(main), "Shen Qi", "13900095001", "浙江省 杭州市 西湖区", "Road 9");
        placeOrder(main, "13900095001", lamp, 2);
        logOut(main);

        MainActivityTemp seller = loginFromMine("13900095000", null);
        mineTab(seller);
        RecyclerView list = ShipTest.tradeList(seller);
        waitFor("the unpaid order", () -> rowCount(list) >= 1
                && row(list, 0).findViewById(R.id.item_trade_info_tv_status_tip) != null);
        assertEquals("待买家付款", rowText(list, 0, R.id.item_trade_info_tv_status_tip));
        assertEquals("修改订货单", rowText(list, 0, R.id.item_trade_info_operation2));
        row(list, 0).findViewById(R.id.item_trade_info_operation2).performClick();
        SubmitOrderActivity modify = next(SubmitOrderActivity.class);
        waitFor("the order", () -> "订单 共1款2件".equals(text(modify, R.id.tv_count)));
        assertTrue(text(modify, R.id.tv_sum), text(modify, R.id.tv_sum).contains("100"));

        // one more lamp, at 45
        RecyclerView products = modify.findViewById(R.id.listview1);
        row(products, 0).findViewById(R.id.tv_edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_price)).setText("45");
        edit.findViewById(R.id.rl_plus).performClick();
        edit.findViewById(R.id.dialog_bt_confirm).performClick();
        waitFor("repriced", () -> "订单 共1款3件".equals(text(modify, R.id.tv_count)));
        assertTrue(text(modify, R.id.tv_sum), text(modify, R.id.tv_sum).contains("135"));
        click(modify, R.id.tv_buttom);
        waitFor("saved", () -> "修改成功啦".equals(toast()) && modify.isFinishing());

        // the order keeps the change
        row(list, 0).findViewById(R.id.item_trade_info_operation2).performClick();
        SubmitOrderActivity again = next(SubmitOrderActivity.class);
        waitFor("the changed order", () -> "订单 共1款3件".equals(text(again, R.id.tv_count)));
        assertTrue(text(again, R.id.tv_sum), text(again, R.id.tv_sum).contains("135"));
    }
}
