package com.norvarel.lansarex.borrow;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.jiangpin.JiangpinMainActivity;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.BorrowFilterSearchResultActivityV2;
import com.norvarel.lansarex.ui.activity.borrowsale.home.BorrowFilterSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import server.BorrowRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search borrow-sale products: suggestions, results, the history the server keeps. */
@RunWith(RobolectricTestRunner.class)
public class BorrowSearchTest extends BorrowDriver {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // words as tall as drawn: the drawer's 重置 and 确定 a finger high
    public void searchSuggestsListsAndRemembersTheKeyword() {
        JiangpinMainActivity jiangpin = openJiangpin(loginFromMine("13500000011", "Search One"));
        click(jiangpin, R.id.et_search_input);
        BorrowFilterSearchActivity search = next(BorrowFilterSearchActivity.class);
        View root = search.getWindow().getDecorView();
        waitFor("hot words", () -> shows(root, "热门搜索")); // typed while the history loads, its request is cancelled and the page stays hidden
        type(search, R.id.et_input, "茶");
        waitFor("suggestions", () -> shows(root, "紫砂茶壶"));
        assertTrue(shows(root, "青瓷茶杯"));
        assertFalse(shows(root, "白瓷花瓶"));

        click(search, R.id.tv_search);
        BorrowFilterSearchResultActivityV2 result = next(BorrowFilterSearchResultActivityV2.class);
        View resultRoot = result.getWindow().getDecorView();
        waitFor("results", () -> shows(resultRoot, "紫砂茶壶") && shows(resultRoot, "青瓷茶杯"));
        assertFalse(shows(resultRoot, "白瓷花瓶"));
        assertFooterUnderList(result);
        // its sort bar's 综合排序, 销量, 最新 and 筛选 are a finger high (they were 24-40dp)
        for (int id : new int[]{R.id.tv_sort, R.id.tv_sale, R.id.tv_new, R.id.tv_filter}) fingerHigh(result.findViewById(id));
        // 最新 lists the newest listed product first
        android.support.v7.widget.RecyclerView rows = result.findViewById(R.id.mainListView);
        assertEquals("青瓷茶杯", rowText(rows, 0, R.id.tv_title));
        click(result, R.id.tv_new);
        waitFor("newest first", () -> "紫砂茶壶".equals(rowText(rows, 0, R.id.tv_title)));
        assertEquals("最新 reads as not chosen", android.graphics.Color.parseColor("#ffa200"), ((android.widget.TextView) result.findViewById(R.id.tv_new)).getCurrentTextColor());
        // the list/grid toggle shows its picture
        assertNotNull("the list/grid toggle shows nothing", ((ImageView) result.findViewById(R.id.iv_change)).getDrawable());

        // the filters narrow the results: a lowest price of 100, then the category 花器 (no tea ware: the no-data state)
        openFilters(result);
        assertFilterRows(result.findViewById(R.id.filterListView), "", "");
        // the drawer's 重置 and 确定 are a finger high (they were 45dp)
        fingerHigh(result.findViewById(R.id.tv_reset));
        fingerHigh(result.findViewById(R.id.tv_ok));
        // typed as a keyboard does, with a decimal point: the field takes digits only (10. closed the app)
        keyIn(result.findViewById(R.id.et_lowPrice), "10.0");
        click(result, R.id.tv_ok);
        waitFor("priced results", () -> shows(resultRoot, "紫砂茶壶") && !shows(resultRoot, "青瓷茶杯"));
        openFilters(result);
        assertFilterRows(result.findViewById(R.id.filterListView), "100", "");
        tapText(resultRoot, "花器");
        waitFor("no results", () -> result.findViewById(R.id.widget_state).isShown());
        closeFilters(result);
        // the empty state shows under the filter bar, which changes the filter back: the results return
        Rect bar = new Rect();
        Rect empty = new Rect();
        result.findViewById(R.id.tv_filter).getGlobalVisibleRect(bar);
        result.findViewById(R.id.widget_state).getGlobalVisibleRect(empty);
        assertFalse("the empty state covers the filter bar", Rect.intersects(bar, empty));
        // its message shows in sight under the bar, without scrolling
        View message = result.findViewById(R.id.widget_state).findViewById(R.id.tv_nodata);
        int[] at = new int[2];
        message.getLocationOnScreen(at);
        assertTrue("the no-data message is below the screen: " + at[1], at[1] > bar.bottom && at[1] + message.getHeight() <= resultRoot.getHeight());
        assertEquals("暂无数据", readText(message));
        assertFalse(shows(resultRoot, "没有更多搜索结果了"));
        openFilters(result);
        tapText(resultRoot, "花器");
        waitFor("results again", () -> !result.findViewById(R.id.widget_state).isShown() && shows(resultRoot, "紫砂茶壶"));
        closeFilters(result);
        // a region chosen keeps to its products: the 华南仓 has no tea ware
        click(result, R.id.tv_location);
        View regions = BorrowHomeTest.layOutPopup(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        fingerHigh((View) firstViewShowing(regions, "华南仓").getParent()); // the region rows were 21dp
        tapText(regions, "华南仓");
        waitFor("the region's results", () -> result.findViewById(R.id.widget_state).isShown());

        // the next search screen offers the keyword from the server's history
        click(jiangpin, R.id.et_search_input);
        BorrowFilterSearchActivity again = next(BorrowFilterSearchActivity.class);
        View againRoot = again.getWindow().getDecorView();
        waitFor("history", () -> shows(againRoot, "茶"));
        // the history and the hot words stand under their headings, 清空 beside the history's
        assertTrue(shows(againRoot, "历史搜索") && shows(againRoot, "热门搜索"));
        View heading = firstViewShowing(againRoot, "历史搜索");
        View clear = again.findViewById(R.id.tv_clear);
        assertTrue(heading.getParent() == clear.getParent() && heading.getRight() <= clear.getLeft());
        // 清空 is a finger high (it was 21dp) and empties the history
        fingerHigh(clear);
        tap(clear);
        confirmDialog();
        waitFor("history cleared", () -> shows(againRoot, "热门搜索") && !again.findViewById(R.id.ll_history).isShown()); // not the page hidden while it reloads
    }

    /**
     * Past the first page, a search keeps the price confirmed with 确定, not one typed in the drawer and left (it kept the
     * drawer's live prices: 最高价 50 typed and the drawer closed asked the next page for 15..50, and products over 50
     * never showed), and 重置 drops it (it did so only through that shared array).
     */
    @Test
    public void searchNextPagesKeepTheConfirmedPrice() {
        for (int i = 1; i <= 30; i++) {
            BorrowRoutes.addProduct(server, "p" + (4500 + i), "试样茶匙" + i, i <= 3 ? "9.00" : i > 26 ? "66.00" : "30.00");
        }
        JiangpinMainActivity jiangpin = openJiangpin(launch());
        click(jiangpin, R.id.et_search_input);
        BorrowFilterSearchActivity search = next(BorrowFilterSearchActivity.class);
        type(search, R.id.et_input, "茶");
        click(search, R.id.tv_search);
        BorrowFilterSearchResultActivityV2 result = next(BorrowFilterSearchResultActivityV2.class);
        View root = result.getWindow().getDecorView();
        waitFor("results", () -> shows(root, "试样茶匙1"));
        openFilters(result);
        keyIn(result.findViewById(R.id.et_lowPrice), "15");
        closeFilters(result);
        waitFor("from 15", () -> !shows(root, "试样茶匙1"));
        openFilters(result);
        keyIn(result.findViewById(R.id.et_highPrice), "50");
        // a touch on the dimmed page beside the drawer closes it, 确定 untouched
        long now = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 300, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 10, 300, 0));
        slide(root, false);
        for (int reset = 0; reset < 2; reset++) {
            if (reset == 1) {
                openFilters(result);
                click(result, R.id.tv_reset);
                settle();
                closeFilters(result);
            }
            scrollToEnd(result.findViewById(R.id.nestedSctollView));
            assertEquals("没有更多搜索结果了", readText(result.findViewById(R.id.tv_footer)));
            for (int i = 1; i <= 30; i++) {
                assertEquals("试样茶匙" + i, i <= 3 && reset == 0 ? 0 : 1, viewsShowing(root, "试样茶匙" + i).size());
            }
        }
    }

    /** The end-of-results line stands under the result list, the search field and the sort control above it. */
    static void assertFooterUnderList(Activity result) {
        View list = result.findViewById(R.id.mainListView);
        View footer = result.findViewById(R.id.tv_footer);
        assertEquals("没有更多搜索结果了", readText(footer));
        int[] listAt = new int[2];
        int[] footerAt = new int[2];
        list.getLocationOnScreen(listAt);
        footer.getLocationOnScreen(footerAt);
        assertTrue("the footer stands above the results", footerAt[1] >= listAt[1] + list.getHeight());
        for (int id : new int[]{R.id.et_input, R.id.tv_sort}) {
            View control = result.findViewById(id);
            int[] at = new int[2];
            control.getLocationOnScreen(at);
            assertTrue(control.getResources().getResourceEntryName(id) + " stands under the results", at[1] + control.getHeight() <= listAt[1]);
        }
    }

    /**
     * A filter panel (the home's popup, the results' drawer): each title stands above its row, the
     * price row under its caption; the price fields read these prices ("" while none is set).
     */
    static void assertFilterRows(View panel, String low, String high) {
        assertAbove(firstViewShowing(panel, "分类"), firstViewShowing(panel, "茶具"));
        assertAbove(firstViewShowing(panel, "价格区间"), panel.findViewById(R.id.et_lowPrice));
        assertEquals(low, readText(panel.findViewById(R.id.et_lowPrice)));
        assertEquals(high, readText(panel.findViewById(R.id.et_highPrice)));
    }

    private static void assertAbove(View title, View row) {
        int[] titleAt = new int[2];
        int[] rowAt = new int[2];
        title.getLocationOnScreen(titleAt);
        row.getLocationOnScreen(rowAt);
        assertTrue(((android.widget.TextView) title).getText() + " stands under its row", titleAt[1] + title.getHeight() <= rowAt[1]);
    }

    /** Taps "OK" in the filter drawer, which closes it. */
    private static void closeFilters(BorrowFilterSearchResultActivityV2 result) {
        click(result, R.id.tv_ok);
        slide(result.getWindow().getDecorView(), false);
    }

    /** Taps "filter": the drawer slides in. */
    private static void openFilters(BorrowFilterSearchResultActivityV2 result) {
        click(result, R.id.tv_filter);
        slide(result.getWindow().getDecorView(), true);
    }
}
