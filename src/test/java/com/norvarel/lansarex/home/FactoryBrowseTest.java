package com.norvarel.lansarex.home;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.jiangpin.classify.ClassifyItemActivity;
import com.norvarel.lansarex.ui.activity.factory.FactoryListActivity;
import com.norvarel.lansarex.ui.activity.factory.FactoryProClassifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browse the factories of a style from the home grid, then those of one city. */
@RunWith(RobolectricTestRunner.class)
public class FactoryBrowseTest extends HomeDriver {

    @Test
    public void factoriesOfAStyleAndCity() throws Exception {
        factory("13600000096", "京韵木作", 2, "北京市", "北京市");
        product(factory("13600000097", "岭南红木", 2, "广东省", "佛山市"), "红木圈椅", 4380, 302, 2, "圈椅");
        factory("13600000098", "简约工坊", 1, "广东省", "佛山市");
        MainActivityTemp main = launch();
        View home = main.getWindow().getDecorView();
        waitFor("factory grid", () -> shows(home, "新中式"));
        tapShown(home, "新中式");
        FactoryListActivity list = next(FactoryListActivity.class);
        View screen = list.getWindow().getDecorView();
        waitFor("factories of the style", () -> shows(screen, "京韵木作") && shows(screen, "岭南红木"));
        assertFalse(shows(screen, "简约工坊"));

        // the city filter lists the style's cities with their counts; picking one reloads the list
        // (区域 is a 48dp control, not a 21dp word at the screen's edge)
        assertTrue(list.findViewById(R.id.tv_city).getHeight() >= 48 * list.getResources().getDisplayMetrics().density);
        click(list, R.id.tv_city);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView cities = popup.findViewById(R.id.factory_area_listview);
        // the cities' white box lies over the list, which stays in sight around it
        assertTrue(popup.getBackground() == null && popup.findViewById(R.id.factory_area_rl_content).getBackground() != null);
        int foshan = -1;
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            cities.getAdapter().getView(i, null, cities).findViewsWithText(found, "佛山市", View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                foshan = i;
            }
        }
        assertTrue("no 佛山市 row", foshan >= 0);
        tapItem(cities, foshan);
        waitFor("factories of the city", () -> shows(screen, "岭南红木") && !shows(screen, "京韵木作"));
        assertEquals("佛山市", text(list, R.id.tv_city));
        // the city's one factory shows once, under its shop's name, with its count of products
        assertEquals(1, viewsShowing(screen, "岭南红木").size());
        assertEquals(1, viewsShowing(screen, "1款").size());
        View row = rowShowing(list.findViewById(R.id.listView), "岭南红木");
        TextView name = row.findViewById(R.id.tv_name);
        assertEquals("岭南红木", readText(name));
        assertTrue("the name is cut off", name.getWidth() >= name.getPaint().measureText("岭南红木"));
        assertEquals("1款", readText(row.findViewById(R.id.tv_count)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // words as tall as drawn: the sort rows a finger high
    public void productsByKeywordChipAndCategory() throws Exception {
        Factory f = factory("13600000099", "椅业工厂", 1, "浙江省", "杭州市");
        product(f, "橡木餐椅", 300, 302, 1, "实木椅");
        product(f, "胡桃木餐桌", 900, 301, 1, "实木桌");
        MainActivityTemp main = launch();
        View home = main.getWindow().getDecorView();
        // the home tab's keyword chips come from the products' keywords (the newest first)
        waitFor("keyword chips", () -> shows(home, "实木桌"));
        tapShown(home, "实木桌");
        ClassifyItemActivity tables = next(ClassifyItemActivity.class);
        waitFor("products of the keyword", () -> shows(tables.getWindow().getDecorView(), "胡桃木餐桌"));
        assertFalse(shows(tables.getWindow().getDecorView(), "橡木餐椅"));
        // the sort popup marks the chosen order (the first) with its check's picture
        click(tables, R.id.ll_filter_left);
        View sorts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        layOut(sorts);
        assertNotNull(((android.widget.ImageView) sorts.findViewById(R.id.iv_select)).getDrawable());
        fingerHigh(sorts.findViewById(R.id.tv_content)); // the sort rows were 22dp words
        // the centre filter, whose word the screen hides, takes no room (a blank 16dp strip that closed the app when tapped)
        assertEquals(0, tables.findViewById(R.id.ll_filter_center).getHeight());
        // the grid/list switch shows its picture from the start (it was a blank 48dp band), and turns the grid to a list
        android.widget.ImageView layoutSwitch = tables.findViewById(R.id.iv_orientation_switch);
        assertNotNull(layoutSwitch.getDrawable());
        tap(layoutSwitch);
        assertFalse(((RecyclerView) tables.findViewById(R.id.rv_product)).getLayoutManager() instanceof GridLayoutManager);

        // the grid's product categories open the products of one category
        tapShown(home, "商品分类");
        FactoryProClassifyActivity categories = next(FactoryProClassifyActivity.class);
        waitFor("categories", () -> shows(categories.getWindow().getDecorView(), "餐椅"));
        tapShown(categories.getWindow().getDecorView(), "餐椅");
        ClassifyItemActivity chairs = next(ClassifyItemActivity.class);
        waitFor("products of the category", () -> shows(chairs.getWindow().getDecorView(), "橡木餐椅"));
        assertFalse(shows(chairs.getWindow().getDecorView(), "胡桃木餐桌"));
        // 筛选 offers a price range: a lowest price above the chair's leaves it out
        click(chairs, R.id.ll_filter_right);
        // (筛选 is a 48dp row; it was a 21dp line at the screen's edge)
        assertTrue(chairs.findViewById(R.id.ll_filter_right).getHeight() >= 48 * chairs.getResources().getDisplayMetrics().density);
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        layOut(filter);
        ((TextView) filter.findViewById(R.id.et_lowPrice)).setText("500");
        tap(filter.findViewById(R.id.tv_filter_ok));
        waitFor("products above the price", () -> !shows(chairs.getWindow().getDecorView(), "橡木餐椅"));
        // a price typed over the applied one stays when the rows are drawn again (as 全部 does)
        click(chairs, R.id.ll_filter_right);
        View again = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        layOut(again);
        TextView low = again.findViewById(R.id.et_lowPrice);
        assertEquals("500", readText(low));
        low.setText("800");
        ((RecyclerView) again.findViewById(R.id.recyclerView_filter)).getAdapter().notifyDataSetChanged();
        layOut(again);
        assertEquals("800", readText(again.findViewById(R.id.et_lowPrice)));
    }
}
