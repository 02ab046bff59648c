package com.norvarel.lansarex.order;


import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.deal.ShopCarActivity;
import com.norvarel.lansarex.ui.activity.deal.ShopPayActivity;
import com.norvarel.lansarex.ui.activity.deal.order_detail.OrderDetailActivity;
import com.norvarel.lansarex.ui.activity.deal.order_submit.SubmitOrderActivity;
import com.norvarel.lansarex.account.AppDriver;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.deal.ManageLocationActivity;


import server.OrderRoutes;

import static org.junit.Assert.assertTrue;


/** Steps the order tests share: the Mine tab's address book and its form. */
public abstract class OrderDriver extends AppDriver {

    static ManageLocationActivity openAddresses(MainActivityTemp main) {
        mineTab(main);
        click(main, R.id.fragment_mine_item_address);
        return next(ManageLocationActivity.class);
    }

    /** The cart from the home tab, checked out: the order form for the seller's selected products. */
    static SubmitOrderActivity checkOut(MainActivityTemp main) {
        click(main, R.id.main_rb_home);
        settle();
        click(main, R.id.rl_cart);
        ShopCarActivity cart = next(ShopCarActivity.class);
        waitFor("cart", () -> text(cart, R.id.tv_title).startsWith("购物车(") && cart.findViewById(R.id.tv_submit).isEnabled());
        click(cart, R.id.tv_submit);
        SubmitOrderActivity submit = next(SubmitOrderActivity.class);
        declineAuthenticationOffer();
        waitFor("order priced", () -> text(submit, R.id.tv_count).startsWith("订单 共"));
        return submit;
    }

    /** A new buyer logs in from the Mine tab and adds a default address (in 浙江省 杭州市 西湖区, at this road). */
    static MainActivityTemp buyerWithAddress(String mobile, String name, String road) {
        MainActivityTemp main = loginFromMine(mobile, name);
        addAddress(openAddresses(main), R.id.tv_newlocat, name, mobile, "浙江省 杭州市 西湖区", road);
        return main;
    }

    /** The buyer puts amount pieces of the product in the cart and checks out: the order form. */
    static SubmitOrderActivity orderForm(MainActivityTemp main, String buyer, int product, int amount) {
        OrderRoutes.addToCart(server, buyer, product, amount);
        return checkOut(main);
    }

    /** Submits the order form, freight 运费到付: the order is created and its payment screen opens. */
    static ShopPayActivity submitOrder(SubmitOrderActivity submit) {
        click(submit, R.id.cb_daofu);
        click(submit, R.id.tv_buttom);
        waitFor("order created", () -> "创建订单成功".equals(toast()));
        return next(ShopPayActivity.class);
    }

    /** A buyer with a default address puts the product in the cart and orders it: the payment screen. */
    static ShopPayActivity placeOrder(MainActivityTemp main, String buyer, int product, int amount) {
        return submitOrder(orderForm(main, buyer, product, amount));
    }

    /**
     * The seller, a verified shop of the platform's catalogue, has bought shop VIP on its phone and
     * logs in: the Mine tab in the seller's view, which shows a marked shop its orders.
     */
    static MainActivityTemp sellerLogsIn(String mobile) {
        new Phone(mobile, null).buyShopVip();
        MainActivityTemp seller = loginFromMine(mobile, null);
        mineTab(seller);
        assertSellerView(seller);
        return seller;
    }

    /** The Mine tab's trades (its buyer's or seller's view), once the newest row shows this control. */
    static RecyclerView trades(MainActivityTemp main, int control) {
        RecyclerView list = tradeList(main);
        waitFor("the newest order", () -> rowCount(list) >= 1 && row(list, 0).findViewById(control) != null);
        return list;
    }

    /** The newest order's detail, from the Mine tab's trades. */
    static OrderDetailActivity newestOrder(MainActivityTemp main) {
        mineTab(main);
        RecyclerView list = trades(main, R.id.item_trade_info_cv_content);
        tap(row(list, 0).findViewById(R.id.item_trade_info_cv_content));
        return next(OrderDetailActivity.class);
    }

    /** The seller opens the newest (unpaid) order of the trades to change it, once the form shows this count. */
    static SubmitOrderActivity modifyOrder(RecyclerView trades, String count) {
        tap(row(trades, 0).findViewById(R.id.item_trade_info_operation2));
        SubmitOrderActivity modify = next(SubmitOrderActivity.class);
        waitFor("the order", () -> count.equals(text(modify, R.id.tv_count)));
        return modify;
    }

    /** The control shows below the screen's state view (暂无数据 ...), not under it. */
    static void besideStateView(Activity screen, int control) {
        View state = screen.findViewById(R.id.widget_state), c = screen.findViewById(control);
        int[] a = new int[2], b = new int[2];
        state.getLocationOnScreen(a);
        c.getLocationOnScreen(b);
        assertTrue(readText(c) + " under the state view", !state.isShown() || a[1] + state.getHeight() <= b[1]);
    }

    /** Logs out from the Mine tab's settings, so that another user can log in (Alipay answers unpaid again). */
    protected static void logOut(MainActivityTemp main) {
        AppDriver.logOut(main);
        PayTask.setPaid(false);
    }
}
