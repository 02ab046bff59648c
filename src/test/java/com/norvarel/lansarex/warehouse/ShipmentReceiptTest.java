/*
 * Runs the cloud-warehouse shipment flow end to end under Robolectric. Each test logs in with its
 * own phone number and places a pick-up shipment through placePickUp. It then acts on that
 * shipment from the order list, while BorrowRoutes.ship on the shared server marks it shipped. The
 * tests check what the list, order detail, logistics screen and service form show. Two of them
 * read back the form's private upload field through sent.
 */
package com.norvarel.lansarex.warehouse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.borrow.BorrowDriver;
import com.norvarel.lansarex.jiangpin.JiangpinMainActivity;
import com.norvarel.lansarex.net.bean.borrowsale.AskForService;
import com.norvarel.lansarex.ui.activity.borrowsale.BorrowSaleOrderListActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.BsRefundOrdeListActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.send.BsEditDeliveryOrderActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.send.BsSendPayResultActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.send.SendAskForServicelActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.send.SendLogisticalDetailActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.send.SendOrderDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BorrowRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A shipment from my cloud warehouse, once the platform's warehouse ships it, is tracked and its receipt confirmed. */
@RunWith(RobolectricTestRunner.class)
public class ShipmentReceiptTest extends BorrowDriver {

    @Test
    public void shippedOrderShowsLogisticsAndIsReceived() throws Exception {
        // Each test uses its own phone number, so the "(1)" counts waited for below are read from
        // one account's orders.
        JiangpinMainActivity jiangpin = openJiangpin(loginFromMine("13100080001", "Receipt One"));
        String number = placePickUp(jiangpin);

        // not shipped yet: receipt can't be confirmed
        click(jiangpin, R.id.cloud_warehouse_rl_all_order);
        BorrowSaleOrderListActivity waiting = next(BorrowSaleOrderListActivity.class);
        View waitingRoot = waiting.getWindow().getDecorView();
        // The count is polled through waitFor rather than asserted at once. Before shipping, the
        // row must not offer 查看物流.
        waitFor("to ship", () -> shows(waitingRoot, "待发货 (1)"));
        assertFalse(shows(waitingRoot, "查看物流"));

        // the platform's warehouse ships it
        BorrowRoutes.ship(server, number, "顺丰速运", "SF1310008001");
        // The list is opened again as a new activity to see the shipped state. The earlier waiting
        // list is not reused.
        click(jiangpin, R.id.cloud_warehouse_rl_all_order);
        BorrowSaleOrderListActivity list = next(BorrowSaleOrderListActivity.class);
        View listRoot = list.getWindow().getDecorView();
        waitFor("shipped", () -> shows(listRoot, "已发货 (1)") && shows(listRoot, "查看物流") && shows(listRoot, "确认收货") && shows(listRoot, "申请客服介入"));

        // its logistics, from the order detail
        tapText(listRoot, "查看物流");
        SendOrderDetailActivity detail = next(SendOrderDetailActivity.class);
        // A click listener on the logistics row marks the detail as loaded. Clicking it earlier
        // might start no activity, and next would then fail.
        waitFor("logistics row", () -> detail.findViewById(R.id.rl_logistics).hasOnClickListeners());
        assertReadOnlyProductRow(detail.findViewById(R.id.listview), "紫砂茶壶");
        assertTrue("the customer service call row has no caption", shows(detail, "电话客服"));
        assertTrue(shows(detail, "申请客服介入"));
        click(detail, R.id.rl_logistics);
        SendLogisticalDetailActivity logistics = next(SendLogisticalDetailActivity.class);
        View logisticsRoot = logistics.getWindow().getDecorView();
        assertTrue(shows(logisticsRoot, "物流公司：顺丰速运") && shows(logisticsRoot, "物流单号：SF1310008001") && shows(logisticsRoot, "联系方式：400-000-0000"));

        // receipt confirmed from the order's row: the list moves it to the finished ones
        tapText(listRoot, "确认收货");
        confirmDialog();
        waitFor("received", () -> "完成订单成功".equals(toast()));
        waitFor("finished", () -> shows(listRoot, "已完成 (1)"));
        // After receipt the shipped count and the logistics button both leave the list.
        assertFalse(shows(listRoot, "已发货 (1)"));
        assertFalse(shows(listRoot, "查看物流"));

        // its 申请客服介入, 确定 with no group chosen: a reason is asked for (it closed the app), then a typed one goes as 退货 (group 0)
        tapText(listRoot, "申请客服介入");
        SendAskForServicelActivity ask = next(SendAskForServicelActivity.class);
        waitFor("groups", () -> shows(ask, "换货"));
        // Confirming with no group, reason or typed text gives a toast and keeps the form open, as
        // isFinishing shows.
        click(ask, R.id.btn_confirm);
        waitFor("reason required", () -> "必须选择申请原因".equals(toast()));
        assertFalse(ask.isFinishing());
        type(ask, R.id.et_other, "少了一件");
        click(ask, R.id.btn_confirm);
        waitFor("service asked", () -> "提交成功".equals(toast()) && ask.isFinishing());
        // The typed text fills other_reason, and reason_list stays empty, so it prints as "[]"
        // between the service name and the text.
        assertEquals("退货 [] 少了一件", sent(ask));
    }

