package com.norvarel.lansarex.borrow;

import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.account.AppDriver;
import com.norvarel.lansarex.jiangpin.JiangpinMainActivity;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.borrow_v2.detail.BorrowSaleDetailActivity;
import com.norvarel.lansarex.ui.activity.borrow_v2.stock.StockPayActivityV2;
import com.norvarel.lansarex.ui.activity.borrow_v2.stock.StockPayResultActivityV2;

import org.junit.BeforeClass;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Borrow-sale tests: the Jiangpin screen opened from the Mine tab, and lookups of what a screen shows. */
public abstract class BorrowDriver extends AppDriver {

    /** Borrow-sale shows only where the platform has drop shipping on. */
    @BeforeClass
    public static void enableDropShipping() {
        server.enableDropShipping();
    }

    /** Mine tab -> "borrow sale": the Jiangpin screen, its home tab loaded. */
    protected static JiangpinMainActivity openJiangpin(MainActivityTemp main) {
        mineTab(main);
        assertTrue(main.findViewById(R.id.fragment_mine_item_borrow_sale).isShown());
        click(main, R.id.fragment_mine_item_borrow_sale);
        JiangpinMainActivity jiangpin = next(JiangpinMainActivity.class);
        settle();
        return jiangpin;
    }

    /** Scrolls a paged list to its end again and again, until no further page comes (its content stops growing). */
    protected static void scrollToEnd(android.support.v4.widget.NestedScrollView page) {
        for (int height = -1; height != page.getChildAt(0).getMeasuredHeight(); ) {
            height = page.getChildAt(0).getMeasuredHeight();
            page.scrollTo(0, height - page.getMeasuredHeight());
            settle();
        }
    }

    /** Runs the frames that slide a page's 筛选 drawer until it is open (or wholly closed); the host draws none. */
    protected static void slide(View page, boolean open) {
        DrawerLayout drawer = page.findViewById(R.id.drawerLayout);
        waitFor(open ? "filter drawer" : "filter drawer closed", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
            return open ? drawer.isDrawerOpen(Gravity.END) : !drawer.isDrawerVisible(Gravity.END);
        });
    }

    /** A stocking order placed and paid through the borrow-sale screens (the test pays it at the gateway): its result. */
    protected static StockPayResultActivityV2 stock(JiangpinMainActivity jiangpin, String product, String value, String total)
            throws Exception {
        StockPayActivityV2 pay = BorrowStockOrderTest.placeStockOrder(jiangpin, product, value, total);
        click(pay, R.id.cb_ali);
        payForReal(pay.findViewById(R.id.btn_confirm));
        return next(StockPayResultActivityV2.class);
    }

    /** Home feed -> this product's detail page, once it shows the product and this text. */
    protected static BorrowSaleDetailActivity productDetail(JiangpinMainActivity jiangpin, String product, String shown) {
        View home = jiangpin.getWindow().getDecorView();
        waitFor("home feed", () -> shows(home, product));
        tapText(home, product);
        BorrowSaleDetailActivity detail = next(BorrowSaleDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        waitFor("details", () -> shows(root, product) && shows(root, shown));
        return detail;
    }

    /**
     * A product row of an order's read-only detail (its first row): it reads the product's name and
     * shows no "- +" number button; the SKU row under it reads its count with the unit (件).
     */
    protected static void assertReadOnlyProductRow(android.support.v7.widget.RecyclerView list, String product) {
        View row = row(list, 0);
        assertEquals(product, readText(row.findViewById(R.id.tv_title)));
        View plus = row.findViewById(R.id.rl_plus);
        assertTrue("the product row shows a number button", plus == null || !plus.isShown());
        View sku = row(list, 1);
        String count = readText(sku.findViewById(R.id.tv_count));
        android.widget.TextView unit = firstViewShowing(sku, "件");
        assertTrue("the SKU row's count " + count + " has no unit", unit != null && ((View) unit.getParent()).equals(sku.findViewById(R.id.tv_count).getParent()));
        assertEquals("件", readText(unit));
    }

    /**
     * Each order action button (a word in an outline with 14dp round ends) holds its word: the
     * outline's rounded ends pass beside the word's top and bottom, not through the word.
     */
    public static void assertButtonsHoldTheirWords(View root, String... words) {
        for (String word : words) {
            android.widget.TextView button = firstViewShowing(root, word);
            float gap = (button.getWidth() - button.getPaint().measureText(word)) / 2;
            float r = Math.min(button.getHeight() / 2f, 14 * button.getResources().getDisplayMetrics().density);
            float half = button.getTextSize() / 2;
            assertTrue(word + " runs past its outline", gap >= r - (float) Math.sqrt(r * r - half * half));
        }
    }

    /** The view under root whose tag under key equals value. */
    protected static View withTag(View root, int key, Object value) {
        if (value.equals(root.getTag(key))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withTag(((ViewGroup) root).getChildAt(i), key, value);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
