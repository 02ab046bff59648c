package com.norvarel.lansarex.account;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.aftersale.AfterDriver;
import com.norvarel.lansarex.helper.image.LocationHelper;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.transaction.CustomerServiceListActivity;
import com.norvarel.lansarex.ui.activity.transaction.TradingOrderListActivity;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.shop.ShopDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.OrderRoutes;

import static com.norvarel.lansarex.account.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/**
 * The Mine tab shows the logged-in profile, and switches between the buyer and the seller
 * view (the mode is kept, and the tab shows the other view's Mine page).
 */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest extends ShopDriver {

    @Test
    public void showsProfileAndSwitchesBetweenBuyerAndSeller() {
        MainActivityTemp main = loginFromMine("13300000006", "Wu Liu");
        mineTab(main);
        waitFor("profile header", () -> "Wu Liu".equals(text(main, R.id.fragment_mine_tv_username)));
        assertEquals(LocationHelper.MODE_DEFAULT, LocationHelper.getMode(main));
        assertEquals("切换成卖家", text(main, R.id.fragment_mine_tv_switch));

        Fragment buyerPage = minePage(main);
        // the switch is a finger high (it was a 30dp box)
        fingerHigh(minePage(main).getView().findViewById(R.id.fragment_mine_ll_switch));
        click(main, R.id.fragment_mine_ll_switch);
        assertEquals("当前已切换为卖家身份", toast());
        assertEquals(LocationHelper.MODE_ALT, LocationHelper.getMode(main));
        settle();
        Fragment sellerPage = minePage(main);
        assertNotSame(buyerPage, sellerPage);
        assertTrue(sellerPage.isResumed());
        assertEquals("切换成买家", text(main, R.id.fragment_mine_tv_switch));

        click(main, R.id.fragment_mine_ll_switch);
        assertEquals("当前已切换为买家身份", toast());
        settle();
        assertEquals(LocationHelper.MODE_DEFAULT, LocationHelper.getMode(main));
        assertEquals("切换成卖家", text(main, R.id.fragment_mine_tv_switch));
    }

    /**
     * The order counts: the Mine tab counts my unpaid orders as a buyer; switched, a seller without
     * a marked shop has no order block (a marked shop's seller counts are checked below).
     */
    @Test
    public void countsOrdersOfEachSide() {
        int chair = OrderRoutes.addProduct(server, "13300000008", "Qian Chairs", "Chair", 10.0);
        Phone me = new Phone("13300000007", "Zhao Qi");
        Phone vendor = new Phone("13300000008", null);
        AfterDriver.order(me, vendor, chair, 1);
        AfterDriver.order(me, vendor, chair, 2);

        MainActivityTemp main = loginFromMine("13300000007", null);
        mineTab(main);
        waitFor("two to pay as buyer", () -> "2".equals(text(main, R.id.fragment_mine_tv_no_confirm_num)));
        // the count and the word of the deposit stage sit in the one cell that opens that stage
        View deposit = minePage(main).getView().findViewById(R.id.fragment_mine_item_no_confirm);
        assertEquals("2", readText(deposit.findViewById(R.id.fragment_mine_tv_no_confirm_num)));
        assertEquals("待付定金", readText(deposit.findViewById(R.id.fragment_mine_tv_quickly_skip1)));
        View afterSale = minePage(main).getView().findViewById(R.id.fragment_mine_item_no_comment);
        assertEquals("退款/售后", readText(((ViewGroup) afterSale).getChildAt(1)));
        // a buyer without a shop reaches its orders and its after-sales from the order block
        click(main, R.id.fragment_mine_item_no_confirm);
        RecyclerView toPay = shownList(next(TradingOrderListActivity.class));
        waitFor("two orders to pay", () -> ((BaseRecyclerViewAdapter<?, ?>) toPay.getAdapter()).getData().size() == 2);
        click(main, R.id.fragment_mine_item_no_comment);
        assertTrue(shows(next(CustomerServiceListActivity.class), "退款/售后"));
        click(main, R.id.fragment_mine_ll_switch);
        settle();
        waitFor("seller view", () -> "切换成买家".equals(text(main, R.id.fragment_mine_tv_switch)));
        assertFalse(minePage(main).getView().findViewById(R.id.fragment_mine_ll_order_content).isShown());
    }

    /** A certified shop with a year of shop VIP: its card with the year mark, and its order block in both views. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // words as wide as drawn: 待买家收货 on one line
    public void markedShopSeesItsCardAndOrdersInBothViews() throws Exception {
        MainActivityTemp main = openShop("13300000009", "Sun Jiu", "孙氏桌椅");
        int table = OrderRoutes.addProduct(server, "13300000009", "孙氏桌椅", "Table", 30.0);
        AfterDriver.order(new Phone("13300000010", "Li Shi"), new Phone("13300000009", null), table, 1);
        mineTab(main);
        waitFor("shop card", () -> "进入店铺".equals(text(main, R.id.fragment_mine_bt_shop)));
        assertTrue(main.findViewById(R.id.fragment_mine_iv_shop_year).isShown());
        for (int view = 0; view < 2; view++) {
            if (view == 1) {
                // the seller's view counts the order a buyer placed with the shop, in its deposit cell
                waitFor("one to be paid as seller", () -> "1".equals(text(main, R.id.fragment_mine_tv_no_confirm_num)));
                View deposit = minePage(main).getView().findViewById(R.id.fragment_mine_item_no_confirm);
                assertEquals("1", readText(deposit.findViewById(R.id.fragment_mine_tv_no_confirm_num)));
                assertEquals("待收定金", readText(deposit.findViewById(R.id.fragment_mine_tv_quickly_skip1)));
                assertEquals(1, ((android.widget.TextView) minePage(main).getView().findViewById(R.id.fragment_mine_tv_quickly_skip4)).getLineCount()); // 待买家收货 wrapped to two lines
            }
            click(main, R.id.fragment_mine_rl_all_trade);
            next(TradingOrderListActivity.class);
            click(main, R.id.fragment_mine_ll_switch);
            settle();
        }
    }

    /**
     * The text the Mine page the tab shows has in this view, once shown (during a switch the old
     * page is still in the activity's views).
     */
    private static String text(MainActivityTemp main, int id) {
        Fragment page = minePage(main);
        View view = page.getView() == null ? null : page.getView().findViewById(id);
        return view != null && view.isShown() ? readText(view) : null;
    }
}
