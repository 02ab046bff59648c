package com.norvarel.lansarex.warehouse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.borrow.BorrowDriver;
import com.norvarel.lansarex.jiangpin.JiangpinMainActivity;
import com.norvarel.lansarex.ui.activity.borrow_v2.stock.StockPayActivityV2;
import com.norvarel.lansarex.ui.activity.borrowsale.BorrowSaleOrderListActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.BsTransactionRecordActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.send.BorrowSendDetailActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.send.BorrowSendListActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.send.BsEditDeliveryOrderActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.send.SendOrderDetailActivity;
import com.norvarel.lansarex.ui.custom.ElemNumberButton;

import com.norvarel.lansarex.ui.activity.borrow_v2.stock.StockChooseTimeActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.send.BsDeliveryPayActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.send.BsSendPayResultActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.stock.StockDetailActivity;
import com.norvarel.lansarex.ui.fragment.borrowsale.BorrowSaleOrderFragment;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.api.UrlConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Stock paid into my cloud warehouse is listed there and picked for shipping to a customer. */
@RunWith(RobolectricTestRunner.class)
public class CloudWarehouseTest extends BorrowDriver {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void stockIsShippedToACustomerOnceTheFreightIsPaid() throws Exception {
        JiangpinMainActivity jiangpin = openJiangpin(loginFromMine("13100000421", "Ware One"));
        stock(jiangpin, "紫砂茶壶", "200ml", "合计: ¥168.00");

