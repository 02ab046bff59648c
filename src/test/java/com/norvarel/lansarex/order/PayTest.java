package com.norvarel.lansarex.order;

import android.widget.CheckBox;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.deal.ShopPayActivity;
import com.norvarel.lansarex.ui.activity.deal.ShopPayResultActivity;
import com.norvarel.lansarex.ui.activity.deal.order_detail.OrderDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.OrderRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Pay an order: Alipay left unpaid changes nothing; a part payment shows the result, the rest completes it. */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends OrderDriver {

    @Test
    public void unpaidThenPartThenRest() throws Exception {
        int valve = OrderRoutes.addProduct(server, "13900002700", "Li Valves", "Valve", 50.0);
        MainActivityTemp main = buyerWithAddress("13900002701", "Wu Jiu", "Road 2");
        ShopPayActivity pay = placeOrder(main, "13900002701", valve, 2);
        waitFor("amount to pay", () -> "¥100.0".equals(text(pay, R.id.tv_sheng)));

        // the payment goes by Alipay, the one way the screen pays
        assertTrue(((CheckBox) pay.findViewById(R.id.cb_ali)).isChecked());
        assertFalse(pay.findViewById(R.id.cb_wx).isShown());

        // 全款支付 and 部分支付 are 48dp high (they were 32dp)
        fingerHigh(pay.findViewById(R.id.cb_all));
        fingerHigh(pay.findViewById(R.id.cb_much));
        // nothing chosen yet
        click(pay, R.id.btn_confirm);
        assertEquals("必须选择付款方式", toast());
        // the payment sheet is left unpaid: the screen stays
        click(pay, R.id.cb_all);
        assertEquals("the whole amount beside 全款支付", "¥100.0", text(pay, R.id.tv_should));
        click(pay, R.id.btn_confirm);
        waitFor("payment answered", () -> "支付取消".equals(toast()));
        assertFalse(pay.isFinishing());

        // Alipay says paid but the gateway never got it: the server's check refuses it
        PayTask.setPaid(true);
        click(pay, R.id.btn_confirm);
        waitFor("checked", () -> "支付失败".equals(toast()));
        assertFalse(pay.isFinishing());

        // a part payment, paid for real
        click(pay, R.id.cb_much);
        // its amount left empty asks for one (the whole amount tried before was asked for again)
        click(pay, R.id.btn_confirm);
        assertEquals("必须输入有效金额", toast());
        // the amount takes a number only (a letter typed in closed the app)
        type(pay, R.id.et_should, "");
        keyIn(pay.findViewById(R.id.et_should), "40元");
        assertEquals("40", readText(pay.findViewById(R.id.et_should)));
        payForReal(pay.findViewById(R.id.btn_confirm));
        ShopPayResultActivity result = next(ShopPayResultActivity.class);
        assertEquals("该订单还需支付60.0元可交易完成", text(result, R.id.tv_sub_title));

        // the rest, from the result screen (继续支付余额 is 48dp high; it was 37dp)
        fingerHigh(result.findViewById(R.id.tv_keepon));
        click(result, R.id.tv_keepon);
        ShopPayActivity rest = next(ShopPayActivity.class);
        waitFor("rest to pay", () -> "¥60.0".equals(text(rest, R.id.tv_sheng)));
        click(rest, R.id.cb_all);
        payForReal(rest.findViewById(R.id.btn_confirm));
        OrderDetailActivity detail = next(OrderDetailActivity.class);
        assertEquals(rest.getIntent().getStringExtra("orderNumber"), detail.getIntent().getStringExtra("order_id"));

        // closed, the detail hears no more notices (it was kept, and its badge still counted them)
        TextView badge = detail.findViewById(R.id.tv_unread_tip);
        String counted = badge.getText().toString();
        close(detail);
        noticeArrives(7);
        assertEquals(counted, badge.getText().toString());
    }
}
