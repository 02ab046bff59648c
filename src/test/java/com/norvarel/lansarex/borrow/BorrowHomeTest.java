package com.norvarel.lansarex.borrow;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.jiangpin.ForumListActivity;
import com.norvarel.lansarex.jiangpin.JiangpinMainActivity;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.BorrowClassifySearchResultActivity;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.BorrowHomeV2Activity;
import com.norvarel.lansarex.ui.activity.borrow_v2.detail.SkuSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 35: the borrow-sale marketplace: home feed, a forum's products, a category's products. */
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
        tap(filter.findViewById(R.id.tv_filter_ok));
        waitFor("no product from 355", () -> !shows(root, "青瓷茶杯") && !shows(root, "紫砂茶壶"));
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

    /** A cart's warehouse opens that region's borrow-sale home (BorrowHomeV2Activity): only the region's products. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // words as tall as drawn: the filter drawer's 重置 and 确定 a finger high
    public void cartWarehouseOpensTheRegionsHome() {
        JiangpinMainActivity jiangpin = openJiangpin(loginFromMine("13500000012", "Home Two"));
        SkuSelectActivity sku = BorrowCartTest.chooseSku(jiangpin, "青瓷茶杯", "青色", 1);
        tapText(sku.getWindow().getDecorView(), "确定");
        waitFor("added", () -> "添加成功!".equals(toast()));
        jiangpin.selectTab(2);
        View cart = BorrowCartTest.cartView(jiangpin);
        waitFor("cart row", () -> shows(cart, "华东仓发货"));

        tapText(cart, "华东仓");
        BorrowHomeV2Activity home = next(BorrowHomeV2Activity.class);
        View homeRoot = home.getWindow().getDecorView();
        waitFor("region's products", () -> shows(homeRoot, "青瓷茶杯") && shows(homeRoot, "紫砂茶壶"));
        assertTrue(shows(homeRoot, "华东仓"));
        assertFalse(shows(homeRoot, "白瓷花瓶"));
        fingerHigh(home.findViewById(R.id.tv_location)); // the region to change, a 21dp word
        fingerHigh(home.findViewById(R.id.tv_classify)); // 去分类看看 under the products, a 21dp word too
        // its sort bar's 综合排序, 新品, 销量 and 筛选 are a finger high (they were 24-40dp)
        for (int id : new int[]{R.id.tv_sort, R.id.tv_new, R.id.tv_sale, R.id.rl_filter}) fingerHigh(home.findViewById(id));
        // the list/grid switch beside them shows the grid's picture from the start (it was a blank 48dp gap)
        assertNotNull(((ImageView) home.findViewById(R.id.iv_change)).getDrawable());
        // its 综合排序 menu's rows stand on white, not over the products under it
        tap(firstViewShowing(homeRoot, "综合排序"));
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sortListview).getBackground());
        // its 筛选 drawer (slid in as each frame would move it): 重置 and 确定 a finger high (they were 45dp)
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        click(home, R.id.rl_filter);
        DrawerLayout drawer = home.findViewById(R.id.drawerLayout);
        waitFor("filter drawer", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.END);
        });
        fingerHigh(home.findViewById(R.id.tv_reset));
        fingerHigh(home.findViewById(R.id.tv_ok));
        // its price field takes digits only (35.5 closed the app at "35."): 35.5 typed is 355
        keyIn(home.findViewById(R.id.et_lowPrice), "35.5");
        assertEquals("355", readText(home.findViewById(R.id.et_lowPrice)));
        click(home, R.id.tv_ok);
        settle();
    }
}