    /** A shipped shipment's 申请客服介入 with the second group (换货) and one of its reasons. */
    @Test
    public void shippedShipmentAsksForAnExchange() throws Exception {
        JiangpinMainActivity jiangpin = openJiangpin(loginFromMine("13100080003", "Receipt Three"));
        BorrowRoutes.ship(server, placePickUp(jiangpin), "顺丰速运", "SF1310008003");
        click(jiangpin, R.id.cloud_warehouse_rl_all_order);
        View listRoot = next(BorrowSaleOrderListActivity.class).getWindow().getDecorView();
        waitFor("shipped", () -> shows(listRoot, "申请客服介入"));
        tapText(listRoot, "申请客服介入");
        SendAskForServicelActivity ask = next(SendAskForServicelActivity.class);
        waitFor("groups", () -> shows(ask, "换货"));
        // The group is tapped before its reason, because the reason only shows once its group is
        // chosen.
        tapText(ask.getWindow().getDecorView(), "换货");
        tapText(ask.getWindow().getDecorView(), "规格发错了");
        click(ask, R.id.btn_confirm);
        waitFor("service asked", () -> "提交成功".equals(toast()) && ask.isFinishing());
        // Nothing is typed, so other_reason is empty and the expected string ends with a single
        // space after the list.
        assertEquals("换货 [规格发错了] ", sent(ask));
    }

    /** What the form sent: its service, the chosen reasons and the typed one. */
    private static String sent(SendAskForServicelActivity ask) throws Exception {
        // If the form's upload field is renamed, getDeclaredField throws NoSuchFieldException and
        // the test fails. setAccessible is needed because the field is read from outside its
        // class.
        java.lang.reflect.Field field = SendAskForServicelActivity.class.getDeclaredField("upload");
        field.setAccessible(true);
        AskForService.AskForServiceUpload upload = (AskForService.AskForServiceUpload) field.get(ask);
        // Worked example: service "换货", reasons [规格发错了] and empty text give "换货 [规格发错了] ". String
        // concatenation would print a null part as "null".
        return upload.service_name + " " + upload.refund_info.reason_list + " " + upload.refund_info.other_reason;
    }

    /** A shipment not yet shipped is cancelled with a reason (one is required); it then lists under the shipment row's 售后. */
    @Test
    public void toShipShipmentIsCancelledWithAReason() throws Exception {
        JiangpinMainActivity jiangpin = openJiangpin(loginFromMine("13100080002", "Receipt Two"));
        String number = placePickUp(jiangpin);
        click(jiangpin, R.id.cloud_warehouse_rl_all_order);
        View listRoot = next(BorrowSaleOrderListActivity.class).getWindow().getDecorView();
        waitFor("to ship", () -> shows(listRoot, "待发货 (1)") && shows(listRoot, "取消发货"));
        tapText(listRoot, "取消发货");
        SendAskForServicelActivity ask = next(SendAskForServicelActivity.class);
        View askRoot = ask.getWindow().getDecorView();
        waitFor("reasons", () -> shows(askRoot, "地址填错了"));
        click(ask, R.id.btn_confirm);
        // The cancel form asks for a return reason and checks it with its own toast text, not the
        // one used by the service request form.
        waitFor("reason required", () -> "必须选择退货原因".equals(toast()));
        tapText(askRoot, "地址填错了");
        click(ask, R.id.btn_confirm);
        waitFor("cancel asked", () -> "提交成功".equals(toast()));
        assertTrue(ask.isFinishing());

        // the shipment row's 售后 lists it
        jiangpin.selectTab(4);
        settle();
        tapText(jiangpin.findViewById(R.id.cloud_warehouse_status_list), "售后");
        View refunds = next(BsRefundOrdeListActivity.class).getWindow().getDecorView();
        // The after-sales list is matched on the shipment number that placePickUp returned.
        waitFor("after-sales", () -> shows(refunds, "订单号: " + number));
    }

    /** Stock paid into my warehouse, then a pick-up shipment of it placed at once from the warehouse tab; its number. */
    static String placePickUp(JiangpinMainActivity jiangpin) throws Exception {
        // Stock is bought first, because a shipment can only be placed from goods already held in
        // the warehouse.
        CloudWarehouseTest.stock(jiangpin, "紫砂茶壶", "200ml", "合计: ¥168.00");
        // The tab's custom view is tapped rather than selectTab, so that the same touch path a
        // user takes is followed.
        tap(((TabLayout) jiangpin.findViewById(R.id.tabLayout_main_jiangpin)).getTabAt(4).getCustomView());
        settle();
        View root = jiangpin.getWindow().getDecorView();

        // a pick-up shipment from stock is placed at once
        BsEditDeliveryOrderActivity edit = CloudWarehouseTest.shipOne(root);
        click(edit, R.id.bs_delivery_tv_issue_order);
        // The first issue-order click opens a delivery-type chooser. Its intent is taken here so
        // that a result can be sent back to the editor.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Bundle chosen = new Bundle();
        chosen.putString("delivery_service_type", "pick_up");
        // The result acts as if pick_up had been chosen. It is wrapped in a Bundle under the
        // "bundle" extra, with the key delivery_service_type.
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("bundle", chosen));
        View editRoot = edit.getWindow().getDecorView();
        // The pick-up address text, joined by newlines, shows that the choice was applied. Only
        // then does the second click place the order.
        waitFor("pick-up address", () -> shows(editRoot, "自提地址\n华东仓\n华东仓云仓自提点"));
        click(edit, R.id.bs_delivery_tv_issue_order);
        BsSendPayResultActivity result = next(BsSendPayResultActivity.class);
        String tip = shownTextStartingWith(result.getWindow().getDecorView(), "发货单号: ");
        assertNotNull("no shipment number", tip);
        // The label prefix is cut off, so a line "发货单号: X" returns "X". The assertNotNull above
        // guards against a missing line.
        return tip.substring("发货单号: ".length());
    }
}