        // my warehouse tab: the stock overview lists the paid stock
        tap(((TabLayout) jiangpin.findViewById(R.id.tabLayout_main_jiangpin)).getTabAt(4).getCustomView());
        settle();
        View root = jiangpin.getWindow().getDecorView();
        waitFor("stock overview", () -> shows(root, "紫砂茶壶 200ml"));
        assertTrue(shows(root.findViewById(R.id.cloud_warehouse_rl_filter), "选择月份"));
        // no commission earned: none is offered for withdrawal
        assertFalse(shows(root, "您有佣金可提现"));
        // the month the stock was paid in is offered
        tap(root.findViewById(R.id.cloud_warehouse_rl_filter));
        String month = new java.text.SimpleDateFormat("yyyy年MM月").format(new java.util.Date());
        waitFor("months", () -> shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), month));
        // each month is a finger high (it was a bare 21dp word)
        fingerHigh(firstViewShowing(ShadowDialog.getLatestDialog().getWindow().getDecorView(), month));
        ShadowDialog.getLatestDialog().dismiss();
        // the commission tip's 关闭 is a finger high (it was a 22dp row)
        tap(root.findViewById(R.id.trading_volume_tv_commission_tip1));
        settle();
        View tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        fingerHigh(tip.findViewById(R.id.tip_popup_ll_close));
        tap(tip.findViewById(R.id.tip_popup_ll_close));

        // the transaction records: the paid stocking order and its volume
        tap(root.findViewById(R.id.cloud_warehouse_ll_trading_volume));
        BsTransactionRecordActivity records = next(BsTransactionRecordActivity.class);
        View recordsRoot = records.getWindow().getDecorView();
        waitFor("records", () -> shows(recordsRoot, "累计备货") && shows(recordsRoot, "168.00"));
        assertTrue(shows(recordsRoot, "交易记录"));
        // each 返回 is as high as its bar
        float dp = records.getResources().getDisplayMetrics().density;
        assertTrue(root.findViewById(R.id.cloud_warehouse_tv_back).getHeight() >= 48 * dp && records.findViewById(R.id.record_tv_back).getHeight() >= 48 * dp);
        // the rebate stands under its caption, as the stocked amount does
        int[] caption = new int[2];
        int[] rebate = new int[2];
        records.findViewById(R.id.record_tv_rebate_tip1).getLocationOnScreen(caption);
        records.findViewById(R.id.record_tv_rebate).getLocationOnScreen(rebate);
        assertTrue("the rebate stands above its caption", caption[1] + records.findViewById(R.id.record_tv_rebate_tip1).getHeight() <= rebate[1]);
        // the rebate's caption (its tip) is a finger high (it was a 22dp word)
        fingerHigh(records.findViewById(R.id.record_tv_rebate_tip1));
        // its help tells how the rebate is counted (it read 未知提示)
        tap(records.findViewById(R.id.record_tv_rebate_tip1));
        settle();
        assertTrue(shows(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "累计返佣是您钱包明细中全部佣金收入之和，不限所选月份"));
        // another month's records hold none of this month's stocking
        BsTransactionRecordActivity.launch(records, 1, 86400, 0);
        View otherMonth = next(BsTransactionRecordActivity.class).getWindow().getDecorView();
        waitFor("another month", () -> shows(otherMonth, "进货共 0 笔"));
        assertFalse(shows(otherMonth, "168.00"));
        // a record opens its stocking order: the SKU stocked, the order's number
        waitFor("record row", () -> recordsRoot.findViewById(R.id.item_record_ll_content) != null);
        tap(recordsRoot.findViewById(R.id.item_record_ll_content));
        StockDetailActivity stockOrder = next(StockDetailActivity.class);
        RecyclerView stockOrderRows = stockOrder.findViewById(R.id.listView);
        waitFor("stocking order", () -> stockOrderRows.getAdapter().getItemCount() == 2);
        assertTrue(text(stockOrder, R.id.tv_number).startsWith("订单编号：DS"));
        assertEquals("总额：¥168.00", text(stockOrder, R.id.tv_price));
        assertEquals("200ml", rowText(stockOrderRows, 1, R.id.tv_row1));
        assertReadOnlyProductRow(stockOrderRows, "紫砂茶壶");
        // its 申请退货 and the product's 下载素材 are a finger high
        fingerHigh(stockOrder.findViewById(R.id.tv_return));
        fingerHigh(stockOrder.findViewById(R.id.tv_download));

        // the stock detail: the piece stocked, none shipped yet
        tap(root.findViewById(R.id.cloud_warehouse_tv_delivery));
        BorrowSendListActivity list = next(BorrowSendListActivity.class);
        View listRoot = list.getWindow().getDecorView();
        waitFor("stock list", () -> shows(listRoot, "库存：1"));
        // 提交, 搜索 and the amount's + are 48dp high; 清单 stands whole, clear of the screen's edges
        View plus = ((ElemNumberButton) ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.nb)).getAddView();
        assertTrue(list.findViewById(R.id.tv_submit).getHeight() >= 48 * dp && list.findViewById(R.id.tv_search).getHeight() >= 48 * dp && plus.getHeight() >= 48 * dp);
        View cart = list.findViewById(R.id.iv_group);
        int[] at = new int[2];
        cart.getLocationOnScreen(at);
        assertTrue(at[0] > 0 && at[1] + cart.getHeight() < listRoot.getHeight());
        tap(((RecyclerView) list.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.rl_content));
        BorrowSendDetailActivity detail = next(BorrowSendDetailActivity.class);
        View detailRoot = detail.getWindow().getDecorView();
        waitFor("stock detail", () -> shows(detailRoot, "数量*1") && shows(detailRoot, "价格：￥168.00"));
        // back on the list, a category none of the stock is in (the menu covers the list, its rows a finger high): its message takes the list's room, whole
        detail.finish();
        comeBackTo(list);
        tap(((ViewGroup) ((ViewGroup) list.findViewById(R.id.dropDownMenu)).getChildAt(0)).getChildAt(2));
        waitFor("category menu", () -> shows(listRoot, "花器"));
        View menu = firstViewShowing(listRoot, "花器");
        while (menu.getId() != R.id.listview) {
            menu = (View) menu.getParent();
        }
        assertNotNull("the category menu is see-through", ((View) menu.getParent()).getBackground());
        fingerHigh((View) firstViewShowing(listRoot, "花器").getParent());
        tapText(listRoot, "花器");
        waitFor("no match", () -> shows(listRoot, "您的发货单里没有相关的产品哦"));
        assertTrue("the no-match message has no room", readsWhole(firstViewShowing(listRoot, "您的发货单里没有相关的产品哦")));

        // ship from stock: the list shows what is in the warehouse; picking one puts it in the shipping cart
        BsEditDeliveryOrderActivity edit = shipOne(root);
        View editRoot = edit.getWindow().getDecorView();

        // no service chosen yet: ordering opens the service chooser: logistics to the customer's address, its region from the system's cities
        click(edit, R.id.bs_delivery_tv_issue_order);
        ShadowActivity.IntentForResult chooser = startedForResult(edit);
        StockChooseTimeActivity choose = Robolectric.buildActivity(StockChooseTimeActivity.class, chooser.intent).setup().get();
        // its title stands clear of the 返回 back control
        assertTrue(firstViewShowing(choose.getWindow().getDecorView(), "返回").getRight() < choose.findViewById(R.id.tv_title).getLeft());
        tapText(choose.getWindow().getDecorView(), "物流配送");
        // the price row is the isWai mode's only: no empty 请输入价格 row here
        assertFalse(choose.findViewById(R.id.ll_price).isShown());
        click(choose, R.id.rl_location);
        waitFor("regions", () -> ShadowDialog.getLatestDialog() != null && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "浙江省"));
        View regions = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (String place : new String[]{"浙江省", "杭州市", "西湖区"}) {
            tapText(regions, place);
        }
        type(choose, R.id.et_name, "王客户");
        type(choose, R.id.et_phone, "13100000999");
        type(choose, R.id.et_address, "文三路 1 号");
        click(choose, R.id.btn_confirm);
        shadowOf(edit).receiveResult(chooser.intent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        waitFor("freight", () -> shows(editRoot, "合计: ¥11.00"));
        // with the address showing, the amount still reads whole, and the total stands beside the submit button
        assertTrue(readsWhole(row(edit.findViewById(R.id.bs_delivery_pro_list), 0).findViewById(R.id.item_bs_order_num)));
        View total = edit.findViewById(R.id.bs_delivery_tv_total_price), submit = edit.findViewById(R.id.bs_delivery_tv_issue_order);
        assertTrue(total.getParent() == submit.getParent() && total.getRight() <= submit.getLeft());

        // the freight is paid at the gateway: unpaid keeps the pay screen, paid opens the result
        click(edit, R.id.bs_delivery_tv_issue_order);
        BsDeliveryPayActivity pay = next(BsDeliveryPayActivity.class);
        View payRoot = pay.getWindow().getDecorView();
        waitFor("freight due", () -> shows(payRoot, "¥11.00"));
        // the service hotline is a finger high (it was a 22dp line)
        fingerHigh(pay.findViewById(R.id.bs_pay_hotLine));
        String before = server.lastOrderNumber();
        click(pay, R.id.cb_ali);
        click(pay, R.id.bs_pay_confirm);
        waitFor("unpaid payment order", () -> !java.util.Objects.equals(before, server.lastOrderNumber()));
        settle();
        assertFalse(pay.isFinishing());

        payForReal(pay.findViewById(R.id.bs_pay_confirm));
        BsSendPayResultActivity result = next(BsSendPayResultActivity.class);
        View resultRoot = result.getWindow().getDecorView();
        assertTrue(shows(resultRoot, "发货单已提交") && shows(resultRoot, "¥11.00"));
        // its 查看订单 and 返回首页 are a finger high (they were bare 21dp words)
        fingerHigh(result.findViewById(R.id.tv_left));
        fingerHigh(result.findViewById(R.id.tv_cpmplete));

        // 我的发货单 holds the one shipment, paid: the one whose freight payment was given up gave way to it
        click(jiangpin, R.id.cloud_warehouse_rl_all_order);
        BorrowSaleOrderListActivity shipments = next(BorrowSaleOrderListActivity.class);
        assertEquals(Collections.singletonList("待发货"), shipmentStates(shipments));
        // a shipment's status line is a finger high (it was 22dp)
        fingerHigh(shipments.findViewById(R.id.item_trade_info_rl_content));
        // its detail reads the customer's whole address
        tapText(shipments.getWindow().getDecorView(), "待发货");
        SendOrderDetailActivity shipment = next(SendOrderDetailActivity.class);
        waitFor("the customer's address", () -> shows(shipment, "浙江省 杭州市 西湖区 文三路 1 号"));
        // its goods were paid when stocked: they read as their value (货值), the 合计 being the freight
        assertTrue(shows(shipment, "货值") && !shows(shipment, "商品金额") && shows(shipment, "￥11.00"));
        // the customer's phone is a finger high (it was 19dp)
        fingerHigh(shipment.findViewById(R.id.tv_phone));
    }

    /**
     * Pick-up by the customer costs no freight: the shipment is placed at once, and the stock leaves the warehouse;
     * an unpaid shipment the stock no longer covers is refused when it is paid from 我的发货单.
     */
    @Test
    public void pickUpShipmentIsPlacedWithoutPayment() throws Exception {
        JiangpinMainActivity jiangpin = openJiangpin(loginFromMine("13100000422", "Ware Two"));
        stock(jiangpin, "紫砂茶壶", "200ml", "合计: ¥168.00");
        stock(jiangpin, "紫砂茶壶", "300ml", "合计: ¥198.00");
        // on the user's other phone, both pieces are ordered to a customer and the freight payment is given up
        new Phone("13100000422", null).json("/api/v2/ds/shipment/order", new JsonParser().parse("{\"product_sku_list\": ["
                + "{\"product_id\": \"p1002\", \"sku_id\": \"s1002-200\", \"amount\": 1}, {\"product_id\": \"p1002\", \"sku_id\": \"s1002-300\", \"amount\": 1}],"
                + " \"delivery_service_type\": \"svc-logistics\", \"payment_type\": 0, \"delivery_info\": {\"name\": \"王客户\","
                + " \"contact\": \"13100000999\", \"region\": \"浙江省杭州市西湖区\", \"address\": \"文三路 1 号\"}}").getAsJsonObject());
        tap(((TabLayout) jiangpin.findViewById(R.id.tabLayout_main_jiangpin)).getTabAt(4).getCustomView());
        settle();
        View root = jiangpin.getWindow().getDecorView();
        BsEditDeliveryOrderActivity edit = shipOne(root);
        View editRoot = edit.getWindow().getDecorView();

        choosePickUp(edit);
        waitFor("pick-up address", () -> shows(editRoot, "自提地址\n华东仓\n华东仓云仓自提点"));

        click(edit, R.id.bs_delivery_tv_issue_order);
        BsSendPayResultActivity result = next(BsSendPayResultActivity.class);
        assertTrue(shows(result.getWindow().getDecorView(), "¥0.00"));

        // the shipped piece has left the warehouse
        tap(root.findViewById(R.id.cloud_warehouse_tv_delivery));
        BorrowSendListActivity again = next(BorrowSendListActivity.class);
        settle();
        assertFalse(shows(again.getWindow().getDecorView(), "容量：200ml"));
        assertTrue(shows(again.getWindow().getDecorView(), "容量：300ml"));

        // 我的发货单: the shipment of both pieces, with one left, is refused when paid, the reason shown
        click(jiangpin, R.id.cloud_warehouse_rl_all_order);
        BorrowSaleOrderListActivity orders = next(BorrowSaleOrderListActivity.class);
        assertEquals(Arrays.asList("待发货", "待付款"), shipmentStates(orders));
        tapText(orders.getWindow().getDecorView(), "去付款");
        StockPayActivityV2 pay = next(StockPayActivityV2.class);
        waitFor("amount due", () -> shows(pay.getWindow().getDecorView(), "¥12.00"));
        assertEquals("付款后仓库为您发货", text(pay, R.id.tv_explain));
        String before = server.lastOrderNumber();
        click(pay, R.id.cb_ali);
        click(pay, R.id.btn_confirm);
        waitFor("refused", () -> "紫砂茶壶 库存不足".equals(toast()));
        assertEquals(before, server.lastOrderNumber());
    }

    /** Each goods line of a shipment reads whole on scrolling its form (the list was cut at the first line), and all are shipped. */
    @Test
    public void everyGoodsLineOfAShipmentReadsWhole() throws Exception {
        JiangpinMainActivity jiangpin = openJiangpin(loginFromMine("13100000423", "Ware Three"));
        stock(jiangpin, "紫砂茶壶", "200ml", "合计: ¥168.00");
        stock(jiangpin, "紫砂茶壶", "300ml", "合计: ¥198.00");
        stock(jiangpin, "青瓷茶杯", "青色", "合计: ¥35.00");
        tap(((TabLayout) jiangpin.findViewById(R.id.tabLayout_main_jiangpin)).getTabAt(4).getCustomView());
        settle();
        View root = jiangpin.getWindow().getDecorView();
        // the stock list fails to load: the network error's retry loads it (it left a blank screen)
        String listUrl = UrlConstants.dsRepositoryList;
        UrlConstants.dsRepositoryList = listUrl + "-gone";
        tap(root.findViewById(R.id.cloud_warehouse_tv_delivery));
        BorrowSendListActivity send = next(BorrowSendListActivity.class);
        View netError = send.findViewById(R.id.widget_state).findViewById(R.id.ll_neterror);
        waitFor("network error", netError::isShown);
        UrlConstants.dsRepositoryList = listUrl;
        tap(netError);
        RecyclerView stock = send.findViewById(R.id.recyclerView);
        waitFor("stock list", () -> rowCount(stock) == 3);
        TextView count = send.findViewById(R.id.tv_cartcount);
        for (int i = 1; i <= 3; i++) {
            tap(((ElemNumberButton) row(stock, i - 1).findViewById(R.id.nb)).getAddView());
            String n = String.valueOf(i);
            waitFor("shipping cart", () -> count.isShown() && n.equals(readText(count)));
        }
        click(send, R.id.tv_submit);
        BsEditDeliveryOrderActivity edit = next(BsEditDeliveryOrderActivity.class);
        RecyclerView lines = edit.findViewById(R.id.bs_delivery_pro_list);
        waitFor("shipment quote", () -> rowCount(lines) == 4); // the three lines and the list's footer
        List<String> read = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            View line = row(lines, i);
            line.requestRectangleOnScreen(new android.graphics.Rect(0, 0, line.getWidth(), line.getHeight()), true);
            settle();
            StringBuilder words = new StringBuilder();
            for (int id : new int[]{R.id.item_bs_order_title, R.id.item_bs_order_sku, R.id.item_bs_order_price, R.id.item_bs_order_num}) {
                TextView word = line.findViewById(id);
                assertTrue(readText(word) + " is cut", readsWhole(word));
                words.append(readText(word)).append(' ');
            }
            read.add(words.toString().trim());
        }
        assertEquals(Arrays.asList("紫砂茶壶 200ml 168.00 x 1", "紫砂茶壶 300ml 198.00 x 1", "青瓷茶杯 青色 35.00 x 1"), read);
        // their value under them; the bar with 合计 and 提交订单 stays in sight
        assertEquals("货值（共3件） ¥401.00", readText(edit.findViewById(R.id.bs_delivery_tv_pro_amount)) + " " + readText(edit.findViewById(R.id.bs_delivery_tv_pro_price)));
        android.graphics.Rect bar = new android.graphics.Rect();
        View submit = edit.findViewById(R.id.bs_delivery_tv_issue_order);
        assertTrue(submit.getGlobalVisibleRect(bar) && bar.height() == submit.getHeight());

        // picked up at the warehouse: 提交订单 ships all three, and none is left in stock
        choosePickUp(edit);
        TextView destination = edit.findViewById(R.id.bs_delivery_tv_destination);
        waitFor("pick-up address", () -> destination.isShown() && "自提地址\n华东仓\n华东仓云仓自提点".equals(readText(destination)));
        click(edit, R.id.bs_delivery_tv_issue_order);
        next(BsSendPayResultActivity.class);
        tap(root.findViewById(R.id.cloud_warehouse_tv_delivery));
        BorrowSendListActivity again = next(BorrowSendListActivity.class);
        settle();
        assertFalse(shows(again.getWindow().getDecorView(), "库存：1"));
    }

    /** No service chosen yet: 提交订单 opens the service chooser, and pick-up at the warehouse is chosen there. */
    static void choosePickUp(BsEditDeliveryOrderActivity edit) {
        click(edit, R.id.bs_delivery_tv_issue_order);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Bundle chosen = new Bundle();
        chosen.putString("delivery_service_type", "pick_up");
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("bundle", chosen));
    }

    /** The text's every line is on screen, none cut off by what holds it. */
    static boolean readsWhole(TextView text) {
        android.graphics.Rect seen = new android.graphics.Rect();
        return text.getGlobalVisibleRect(seen) && seen.height() >= text.getLayout().getHeight();
    }

    /** Warehouse overview -> ship: one piece of the first stock row into the shipping cart, then the shipment screen. */
    static BsEditDeliveryOrderActivity shipOne(View overview) {
        tap(overview.findViewById(R.id.cloud_warehouse_tv_delivery));
        BorrowSendListActivity send = next(BorrowSendListActivity.class);
        View sendRoot = send.getWindow().getDecorView();
        waitFor("stock list", () -> shows(sendRoot, "库存：1"));
        RecyclerView list = send.findViewById(R.id.recyclerView);
        ElemNumberButton nb = list.getChildAt(0).findViewById(R.id.nb);
        tap(nb.getAddView());
        TextView count = send.findViewById(R.id.tv_cartcount);
        waitFor("shipping cart", () -> count.isShown() && "1".equals(readText(count)));
        // the stock list keeps its room under the shipping cart: a further stock row can still be reached
        if (rowCount(list) > 1) {
            View second = row(list, 1);
            assertTrue("the second stock row is out of reach", second != null);
            assertEquals("库存：1", readText(second.findViewById(R.id.tv_kucun)));
        }
        // the shipping cart's 清空 is a finger high (it was a bare 21dp word)
        tap(send.findViewById(R.id.iv_group));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the panel opens after 100 ms
        fingerHigh(send.findViewById(R.id.iv_cancel));
        click(send, R.id.tv_submit);
        BsEditDeliveryOrderActivity edit = next(BsEditDeliveryOrderActivity.class);
        View editRoot = edit.getWindow().getDecorView();
        waitFor("shipment quote", () -> shows(editRoot, "货值（共1件）"));
        return edit;
    }

    /** The states the rows of 我的发货单's list of all shipments read. */
    static List<String> shipmentStates(BorrowSaleOrderListActivity orders) {
        waitFor("my shipments", () -> orders.findViewById(R.id.bs_order_list_title).isShown());
        assertEquals("我的发货单", readText(orders.findViewById(R.id.bs_order_list_title)));
        settle();
        List<String> states = new ArrayList<>();
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (f instanceof BorrowSaleOrderFragment && "all".equals(f.getArguments().getString(ExtraKeys.borrowSaleRequestIdKey))) {
                RecyclerView rows = f.getView().findViewById(R.id.content_view);
                for (int i = 0; i < rowCount(rows); i++) {
                    View row = row(rows, i);
                    View state = row == null ? null : row.findViewById(R.id.item_bs_order_tv_status_tip);
                    if (state != null) {
                        states.add(readText(state));
                    }
                }
            }
        }
        return states;
    }
}
