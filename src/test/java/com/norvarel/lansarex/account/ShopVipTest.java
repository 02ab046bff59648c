package com.norvarel.lansarex.account;

import com.alipay.sdk.app.PayTask;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.shop.ShopDriver;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.RechargeSuccessActivity;
import com.norvarel.lansarex.ui.activity.authentication.FactoryAuthStep1Activity;
import com.norvarel.lansarex.ui.activity.factory.FactoryWebViewActivity;
import com.norvarel.lansarex.ui.activity.wallet.FactoryRechargeActivity;
import com.norvarel.lansarex.utils.ExtraKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.norvarel.lansarex.account.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Buy shop VIP from the shop-VIP page; payment is billing and stays unpaid unless the test pays. */
@RunWith(RobolectricTestRunner.class)
public class ShopVipTest extends ShopDriver {

    @Test
    public void unpaidLeavesNoVipThenPaidOpensShopEntry() throws Exception {
        MainActivityTemp main = loginFromMine("13400000001", "Zhou Jiu");
        FactoryRechargeActivity recharge = openVipPayment(main);
        assertEquals("开通年限越长越优惠，更多优惠请联系官方客服", text(recharge, R.id.factory_recharge_tv_tip1));
        // each price (2800 一年, 5000 两年) is a choice a finger hits: 48dp high (they were 24dp words)
        android.widget.ListView prices = recharge.findViewById(R.id.factory_recharge_listview);
        assertTrue(listRow(prices, 1).findViewById(R.id.item_recharge_tv_price).getHeight() >= 48 * recharge.getResources().getDisplayMetrics().density);

        // the payment sheet is left unpaid: no VIP, the page offers to pay again
        click(recharge, R.id.mine_recharge_bt_recharge);
        waitFor("payment answered", () -> "支付取消".equals(toast()));
        assertFalse(recharge.isFinishing());
        assertVipPageStillShown(main);

        // Alipay reports paid but the payment never reached the server: verification refuses it
        PayTask.setPaid(true);
        recharge = openVipPayment(main);
        click(recharge, R.id.mine_recharge_bt_recharge);
        waitFor("verification", () -> "支付失败".equals(toast()));
        assertVipPageStillShown(main);

        // paid for real: the server confirms and the shop entry comes next
        String previous = server.lastOrderNumber();
        recharge = openVipPayment(main);
        // tapped without running the main looper, so the app reads the new order only after the
        // test has marked it paid
        tap(recharge.findViewById(R.id.mine_recharge_bt_recharge));
        gatewayPays(previous);
        RechargeSuccessActivity success = next(RechargeSuccessActivity.class);
        assertTrue(shows(success, "支付成功"));
        click(success, R.id.recharge_success_bt_finish);
        confirmDialog();
        next(FactoryAuthStep1Activity.class);

        // the Mine shop button no longer shows the VIP page
        mineTab(main);
        tapShop(main);
        confirmDialog();
        next(FactoryAuthStep1Activity.class);
    }

    /** Mine -> shop button -> the shop-VIP page, whose "pay for VIP" link opens the payment screen. */
    private static FactoryRechargeActivity openVipPayment(MainActivityTemp main) throws Exception {
        FactoryWebViewActivity page = vipPage(main);
        // the server's page offers the link that calls the bridge's pay_for_vip
        tapLink(page, html(page), "pay_for_vip");
        FactoryRechargeActivity recharge = next(FactoryRechargeActivity.class);
        waitFor("VIP price", () -> recharge.findViewById(R.id.mine_recharge_bt_recharge).isEnabled());
        return recharge;
    }

    private static FactoryWebViewActivity vipPage(MainActivityTemp main) {
        mineTab(main);
        tapShop(main);
        FactoryWebViewActivity page = next(FactoryWebViewActivity.class);
        String url = page.getIntent().getStringExtra(ExtraKeys.webviewUrl);
        assertTrue(url, url.startsWith(server.baseUrl() + "/h5/shop_vip"));
        return page;
    }

    /** The shop button ignores a second tap within a second, as a user's double tap. */
    private static void tapShop(MainActivityTemp main) {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        click(main, R.id.fragment_mine_bt_shop);
        // the shop button is a finger high (it was 32dp)
        fingerHigh(minePage(main).getView().findViewById(R.id.fragment_mine_bt_shop));
    }

    private static void assertVipPageStillShown(MainActivityTemp main) {
        vipPage(main);
    }
}
