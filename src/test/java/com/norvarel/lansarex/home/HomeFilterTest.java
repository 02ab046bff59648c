package com.norvarel.lansarex.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.adapter.ShowExtendRecyclerViewAdapter1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home feed narrowed by a product category, then by a tag of the promotions shown. */
@RunWith(RobolectricTestRunner.class)
public class HomeFilterTest extends HomeDriver {

    @Test
    public void feedByCategoryThenTag() throws Exception {
        factory("13600000086", "联邦家私", 1, "广东省", "佛山市");
        post("13600000086", "布艺沙发上新", "佛山市", 102, 1, "新品", 1, picture(true));
        post("13600000086", "真皮沙发清仓", "佛山市", 101, 2, "特价", 1, picture(true));
        post("13600000086", "实木床清仓", "佛山市", 201, 2, "特价", 1, picture(false));
        MainActivityTemp main = launch();
        RecyclerView feed = main.findViewById(R.id.fragment_home_rv_extend);
        waitFor("feed", () -> rowShowing(feed, "布艺沙发上新") != null && rowShowing(feed, "实木床清仓") != null);

        // the category chips wrap onto more lines, none squeezed so that its word is cut
        ViewGroup chips = filterPopup(main, R.id.fragment_home_ll_filter_category).findViewById(R.id.popup_filter_content_view);
        for (int i = 0; i < chips.getChildCount(); i++) {
            View chip = chips.getChildAt(i);
            assertTrue("category chip " + i + " is cut", chip.getWidth() >= ((ViewGroup) chip).getChildAt(0).getWidth() && chip.getRight() <= chips.getWidth());
        }
        tapText(chips, "沙发");
        waitFor("sofas", () -> rowShowing(feed, "真皮沙发清仓") != null && rowShowing(feed, "实木床清仓") == null);
        assertEquals("沙发", filterChoice(main, R.id.fragment_home_tv_filter_category));

        tapText(filterPopup(main, R.id.fragment_home_ll_filter_tag), "特价");
        waitFor("sofas on sale", () -> rowShowing(feed, "真皮沙发清仓") != null && rowShowing(feed, "布艺沙发上新") == null);
        assertEquals("特价", filterChoice(main, R.id.fragment_home_tv_filter_tag));
        // a category with no promotions empties the feed (no card of the last choice stays)
        tapText(filterPopup(main, R.id.fragment_home_ll_filter_category).findViewById(R.id.popup_filter_content_view), "柜类");
        settle();
        assertTrue(((ShowExtendRecyclerViewAdapter1) feed.getAdapter()).getData().isEmpty());
        assertTrue(rowShowing(feed, "暂无数据") != null);
        // a later choice with promotions shows their cards without the empty feed's 暂无数据 under them
        tapText(filterPopup(main, R.id.fragment_home_ll_filter_category).findViewById(R.id.popup_filter_content_view), "沙发");
        waitFor("sofas on sale again", () -> rowShowing(feed, "真皮沙发清仓") != null);
        assertTrue(rowShowing(feed, "暂无数据") == null);
    }
}
