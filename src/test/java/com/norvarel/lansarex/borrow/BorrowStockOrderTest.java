package com.norvarel.lansarex.borrow;

import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.jiangpin.JiangpinMainActivity;
import com.norvarel.lansarex.ui.activity.borrow_v2.detail.SkuSelectActivity;
import com.norvarel.lansarex.ui.activity.borrow_v2.stock.StockPayActivityV2;
import com.norvarel.lansarex.ui.activity.borrow_v2.stock.StockPayResultActivityV2;
import com.norvarel.lansarex.ui.activity.borrowsale.stock.BsConfirmStockOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** A stocking order placed from the SKU sheet and paid; the payment stays unpaid unless the test pays. */
@RunWith(RobolectricTestRunner.class)
public class BorrowStockOrderTest extends BorrowDriver {

    @Test
    public void stockOrderIsPaidOnlyWhenTheGatewayHasIt() throws Exception {
        JiangpinMainActivity jiangpin = openJiangpin(loginFromMine("13500000041", "Stock One"));
        StockPayActivityV2 pay = placeStockOrder(jiangpin, "紫砂茶壶", "200ml", "合计: ¥168.00");
        View root = pay.getWindow().getDecorView();

        // the payment sheet is left unpaid: the order stays to be paid
        click(pay, R.id.cb_ali);
        click(pay, R.id.btn_confirm);
        settle();
        assertFalse(pay.isFinishing());

        // Alipay says paid but the gateway never got the money: the server refuses it
        PayTask.setPaid(true);
        click(pay, R.id.btn_confirm);
        waitFor("verification", () -> "支付失败".equals(toast()));
        assertFalse(pay.isFinishing());

        // paid for real: the result screen
        String previous = server.lastOrderNumber();
        tap(pay.findViewById(R.id.btn_confirm));
        gatewayPays(previous);
        StockPayResultActivityV2 result = next(StockPayResultActivityV2.class);
        assertTrue(pay.isFinishing());
        // its title bar reads one back control and the title
        assertEquals(1, viewsShowing(result.getWindow().getDecorView(), "返回").size());
        fingerHigh(viewsShowing(result.getWindow().getDecorView(), "返回").get(0)); // it was 25dp
        assertTrue(shows(result, "本次支付成功"));
    }

    /** Home delivery: the address added from the order form is the order's, the delivery service stays chosen. */
    @Test
    public void deliveredOrderGoesToTheAddressAddedOnTheForm() {
        JiangpinMainActivity jiangpin = openJiangpin(loginFromMine("13500000042", "Stock Two"));
        tapText(BorrowCartTest.chooseSku(jiangpin, "紫砂茶壶", "200ml", 2).getWindow().getDecorView(), "确定");
        BsConfirmStockOrderActivity confirm = next(BsConfirmStockOrderActivity.class);
        View root = confirm.getWindow().getDecorView();
        waitFor("order totals", () -> shows(root, "合计: ¥168.00"));
        tapText(root, "送货上门");
        waitFor("no address yet", () -> confirm.findViewById(R.id.bs_stock_tv_no_location).isShown());
        // the picked delivery tag reads apart from the others
        assertNotEquals(firstViewShowing(root, "仓库自提").getCurrentTextColor(), firstViewShowing(root, "送货上门").getCurrentTextColor());
        // a delayed shipment asks for its date; back to shipping at once, both choices stay offered
        tapText(root, "延期发货");
        assertEquals("请选择发货日期", String.valueOf(((TextView) confirm.findViewById(R.id.bs_stock_tv_delayed)).getHint()));
        assertTrue(confirm.findViewById(R.id.bs_stock_tv_delayed).isShown());
        tapText(root, "立即发货");
        assertTrue("the delay choice went away", shows(root, "延期发货"));
        // the delay's help says which dates it takes (it read 获取帮助提示失败)
        click(confirm, R.id.bs_delayed_iv_tip);
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "延期发货可选今天起30天内的任一日期"));
        ShadowDialog.getLatestDialog().dismiss();

        addAddress(confirm, R.id.bs_stock_ll_location, "王五", "13500000042", "浙江省 杭州市 西湖区", "文三路 2 号");
        waitFor("the address on the form", () -> shows(root, "收货人: 王五") && shows(root, "合计: ¥189.50"));
        // a delayed shipment: its date is picked from today on, and the order submits with it
        tapText(root, "延期发货");
        click(confirm, R.id.bs_stock_rl_delayed);
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        waitFor("the delay date", () -> readText(confirm.findViewById(R.id.bs_stock_tv_delayed)).endsWith(" (1天内发货)"));
        fingerHigh(confirm.findViewById(R.id.bs_stock_tv_issue_order)); // 提交订单 was 45dp
        click(confirm, R.id.bs_stock_tv_issue_order);
        StockPayActivityV2 pay = next(StockPayActivityV2.class);
        waitFor("amount due", () -> shows(pay.getWindow().getDecorView(), "¥189.50"));
    }

    /** Product -> "stock now" with this SKU -> the confirmed order (pick-up, no freight) -> the payment screen. */
    public static StockPayActivityV2 placeStockOrder(JiangpinMainActivity jiangpin, String product, String value, String total) {
        SkuSelectActivity sku = BorrowCartTest.chooseSku(jiangpin, product, value, 2);
        tapText(sku.getWindow().getDecorView(), "确定");
        BsConfirmStockOrderActivity confirm = next(BsConfirmStockOrderActivity.class);
        View root = confirm.getWindow().getDecorView();
        waitFor("order totals", () -> shows(root, total));
        click(confirm, R.id.bs_stock_tv_issue_order);
        StockPayActivityV2 pay = next(StockPayActivityV2.class);
        View payRoot = pay.getWindow().getDecorView();
        waitFor("amount due", () -> shows(payRoot, total.substring(4)));
        fingerHigh(pay.findViewById(R.id.tv_phone)); // the service line to dial was 21dp
        // the total and the amount due read with their captions (two bare figures before), the payment choices a finger high, 确定 under them
        assertTrue(shows((View) pay.findViewById(R.id.tv_price).getParent(), "总额：") && shows((View) pay.findViewById(R.id.tv_waitPay).getParent(), "剩余应付："));
        fingerHigh(pay.findViewById(R.id.cb_ali));
        assertTrue(pay.findViewById(R.id.btn_confirm).getTop() > pay.findViewById(R.id.cb_wx).getTop());
        return pay;
    }
}
