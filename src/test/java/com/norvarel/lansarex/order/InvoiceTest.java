package com.norvarel.lansarex.order;

import android.app.Activity;
import android.app.Dialog;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.deal.InvoiceActivity;
import com.norvarel.lansarex.ui.activity.deal.order_detail.OrderDetailActivity;
import com.norvarel.lansarex.ui.activity.deal.order_submit.SubmitOrderActivity;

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

/** The invoice entered on the order form goes with the order; its detail shows it. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTest extends OrderDriver {

    @Test
    public void orderCarriesTheInvoiceEntered() {
        int lamp = OrderRoutes.addProduct(server, "13900070000", "Lin Lights", "Desk lamp", 50.0);
        MainActivityTemp main = buyerWithAddress("13900070001", "Qian Jiu", "Road 7");
        SubmitOrderActivity submit = orderForm(main, "13900070001", lamp, 1);

        // the invoice screen: a company's ordinary paper invoice with its title and taxpayer number
        click(submit, R.id.rl_invoice);
        ShadowActivity.IntentForResult pick = startedForResult(submit);
        InvoiceActivity invoice = Robolectric.buildActivity(InvoiceActivity.class, pick.intent).setup().get();
        // the VAT form's bank field asks for the bank, not the address asked above it
        assertEquals("请输入开户银行所在地", ((TextView) invoice.findViewById(R.id.et_location)).getHint().toString());
        // the link that opens the invoice notice says so
        assertEquals("发票须知", readText(invoice.findViewById(R.id.tv_know)));
        // 发票须知 and 确定 are a finger high (they were 22dp words)
        for (int id : new int[]{R.id.tv_know, R.id.tv_ok}) fingerHigh(invoice.findViewById(id));
        // and the notice tells the types offered and what each asks for, above 我知道了
        click(invoice, R.id.tv_know);
        Dialog notice = ShadowDialog.getLatestDialog();
        String rules = readText(notice.findViewById(R.id.tv_know_text));
        assertTrue(rules, rules.contains("普通发票") && rules.contains("增值税发票") && rules.contains("纳税人识别号"));
        tap(notice.findViewById(R.id.rl_know));
        assertTrue(!notice.isShowing());
        ((RadioButton) invoice.findViewById(R.id.rb_paper)).setChecked(true);
        click(invoice, R.id.rb_company);
        type(invoice, R.id.et_taitou2, "Qian Jiu Studio");
        type(invoice, R.id.et_shibie, "91110000TAX7");
        click(invoice, R.id.tv_ok);
        waitFor("invoice saved", invoice::isFinishing);
        shadowOf(submit).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(invoice).getResultIntent());
        waitFor("invoice on the form", () -> "普通发票(10%税点)".equals(text(submit, R.id.tv_invoice_state)));
        // the total it calls tax-included carries the 10% tax point (it read ￥50(含税))
        assertEquals("￥55(含税)", text(submit, R.id.tv_sum));

        click(submit, R.id.cb_daofu);
        click(submit, R.id.tv_buttom);
        waitFor("order created", () -> "创建订单成功".equals(toast()));

        // the order's detail, from the Mine tab's order list, shows the invoice and opens it
        OrderDetailActivity detail = newestOrder(main);
        waitFor("invoice shown", () -> "开具发票".equals(text(detail, R.id.tv_invoice_state)));
        assertTrue(shows(detail, "发票"));
        assertEquals("￥55", text(detail, R.id.tv_sum));
        click(detail, R.id.rl_invoice);
        InvoiceActivity shown = Robolectric.buildActivity(InvoiceActivity.class, startedForResult(detail).intent).setup().get();
        waitFor("invoice title", () -> "Qian Jiu Studio".equals(text(shown, R.id.tv_title1)));
        assertEquals("普通发票", text(shown, R.id.tv_type));
        assertTrue(submit.isFinishing());
    }
}
