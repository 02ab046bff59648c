package com.norvarel.lansarex.borrow;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.jiangpin.JiangpinMainActivity;
import com.norvarel.lansarex.ui.activity.borrow_v2.detail.BorrowSaleDetailActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.detail.ResourcePayActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.send.BorrowSendDetailActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.send.BorrowSendListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My stock in the cloud warehouse, one SKU's detail, and its marketing resources
 * bought there (billing: unpaid unless the test pays).
 */
@RunWith(RobolectricTestRunner.class)
public class BorrowResourceTest extends BorrowDriver {

    @Test
    public void stockDetailSellsResourcesOnlyWhenPaid() throws Exception {
        JiangpinMainActivity jiangpin = openJiangpin(loginFromMine("13500000061", "Stock Two"));
        stock(jiangpin, "白瓷花瓶", "中号", "合计: ¥88.00");
        PayTask.setPaid(false);

        // my warehouse -> ship stock: the stocked SKU, then its detail
        jiangpin.selectTab(4);
        settle();
        click(jiangpin, R.id.cloud_warehouse_tv_delivery);
        BorrowSendListActivity list = next(BorrowSendListActivity.class);
        View listRoot = list.getWindow().getDecorView();
        waitFor("my stock", () -> shows(listRoot, "白瓷花瓶"));
        tapText(listRoot, "白瓷花瓶");
        BorrowSendDetailActivity detail = next(BorrowSendDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        waitFor("stock detail", () -> shows(root, "白瓷花瓶"));

        // the resources are not bought yet: the dialog offers to pay
        click(detail, R.id.tv_download);
        ResourcePayActivity resourcePay = openResourcePayment(detail);
        // 确定 before a pay method is picked asks for one, and the wait dialog doesn't stay over the screen
        click(resourcePay, R.id.btn_confirm);
        assertEquals("请选择支付方式", toast());
        assertFalse("the wait dialog stayed", ShadowDialog.getLatestDialog().isShowing());
        click(resourcePay, R.id.cb_ali);
        click(resourcePay, R.id.btn_confirm);
        waitFor("payment cancelled", () -> "支付取消".equals(toast()));
        assertFalse(resourcePay.isFinishing());

        payForReal(resourcePay.findViewById(R.id.btn_confirm));
        waitFor("paid", () -> "支付成功".equals(toast()));
        assertTrue(resourcePay.isFinishing());

        // bought: the dialog now asks where to send them
        click(detail, R.id.tv_download);
        waitFor("send dialog", () -> latestDialogShows("确定"));
        assertEquals("请输入邮箱地址", String.valueOf(((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_key)).getHint()));

        // the product's page sends the bought resources to an e-mail address: its dialog cancels, then sends
        tap(((TabLayout) jiangpin.findViewById(R.id.tabLayout_main_jiangpin)).getTabAt(0).getCustomView());
        BorrowSaleDetailActivity product = productDetail(jiangpin, "白瓷花瓶", "白瓷花瓶");
        click(product, R.id.tv_source_download);
        Dialog cancelled = ShadowDialog.getLatestDialog();
        tap(cancelled.findViewById(R.id.tv_negitive));
        assertFalse(cancelled.isShowing());
        click(product, R.id.tv_source_download);
        Dialog mail = ShadowDialog.getLatestDialog();
        ((EditText) mail.findViewById(R.id.et_input)).setText("stock@example.com");
        tap(mail.findViewById(R.id.tv_positive));
        assertFalse(mail.isShowing());
        settle();

        // 转发's sheet sends the pictures to WeChat, and its third entry is that dialog (it read 优品汇好友)
        click(product, R.id.rl_forward);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(shows(sheet, "微信好友") && shows(sheet, "朋友圈") && !shows(sheet, "优品汇好友"));
        tapText(sheet, "下载资料");
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.et_input).isShown());
    }

    static ResourcePayActivity openResourcePayment(BorrowSendDetailActivity detail) {
        waitFor("buy dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.rl_et).getVisibility());
        // 取消 and 支付 are 48dp rows, apart from the sheet's lines of text (they were 22px lines among them)
        float dp = detail.getResources().getDisplayMetrics().density;
        assertTrue(dialog.findViewById(R.id.tv_cancel).getHeight() >= 48 * dp && dialog.findViewById(R.id.tv_pay).getHeight() >= 48 * dp);
        tap(dialog.findViewById(R.id.tv_pay));
        ResourcePayActivity pay = next(ResourcePayActivity.class);
        View root = pay.getWindow().getDecorView();
        waitFor("amount due", () -> shows(root, "￥9.9"));
        fingerHigh(pay.findViewById(R.id.tv_phone)); // the service line to dial was 21dp
        return pay;
    }

    static boolean latestDialogShows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.tv_pay) != null
                && text.equals(readText(d.findViewById(R.id.tv_pay)));
    }
}
