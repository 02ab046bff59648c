package com.norvarel.lansarex.borrow;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.jiangpin.JiangpinMainActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.BorrowSaleOrderListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The cloud warehouse tab holds what paid stocking orders brought in, and its
 * order list shows each stocking order under its status; an unpaid one can be cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class BorrowOrdersTest extends BorrowDriver {

    @Test
    public void paidOrderIsStockedAndListedBesideTheUnpaidOne() throws Exception {
        JiangpinMainActivity jiangpin = openJiangpin(loginFromMine("13500000051", "Orders One"));
        // one order paid, one left unpaid
        stock(jiangpin, "紫砂茶壶", "300ml", "合计: ¥198.00");
        PayTask.setPaid(false);
        BorrowStockOrderTest.placeStockOrder(jiangpin, "青瓷茶杯", "青色", "合计: ¥35.00");

        // my warehouse: the paid order's stock
        jiangpin.selectTab(4);
        View root = jiangpin.getWindow().getDecorView();
        waitFor("stock", () -> shows(root, "紫砂茶壶 300ml"));
        assertTrue(!shows(root, "青瓷茶杯 青色"));

        // its stocking orders: both, each under its status
        click(jiangpin, R.id.cloud_warehouse_rl_all_stock);
        BorrowSaleOrderListActivity list = next(BorrowSaleOrderListActivity.class);
        View listRoot = list.getWindow().getDecorView();
        waitFor("orders", () -> shows(listRoot, "青色 青瓷茶杯"));
        assertTrue(shows(listRoot, "待付款 (1)"));
        assertTrue(shows(listRoot, "已入仓 (1)"));
        assertButtonsHoldTheirWords(listRoot, "取消订单", "去付款");
        // its 返回 is as high as the bar, a finger wide
        assertTrue(list.findViewById(R.id.bs_order_list_back).getHeight() >= 48 * list.getResources().getDisplayMetrics().density);

        // the unpaid order is cancelled from its row
        tapText(listRoot, "取消订单");
        confirmDialog();
        waitFor("cancelled", () -> "取消订单成功".equals(toast()));
        click(jiangpin, R.id.cloud_warehouse_rl_all_stock);
        BorrowSaleOrderListActivity again = next(BorrowSaleOrderListActivity.class);
        View againRoot = again.getWindow().getDecorView();
        waitFor("cancelled order", () -> shows(againRoot, "已取消 (1)"));
        assertFalse(shows(againRoot, "待付款 (1)"));

        // the cancelled order is deleted from its row: it leaves the list
        tapText(againRoot, "删除订单");
        confirmDialog();
        waitFor("deleted", () -> "删除订单成功".equals(toast()));
        click(jiangpin, R.id.cloud_warehouse_rl_all_stock);
        BorrowSaleOrderListActivity last = next(BorrowSaleOrderListActivity.class);
        View lastRoot = last.getWindow().getDecorView();
        waitFor("orders left", () -> shows(lastRoot, "已入仓 (1)"));
        assertFalse(shows(lastRoot, "已取消 (1)"));
        assertFalse(shows(lastRoot, "青色 青瓷茶杯"));

        // a second paid order: 已入仓 opened from 全部 (not the tab beside it) lists each order once
        stock(jiangpin, "紫砂茶壶", "300ml", "合计: ¥198.00");
        click(jiangpin, R.id.cloud_warehouse_rl_all_stock);
        BorrowSaleOrderListActivity stocked = next(BorrowSaleOrderListActivity.class);
        View stockedRoot = stocked.getWindow().getDecorView();
        waitFor("two stocked", () -> shows(stockedRoot, "已入仓 (2)"));
        tapText(stockedRoot, "已入仓 (2)");
        settle();
        RecyclerView rows = null;
        for (Fragment f : stocked.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f.getView() != null) {
                rows = f.getView().findViewById(R.id.content_view);
            }
        }
        int listed = 0;
        for (int i = 0; i < rowCount(rows); i++) {
            View row = row(rows, i);
            listed += row != null && showsTextContaining(row, "紫砂茶壶") ? 1 : 0;
        }
        assertEquals(2, listed);
    }
}
