package com.norvarel.lansarex.order;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.alipay.sdk.app.PayTask;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.borrow.BorrowDriver;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.deal.DealScheduleActivity;
import com.norvarel.lansarex.ui.activity.deal.ShopPayActivity;
import com.norvarel.lansarex.ui.activity.deal.order_detail.OrderDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.OrderRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Follow my trading orders from the Mine tab: the list by stage, next steps (remind, close), detail and progress. */
@RunWith(RobolectricTestRunner.class)
public class FollowOrdersTest extends OrderDriver {

    @Test
    public void listsOrdersRemindsAndShowsDetailAndProgress() throws Exception {
        int drill = OrderRoutes.addProduct(server, "13900002800", "Ma Tools", "Drill", 80.0);
        MainActivityTemp main = buyerWithAddress("13900002801", "Xu Shi", "Road 3");
        // one order paid in full, one left unpaid
        ShopPayActivity pay = placeOrder(main, "13900002801", drill, 1);
        waitFor("amount", () -> "¥80.0".equals(text(pay, R.id.tv_sheng)));
        click(pay, R.id.cb_all);
        payForReal(pay.findViewById(R.id.btn_confirm));
        OrderDetailActivity paidDetail = next(OrderDetailActivity.class);
        String paid = paidDetail.getIntent().getStringExtra("order_id");
        waitFor("paid order's state", () -> "待卖家发货".equals(text(paidDetail, R.id.tv_state)));
        PayTask.setPaid(false);
        placeOrder(main, "13900002801", drill, 3);

        mineTab(main);
        RecyclerView list = tradeList(main);
        waitFor("two orders", () -> rowCount(list) >= 2);
        // newest first: the unpaid one offers payment, the paid one a reminder to ship
        assertEquals("待付款", rowText(list, 0, R.id.item_trade_info_tv_status_tip));
        assertEquals("支付定金", rowText(list, 0, R.id.item_trade_info_operation1));
        assertEquals("待卖家发货", rowText(list, 1, R.id.item_trade_info_tv_status_tip));
        assertEquals("提醒卖家发货", rowText(list, 1, R.id.item_trade_info_operation1));
        BorrowDriver.assertButtonsHoldTheirWords(list, "支付定金", "提醒卖家发货");
        // the row's actions are 48dp high (they were 37dp)
        fingerHigh(row(list, 1).findViewById(R.id.item_trade_info_operation1));
        tap(row(list, 1).findViewById(R.id.item_trade_info_operation1));
        waitFor("reminder sent", () -> "已发送系统消息通知卖家发货".equals(toast()));

        // the unpaid order is closed with a reason
        assertEquals("关闭交易", rowText(list, 0, R.id.item_trade_info_operation2));
        tap(row(list, 0).findViewById(R.id.item_trade_info_operation2));
        Dialog reasons = ShadowDialog.getLatestDialog();
        // each reason and 取消 is a 48dp row (they were 21dp words)
        settle();
        float dp = reasons.getContext().getResources().getDisplayMetrics().density;
        assertTrue(firstViewShowing(reasons.getWindow().getDecorView(), "缺货").getHeight() >= 48 * dp
                && reasons.findViewById(R.id.bottom_list_cancel).getHeight() >= 48 * dp);
        tapText(reasons.getWindow().getDecorView(), "缺货");
        waitFor("closed", () -> "关闭订单成功".equals(toast()));

        // the paid order's detail and its progress
        tap(row(list, 1).findViewById(R.id.item_trade_info_cv_content));
        OrderDetailActivity detail = next(OrderDetailActivity.class);
        assertEquals(paid, detail.getIntent().getStringExtra("order_id"));
        waitFor("detail", () -> "待卖家发货".equals(text(detail, R.id.tv_state)));
        // its action, 更多, 交易流程, 交易进度 and 联系卖家 are 48dp high (37dp; 联系卖家 a 21dp word)
        fingerHigh(detail.findViewById(R.id.btn1));
        fingerHigh(detail.findViewById(R.id.tv_point));
        fingerHigh(detail.findViewById(R.id.tv_flow));
        fingerHigh(detail.findViewById(R.id.tv_schedule));
        fingerHigh(detail.findViewById(R.id.tv_contact));
        // no 切换身份 that only reloads the order
        assertFalse(detail.findViewById(R.id.btn_iden).isShown());
        // the seller's contact row, its call button within the popup
        click(detail, R.id.tv_contact);
        PopupWindow contacts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View phone = row(contacts.getContentView().findViewById(R.id.listview), 0).findViewById(R.id.tv_phone);
        int[] p = new int[2], c = new int[2];
        phone.getLocationInWindow(p);
        contacts.getContentView().getLocationInWindow(c);
        assertTrue(p[1] + phone.getHeight() <= c[1] + contacts.getContentView().getHeight());
        contacts.dismiss();
        click(detail, R.id.tv_schedule);
        DealScheduleActivity schedule = next(DealScheduleActivity.class);
        RecyclerView steps = schedule.findViewById(R.id.listview);
        waitFor("two steps", () -> rowCount(steps) == 2);
        // numbered from 1
        assertEquals("1", rowText(steps, 0, R.id.tv_step));
        assertEquals("2", rowText(steps, 1, R.id.tv_step));
    }
}
