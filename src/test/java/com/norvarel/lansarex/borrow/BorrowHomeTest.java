package com.norvarel.lansarex.borrow;

import android.graphics.Rect;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.jiangpin.ForumListActivity;
import com.norvarel.lansarex.jiangpin.JiangpinMainActivity;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.BorrowClassifyFragment;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.BorrowClassifySearchResultActivity;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.BorrowHomeV2Activity;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.BorrowIndexFragment;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.copy.BorrowExtendTabChooseFragment;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.copy.BorrowHomeV2CopyActivity;
import com.norvarel.lansarex.ui.activity.borrow_v2.detail.SkuSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.BorrowRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The borrow-sale marketplace: home feed, a forum's products, a category's products. */
@RunWith(RobolectricTestRunner.class)
public class BorrowHomeTest extends BorrowDriver {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // words as tall as drawn: the 筛选 popup's 重置 and 确定 a finger high
    public void homeForumAndCategoryListTheCatalogue() {
        JiangpinMainActivity jiangpin = openJiangpin(launch());
        View root = jiangpin.getWindow().getDecorView();
        waitFor("home feed", () -> shows(root, "青瓷茶杯") && shows(root, "白瓷花瓶"));
        // scrolled past the 热销 block, the pinned 示例好物 row stands over the page (it pushed the page 48dp down)
        NestedScrollView page = root.findViewById(R.id.nestedScrollView);
        int pageTop = page.getTop();
        page.scrollTo(0, root.findViewById(R.id.layout_special_sale).getHeight() + 30);
        settle();
        assertTrue(root.findViewById(R.id.layout_hot_sale_top).isShown());
        assertEquals(pageTop, page.getTop());
        page.scrollTo(0, 0);

        // a forum icon opens the forum's list: only its products
        View forum = withTag(root, R.id.jiangpin_forum_tag, "forum-new");
        assertNotNull("no forum icon", forum);
        waitFor("the forum icon's picture", () -> ((ImageView) forum).getDrawable() != null);
        tap(forum);
        ForumListActivity forumList = next(ForumListActivity.class);
        View forumRoot = forumList.getWindow().getDecorView();
        waitFor("forum products", () -> shows(forumRoot, "白瓷花瓶"));
        assertTrue(shows(forumRoot, "青瓷茶杯"));
        assertFalse(shows(forumRoot, "紫砂茶壶"));
        // no "to top" button stands at the list's top (the code never shows it)
        assertFalse(forumRoot.findViewById(R.id.ib_to_top).isShown());
        // its list/grid toggle shows its picture
        assertNotNull("the list/grid toggle shows nothing", ((ImageView) forumRoot.findViewById(R.id.iv_switch_arrange)).getDrawable());
        // to 热销专区 and back: the forum's products once (each return listed them again)
        tapText(forumList.findViewById(R.id.tabLayout), "热销专区");
        waitFor("hot forum's product", () -> shows(forumRoot, "紫砂茶壶"));
        tapText(forumList.findViewById(R.id.tabLayout), "新品专区");
        settle();
        assertEquals(1, viewsShowing(forumRoot, "青瓷茶杯").size());
        // its 筛选 popup narrows the forum's products to a category
        tap(forumRoot.findViewById(R.id.ll_filter));
        View forumFilter = layOutPopup(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        // its 重置 and 确定 are a finger high (they were 35dp)
        fingerHigh(forumFilter.findViewById(R.id.tv_filter_reset));
        fingerHigh(forumFilter.findViewById(R.id.tv_filter_ok));
        tapText(forumFilter, "花器");
        tap(forumFilter.findViewById(R.id.tv_filter_ok));
        waitFor("the category's products", () -> shows(forumRoot, "白瓷花瓶") && !shows(forumRoot, "青瓷茶杯"));
        // the hot forum (not the first tab) from its icon: its one product once
        tap(withTag(root.findViewById(R.id.ll_forum_list), R.id.jiangpin_forum_tag, "forum-hot"));
        ForumListActivity hot = next(ForumListActivity.class);
        View hotRoot = hot.getWindow().getDecorView();
        waitFor("hot forum's product", () -> shows(hotRoot, "紫砂茶壶"));
        assertEquals(1, viewsShowing(hotRoot, "紫砂茶壶").size());
        // its region popup: the 华南仓's products only, the forums' tabs once; a filter keeps to the region
        fingerHigh(hot.findViewById(R.id.tv_district_filter)); // it was a 21dp word
        click(hot, R.id.tv_district_filter);
        tapText(layOutPopup(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()), "华南仓");
        waitFor("the region's products", () -> !shows(hotRoot, "紫砂茶壶"));
        settle();
        assertEquals(2, ((TabLayout) hot.findViewById(R.id.tabLayout)).getTabCount());
        click(hot, R.id.ll_filter);
        View hotFilter = layOutPopup(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        tapText(hotFilter, "茶具");
        tap(hotFilter.findViewById(R.id.tv_filter_ok));
        settle();
        assertFalse("another region's product", shows(hotRoot, "紫砂茶壶"));

        // the classify tab (tapped by its title): its categories show at once; a category opens its products
        TabLayout tabs = jiangpin.findViewById(R.id.tabLayout_main_jiangpin);
        View classifyTab = tabs.getTabAt(1).getCustomView();
        assertEquals("分类", readText(classifyTab.findViewById(R.id.tab_title)));
        tap(classifyTab);
        waitFor("categories", () -> shows(root, "花器"));
        int[] at = new int[2];
        firstViewShowing(root, "花器").getLocationOnScreen(at);
        assertTrue("categories below the screen: " + at[1], at[1] < root.getHeight());
        tapText(root, "花器");
        BorrowClassifySearchResultActivity result = next(BorrowClassifySearchResultActivity.class);
        View resultRoot = result.getWindow().getDecorView();
        waitFor("category products", () -> shows(resultRoot, "白瓷花瓶"));
        assertFalse(shows(resultRoot, "青瓷茶杯"));
        BorrowSearchTest.assertFooterUnderList(result);
        // its sort bar's 综合排序, 销量, 最新 and 筛选 are a finger high (they were 24-40dp)
        for (int id : new int[]{R.id.tv_sort, R.id.tv_sale, R.id.tv_new, R.id.tv_filter}) fingerHigh(result.findViewById(id));
        // its region popup: 华东仓 has no 花器, so only the empty state's message shows, not the end-of-results line
        click(result, R.id.tv_location);
        tapText(layOutPopup(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()), "华东仓");
        waitFor("the region's empty state", () -> shows(resultRoot, "暂无数据"));
        assertFalse(shows(resultRoot, "没有更多搜索结果了"));

        // the home's region popup: one region's products
        tap(tabs.getTabAt(0).getCustomView());
        click(jiangpin, R.id.tv_district_filter);
        View regions = layOutPopup(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertEquals("华东仓", readText(firstViewShowing(regions, "华东仓")));
        tapText(regions, "华东仓");
        waitFor("region's products", () -> shows(root, "青瓷茶杯") && !shows(root, "白瓷花瓶"));
        // 全部区域 takes the home back to every region's products
        click(jiangpin, R.id.tv_district_filter);
        tapText(layOutPopup(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()), "全部区域");
        waitFor("all regions' products", () -> shows(root, "青瓷茶杯") && shows(root, "白瓷花瓶"));

        // the home's 筛选 popup: titles above their rows, the price fields empty while no price is set
        click(jiangpin, R.id.rl_filter);
        View filter = layOutPopup(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        BorrowSearchTest.assertFilterRows(filter, "", "");
        // a price typed with a decimal point: the field takes digits only (35.5 closed the app at "35."), the filter applies
        keyIn(filter.findViewById(R.id.et_lowPrice), "35.5");
        assertEquals("355", readText(filter.findViewById(R.id.et_lowPrice)));
        // the rows redrawn, as the show-all toggle of a long tag row does: the typed price stays (it became the server's empty one)
        ((android.support.v7.widget.RecyclerView) filter.findViewById(R.id.recyclerView_filter)).getAdapter().notifyDataSetChanged();
        settle();
        assertEquals("355", readText(filter.findViewById(R.id.et_lowPrice)));
        // a 最高价 of twenty 9s, too long a number: the over-range toast (it closed the app at the 19th 9)
        keyIn(filter.findViewById(R.id.et_highPrice), "99999999999999999999");
        assertEquals("所输数值超过最大范围", toast());
        tap(filter.findViewById(R.id.tv_filter_ok));
        waitFor("no product from 355", () -> !shows(root, "青瓷茶杯") && !shows(root, "紫砂茶壶"));
    }

    /**
     * The home's list scrolled to its end: each product once and 筛选 with no term picked (the next page was asked as
     * if 茶具 were tapped: only tea ware came, a product never listed, 筛选 showed 茶具 picked).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void homeNextPageAsksTheWholeCatalogue() {
        for (int i = 1; i <= 21; i++) {
            BorrowRoutes.addProduct(server, "p" + (4100 + i), "试样茶盘" + i, "40.00");
        }
        JiangpinMainActivity jiangpin = openJiangpin(launch());
        View root = jiangpin.getWindow().getDecorView();
        waitFor("home feed", () -> shows(root, "白瓷花瓶"));
        scrollToEnd(root.findViewById(R.id.nestedScrollView));
        assertEquals(1, viewsShowing(root, "白瓷花瓶").size());
        for (int i = 1; i <= 21; i++) {
            assertEquals("试样茶盘" + i, 1, viewsShowing(root, "试样茶盘" + i).size());
        }
        click(jiangpin, R.id.rl_filter);
        View filter = layOutPopup(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertFalse("茶具 picked", firstViewShowing(filter, "茶具").isSelected());
        assertFalse("花器 picked", firstViewShowing(filter, "花器").isSelected());
    }

    /**
     * The home: 最低价 70, 确定, then 华东仓 from the region word, the list's end: each 华东仓 product once at every price,
     * the popup's prices empty; 全部区域, the end: each once (the next pages were asked from 70: the list emptied).
     */
    @Test
    public void homesRegionAfterAPriceFilterListsEveryPrice() {
        for (int i = 1; i <= 24; i++) {
            BorrowRoutes.addProduct(server, "p" + (4500 + i), "试样茶碟" + i, i % 3 == 0 ? "80.00" : "40.00");
        }
        JiangpinMainActivity jiangpin = openJiangpin(launch());
        View root = jiangpin.getWindow().getDecorView();
        waitFor("home feed", () -> shows(root, "白瓷花瓶"));
        click(jiangpin, R.id.rl_filter);
        View filter = layOutPopup(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        keyIn(filter.findViewById(R.id.et_lowPrice), "70");
        tap(filter.findViewById(R.id.tv_filter_ok));
        waitFor("from 70", () -> !shows(root, "青瓷茶杯"));
        for (String region : new String[]{"华东仓", "全部区域"}) {
            click(jiangpin, R.id.tv_district_filter);
            tapText(layOutPopup(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()), region);
            boolean south = region.equals("全部区域");
            waitFor(region, () -> shows(root, "青瓷茶杯") && shows(root, "白瓷花瓶") == south);
            scrollToEnd(root.findViewById(R.id.nestedScrollView));
            assertEquals(south ? 1 : 0, viewsShowing(root, "白瓷花瓶").size());
            for (int i = 1; i <= 24; i++) {
                assertEquals(region + " 试样茶碟" + i, 1, viewsShowing(root, "试样茶碟" + i).size());
            }
        }
        click(jiangpin, R.id.rl_filter);
        filter = layOutPopup(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertEquals("", ((TextView) filter.findViewById(R.id.et_lowPrice)).getText().toString());
    }

    /**
     * A forum of two pages (20, then 5): 最低价 30, another tab and back, the list's bottom: each product once (the
     * next page was asked for with the old range: the narrowed list's came, two of the forum's never listed).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void forumsNextPageAfterAPriceFilterAndAnotherTab() {
        for (int i = 1; i <= 23; i++) {
            BorrowRoutes.addProduct(server, "p3" + (100 + i), "试样茶杯" + i, i <= 2 ? "20.00" : "50.00");
        }
        ForumListActivity forumList = newForumFrom30("试样茶杯18");
        View forumRoot = forumList.getWindow().getDecorView();
        waitFor("from 30", () -> !shows(forumRoot, "试样茶杯1"));
        tapText(forumList.findViewById(R.id.tabLayout), "热销专区");
        waitFor("hot forum's product", () -> shows(forumRoot, "紫砂茶壶"));
        tapText(forumList.findViewById(R.id.tabLayout), "新品专区");
        waitFor("the first page", () -> shows(forumRoot, "试样茶杯1"));
        scrollToEnd(forumRoot.findViewById(R.id.nestedScrollView));
        assertEquals(1, viewsShowing(forumRoot, "青瓷茶杯").size());
        assertEquals(1, viewsShowing(forumRoot, "白瓷花瓶").size());
        for (int i = 1; i <= 23; i++) {
            assertEquals("试样茶杯" + i, 1, viewsShowing(forumRoot, "试样茶杯" + i).size());
        }
    }

    /**
     * A forum of two pages: 最低价 30, then the chip 茶具 (no price), the list's bottom: each 茶具 product once at every
     * price (the next page was asked for with the old range: the list was replaced, products never listed).
     */
    @Test
    public void forumsNextPageAfterAPriceFilterAndAChip() {
        for (int i = 1; i <= 24; i++) {
            BorrowRoutes.addProduct(server, "p42" + (10 + i), "试样茶碗" + i, i % 3 == 0 ? "20.00" : "50.00");
        }
        View forumRoot = newForumFrom30("白瓷花瓶").getWindow().getDecorView();
        settle();
        tap(forumRoot.findViewById(R.id.ll_filter));
        tapText(layOutPopup(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()), "茶具");
        waitFor("the chip's products", () -> !shows(forumRoot, "白瓷花瓶"));
        scrollToEnd(forumRoot.findViewById(R.id.nestedScrollView));
        for (int i = 1; i <= 24; i++) {
            assertEquals("试样茶碗" + i, 1, viewsShowing(forumRoot, "试样茶碗" + i).size());
        }
    }

    /** The home's 新品专区 icon: the forum's list, once it shows this product; its 筛选 popup's 最低价 30 and 确定. */
    static ForumListActivity newForumFrom30(String shown) {
        View root = openJiangpin(launch()).getWindow().getDecorView();
        waitFor("forum icon", () -> withTag(root, R.id.jiangpin_forum_tag, "forum-new") != null);
        tap(withTag(root, R.id.jiangpin_forum_tag, "forum-new"));
        ForumListActivity forumList = next(ForumListActivity.class);
        View forumRoot = forumList.getWindow().getDecorView();
        waitFor("forum products", () -> shows(forumRoot, shown));
        tap(forumRoot.findViewById(R.id.ll_filter));
        View filter = layOutPopup(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        keyIn(filter.findViewById(R.id.et_lowPrice), "30");
        tap(filter.findViewById(R.id.tv_filter_ok));
        return forumList;
    }

    /**
     * Lays a popup out as its window does (the width it sets, else as wide as its content, at most the
     * screen), which the host skips; its content.
     */
    static View layOutPopup(PopupWindow window) {
        View popup = window.getContentView().getRootView();
        int width = popup.getResources().getDisplayMetrics().widthPixels;
        int height = popup.getResources().getDisplayMetrics().heightPixels;
        popup.measure(window.getWidth() > 0 ? View.MeasureSpec.makeMeasureSpec(window.getWidth(), View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        popup.layout(0, 0, popup.getMeasuredWidth(), popup.getMeasuredHeight());
        return window.getContentView();
    }

    /**
     * A cart's warehouse opens that region's borrow-sale home (BorrowHomeV2Activity): only the region's products; its
     * forum tile and hot-sale block open that forum's home (BorrowHomeV2CopyActivity).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // words as tall as drawn: the filter drawer's 重置 and 确定 a finger high
    public void cartWarehouseOpensTheRegionsHome() {
        BorrowHomeV2Activity home = regionHome("13500000012", "Home Two");
        View homeRoot = home.getWindow().getDecorView();
        waitFor("region's products", () -> shows(homeRoot, "青瓷茶杯") && shows(homeRoot, "紫砂茶壶"));
        assertTrue(shows(homeRoot, "华东仓"));
        assertFalse(shows(homeRoot, "白瓷花瓶"));
        fingerHigh(home.findViewById(R.id.tv_location)); // the region to change, a 21dp word
        fingerHigh(home.findViewById(R.id.tv_classify)); // 去分类看看 under the products, a 21dp word too

        // the region home is the recommend page: its forum tile (one row across the width, it was 0px wide), the
        // hot-sale block and the product cards show whole, one under the other, and no sort row
        View tab = null;
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (page instanceof BorrowIndexFragment) tab = page.getChildFragmentManager().getFragments().get(0).getView();
        }
        View tile = ((ViewGroup) tab.findViewById(R.id.tabLayout)).getChildAt(0);
        assertEquals("新品专区", readText(tile.findViewById(R.id.tv)));
        View block = tab.findViewById(R.id.rl_temai);
        assertTrue(shows(block, "热销专区"));
        View card = (View) firstViewShowing(homeRoot, "青瓷茶杯").getParent();
        assertFalse(tab.findViewById(R.id.ll_sort).isShown());
        Rect tileAt = onScreen(tile), imageAt = onScreen(tile.findViewById(R.id.iv)), blockAt = onScreen(block), cardAt = onScreen(card);
        assertTrue("tile's picture cut: " + imageAt + " in " + tileAt, tileAt.width() > 0 && tileAt.contains(imageAt));
        assertTrue("block over the tile: " + blockAt, blockAt.top >= tileAt.bottom && blockAt.width() == homeRoot.getWidth());
        assertTrue("card under the block or cut: " + cardAt, cardAt.top >= onScreen(tab.findViewById(R.id.rl_hot)).bottom
                && cardAt.top >= blockAt.bottom && cardAt.bottom <= onScreen(home.findViewById(R.id.pager)).bottom);
        // the tile opens its forum's home: that forum's products; 分类 shows the categories and its 返回 comes back
        tap(tile);
        BorrowHomeV2CopyActivity forum = next(BorrowHomeV2CopyActivity.class);
        View forumPage = page(forum, BorrowExtendTabChooseFragment.class);
        waitFor("the forum's products", () -> shows(forumPage, "青瓷茶杯"));
        assertFalse(shows(forumPage, "紫砂茶壶"));
        // its 筛选 (a finger high, it was 40dp) and the list/grid switch with its picture, as on the region home before
        fingerHigh(forumPage.findViewById(R.id.rl_filter));
        assertNotNull(((ImageView) forumPage.findViewById(R.id.iv_change)).getDrawable());
        // its 筛选 drawer (slid in as each frame would move it): 重置 and 确定 a finger high
        tap(forumPage.findViewById(R.id.rl_filter));
        slide(forumPage, true);
        fingerHigh(forumPage.findViewById(R.id.tv_reset));
        fingerHigh(forumPage.findViewById(R.id.tv_ok));
        // its price field takes digits only (35.5 closed the app at "35."): 35.5 typed is 355
        keyIn(forumPage.findViewById(R.id.et_lowPrice), "35.5");
        assertEquals("355", readText(forumPage.findViewById(R.id.et_lowPrice)));
        tap(forumPage.findViewById(R.id.tv_ok));
        waitFor("no product from 355", () -> !shows(forumPage, "青瓷茶杯"));
        View pager = forum.findViewById(R.id.pager);
        TabLayout bottomTabs = (TabLayout) ((ViewGroup) pager.getParent()).getChildAt(1);
        tap(bottomTabs.getTabAt(1).getCustomView());
        waitFor("categories", () -> shows(page(forum, BorrowClassifyFragment.class), "花器"));
        tap(page(forum, BorrowClassifyFragment.class).findViewById(R.id.search_iv_back));
        settle();
        assertEquals(0, ((ViewPager) pager).getCurrentItem());
        // the forum page's 返回 closes it, back on the region home
        tap(forumPage.findViewById(R.id.search_iv_back));
        settle();
        assertTrue(forum.isFinishing());
        // a region picked on a forum's home holds back on the region home: 华南仓 (no hot-sale product) hides the
        // block; 华东仓 picked again shows it over the cards (it stayed hidden)
        for (String region : new String[]{"华南仓", "华东仓"}) {
            tap(((ViewGroup) tab.findViewById(R.id.tabLayout)).getChildAt(0));
            View regionPage = page(next(BorrowHomeV2CopyActivity.class), BorrowExtendTabChooseFragment.class);
            settle();
            tap(regionPage.findViewById(R.id.tv_location));
            tapText(layOutPopup(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()), region);
            settle();
            tap(regionPage.findViewById(R.id.search_iv_back));
            comeBackTo(home);
            waitFor(region, () -> shows(homeRoot, region) && shows(homeRoot, "白瓷花瓶") == region.equals("华南仓"));
            assertEquals(region, region.equals("华东仓"), block.isShown());
        }
        assertTrue(onScreen((View) firstViewShowing(homeRoot, "青瓷茶杯").getParent()).top >= onScreen(block).bottom);
        // the hot-sale block opens the hot forum's home: its product only
        tap(block);
        BorrowHomeV2CopyActivity hot = next(BorrowHomeV2CopyActivity.class);
        View hotPage = page(hot, BorrowExtendTabChooseFragment.class);
        waitFor("the hot forum's products", () -> shows(hotPage, "紫砂茶壶"));
        assertFalse(shows(hotPage, "青瓷茶杯"));
    }

    /**
     * 茶具 of two pages in 华东仓 (picked from the result's region word), scrolled to the end, then 价格从低到高: the
     * word stays 华东仓, each product once (the next pages and the sort were asked for 全部区域, the word switched).
     */
    @Test
    public void categorysNextPageAndSortKeepTheRegion() {
        for (int i = 1; i <= 22; i++) {
            BorrowRoutes.addProduct(server, "p" + (4400 + i), "试样茶罐" + i, "40.00");
        }
        JiangpinMainActivity jiangpin = openJiangpin(launch());
        View root = jiangpin.getWindow().getDecorView();
        tap(((TabLayout) jiangpin.findViewById(R.id.tabLayout_main_jiangpin)).getTabAt(1).getCustomView());
        waitFor("categories", () -> shows(root, "茶具"));
        tapText(root, "茶具");
        BorrowClassifySearchResultActivity result = next(BorrowClassifySearchResultActivity.class);
        View resultRoot = result.getWindow().getDecorView();
        waitFor("category products", () -> shows(resultRoot, "青瓷茶杯"));
        click(result, R.id.tv_location);
        tapText(layOutPopup(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()), "华东仓");
        settle();
        scrollToEnd(result.findViewById(R.id.nestedSctollView));
        assertEquals("华东仓", text(result, R.id.tv_location));
        for (int i = 1; i <= 22; i++) {
            assertEquals("试样茶罐" + i, 1, viewsShowing(resultRoot, "试样茶罐" + i).size());
        }
        click(result, R.id.tv_sort);
        tapText(layOutPopup(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()), "价格从低到高");
        settle();
        assertEquals("华东仓", text(result, R.id.tv_location));
    }

    /**
     * A forum home's list of more than a page from 30 (新品专区 in 华东仓): 最低价 30, the list's end: each product from 30
     * once, none under, 筛选 still set (the next page was asked with no price: the unfiltered list's came, 筛选 turned
     * black and the drawer's 最低价 emptied).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void forumHomeScrolledKeepsItsPrice() {
        for (int i = 1; i <= 30; i++) {
            BorrowRoutes.addProduct(server, "p" + (4300 + i), "试样茶托" + i, i % 5 == 0 ? "25.00" : i % 2 == 0 ? "30.00" : "60.00");
        }
        View home = regionHome("13500000059", "Home Five").getWindow().getDecorView();
        waitFor("forum tile", () -> shows(home, "新品专区"));
        tapText(home, "新品专区");
        View forumPage = page(next(BorrowHomeV2CopyActivity.class), BorrowExtendTabChooseFragment.class);
        waitFor("the forum's products", () -> shows(forumPage, "青瓷茶杯"));
        tap(forumPage.findViewById(R.id.rl_filter));
        slide(forumPage, true);
        keyIn(forumPage.findViewById(R.id.et_lowPrice), "30");
        tap(forumPage.findViewById(R.id.tv_ok));
        slide(forumPage, false);
        settle();
        scrollToEnd(forumPage.findViewById(R.id.nest));
        for (int i = 1; i <= 30; i++) {
            assertEquals("试样茶托" + i, i % 5 == 0 ? 0 : 1, viewsShowing(forumPage, "试样茶托" + i).size());
        }
        assertEquals("筛选 not set", 0xffffa200, ((TextView) forumPage.findViewById(R.id.tv_filter)).getCurrentTextColor());
        tap(forumPage.findViewById(R.id.rl_filter));
        slide(forumPage, true);
        assertEquals("30", readText(forumPage.findViewById(R.id.et_lowPrice)));
    }

    /** Logs in, puts 青瓷茶杯 in the cart and taps its warehouse 华东仓 there: that region's home. */
    static BorrowHomeV2Activity regionHome(String mobile, String name) {
        JiangpinMainActivity jiangpin = openJiangpin(loginFromMine(mobile, name));
        SkuSelectActivity sku = BorrowCartTest.chooseSku(jiangpin, "青瓷茶杯", "青色", 1);
        tapText(sku.getWindow().getDecorView(), "确定");
        waitFor("added", () -> "添加成功!".equals(toast()));
        jiangpin.selectTab(2);
        View cart = BorrowCartTest.cartView(jiangpin);
        waitFor("cart row", () -> shows(cart, "华东仓发货"));
        tapText(cart, "华东仓");
        return next(BorrowHomeV2Activity.class);
    }

    /** The view of the screen's page of this class. */
    static View page(BorrowHomeV2Activity screen, Class<? extends Fragment> type) {
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(page)) return page.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }
}
