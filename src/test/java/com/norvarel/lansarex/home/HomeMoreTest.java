package com.norvarel.lansarex.home;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.jiangpin.classify.ClassifyItemActivity;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.WebViewActivity;
import com.norvarel.lansarex.ui.activity.authentication.FactoryAuthStep1Activity;
import com.norvarel.lansarex.ui.activity.factory.FactoryListActivity;
import com.norvarel.lansarex.ui.activity.factory.FactoryStyleActivity;
import com.norvarel.lansarex.ui.activity.factory.ProKeywordRecommendActivity;
import com.norvarel.lansarex.ui.custom.banner.BGABanner;
import com.norvarel.lansarex.utils.ExtraKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A home banner opens the factories it names, another the app screen it names, another the factory
 * certification (the shop entry from home); a headline opens its page; "more" lists every product keyword.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMoreTest extends HomeDriver {

    private static ViewPager pagerOf(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewPager) {
                return (ViewPager) child;
            }
            if (child instanceof ViewGroup && pagerOf((ViewGroup) child) != null) {
                return pagerOf((ViewGroup) child);
            }
        }
        return null;
    }

    /** Shows the banner's page at this position and taps it. */
    private static void tapBanner(ViewPager pages, int position) {
        pages.setCurrentItem(position, false);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getLeft() == pages.getScrollX()) {
                tap(pages.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("banner page " + position + " not shown");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // words as tall as drawn: the rows and words a finger high
    public void bannerAndAllKeywords() throws Exception {
        Factory f = factory("13600000085", "横幅家具", 2, "北京市", "北京市");
        product(f, "藤编休闲椅", 500, 302, 2, "藤编");
        MainActivityTemp main = loginFromMine("13600000006", "钱七");
        // the home tab shows its list, the banner atop it, once the server has answered
        waitFor("home content", () -> main.findViewById(R.id.fragment_home_banner) != null);
        BGABanner banner = main.findViewById(R.id.fragment_home_banner);
        waitFor("banners", () -> banner.getItemCount() >= 2);
        ViewPager pages = pagerOf(banner);
        waitFor("banner pages", () -> pages.getChildCount() > 0);
        // each banner shows its picture (the placeholder is a small icon)
        waitFor("the banner's picture", () -> ((ImageView) pages.getChildAt(0)).getDrawable().getIntrinsicWidth() > 200);
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getLeft() == pages.getScrollX()) {
                tap(pages.getChildAt(i));
            }
        }
        FactoryListActivity list = next(FactoryListActivity.class);
        waitFor("the banner's factories", () -> shows(list.getWindow().getDecorView(), "新中式工厂")
                && shows(list.getWindow().getDecorView(), "横幅家具"));
        assertEquals("横幅家具", readText(rowShowing(list.findViewById(R.id.listView), "横幅家具").findViewById(R.id.tv_name)));
        // the second banner names a screen of the app; the fourth checks my factory's certification first
        tapBanner(pages, 1);
        next(FactoryStyleActivity.class);
        tapBanner(pages, 3);
        next(FactoryAuthStep1Activity.class);

        ViewFlipper headlines = main.findViewById(R.id.home_topLine_viewFlipper);
        waitFor("headlines", () -> headlines.getChildCount() == 2 && shows(headlines, "新中式家具订单量持续增长"));
        // the flipper turns through its pages (the second holds the third headline)
        assertTrue("the headlines never turn", headlines.isFlipping());
        tap(headlines.getChildAt(0));
        WebViewActivity page = next(WebViewActivity.class);
        assertEquals(server.baseUrl() + "/h5/news?id=1", page.getIntent().getStringExtra(ExtraKeys.webviewUrl));

        // the keywords' 更多 is a 48dp control (it was a bare 29dp word)
        fingerHigh(main.findViewById(R.id.home_tv_more_keywords));
        click(main, R.id.home_tv_more_keywords);
        ProKeywordRecommendActivity keywords = next(ProKeywordRecommendActivity.class);
        waitFor("keywords", () -> shows(keywords.getWindow().getDecorView(), "藤编"));
        tapShown(keywords.getWindow().getDecorView(), "藤编");
        ClassifyItemActivity items = next(ClassifyItemActivity.class);
        waitFor("products of the keyword", () -> shows(items.getWindow().getDecorView(), "藤编休闲椅"));
    }
}
