package com.norvarel.lansarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.norvarel.lansarex.account.AppDriver;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.SplashActivity;
import com.norvarel.lansarex.ui.activity.demand.DemandDetailActivity;
import com.norvarel.lansarex.ui.activity.factory.FactoryWebViewActivity;
import com.norvarel.lansarex.ui.fragment.MineFragment;
import com.norvarel.lansarex.ui.fragment.MineFragmentSwitch;
import com.norvarel.lansarex.ui.fragment.QuoteFragmentTemp;
import com.norvarel.lansarex.ui.fragment.TipsFragment;
import com.norvarel.lansarex.ui.fragment.TrendsFragment;
import com.norvarel.lansarex.ui.fragment.main.HomeFragment;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/**
 * The start job: Android launches the launcher from the manifest, the splash screen loads cities,
 * categories and settings from the server and after 2 s opens the main screen with its four tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppDriver {

    @Test
    public void launcherOpensMainScreenWithItsFourTabs() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity splash = Robolectric.buildActivity(launcherClass(context), launcherIntent(context)).setup().get();

        // The splash screen's three requests answer from the server and are kept in preferences.
        waitFor(context, ExtraKeys.cityJson);
        waitFor(context, ExtraKeys.categoryJson);
        waitFor(context, ExtraKeys.settingParamsKey);
        assertTrue(SpUtils.getString(context, ExtraKeys.cityJson).contains("\"err_code\":\"0\""));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivityTemp.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivityTemp main = Robolectric.buildActivity(MainActivityTemp.class, next).setup().get();
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        RadioGroup tabs = main.findViewById(R.id.main_rg_bottom);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(shownTab(main, 0) instanceof HomeFragment);

        tabs.check(R.id.main_rb_quote);
        assertTrue(shownTab(main, 1) instanceof QuoteFragmentTemp);

        tabs.check(R.id.main_rb_news);
        TipsFragment tips = (TipsFragment) shownTab(main, 2);
        ViewPager tipsPager = tips.getView().findViewById(R.id.vp_FindFragment_pager);
        assertEquals(2, tipsPager.getAdapter().getCount());
        // Not logged in, so not an identity-1 user: the second page is the interactions list.
        assertTrue(((android.support.v4.app.FragmentStatePagerAdapter) tipsPager.getAdapter()).getItem(1) instanceof TrendsFragment);

        tabs.check(R.id.main_rb_mine);
        MineFragmentSwitch mine = (MineFragmentSwitch) shownTab(main, 3);
        assertTrue(mine.getChildFragmentManager().getFragments().get(0) instanceof MineFragment);

        // The operation menu's broadcast switches back to home.
        main.sendBroadcast(new Intent(ActionKeys.quicklySkipToTargetAction).putExtra("main_tab_key", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.main_rb_home, tabs.getCheckedRadioButtonId());
        assertTrue(shownTab(main, 0) instanceof HomeFragment);
    }

    /** The start's links: a demand's link opens the demand for anyone; a product's or web link needs a login, else the main screen; a web link of another site opens outside the app. */
    @Test
    public void linksOpenTheirScreens() {
        Phone buyer = new Phone("13500000091", "求购人");
        int id = buyer.form("/v1/demand-commit", "demand_title", "求购真皮沙发", "level1_id", "1", "level2_id", "101",
                "quote_len", "5", "reward", "0", "prod_num", "10", "delivery_date", "7").getAsJsonObject().get("id").getAsInt();
        openLink("lansarex://demand:" + id);
        DemandDetailActivity demand = next(DemandDetailActivity.class);
        waitFor("the demand", () -> "求购真皮沙发".equals(text(demand, R.id.demand_detail_tv_title)));

        openLink("lansarex://product?product_id=1&factory_id=1");
        next(MainActivityTemp.class);

        // logged in, a web link opens its page in the factory web view
        loginFromMine("13500000092", "看网页");
        openLink("lansarex://web?url=" + server.baseUrl() + "/h5/news?id=1");
        FactoryWebViewActivity page = next(FactoryWebViewActivity.class);
        String loaded = shadowOf((android.webkit.WebView) page.findViewById(R.id.factory_webview_show)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(server.baseUrl() + "/h5/news?id=1&"));
        // a web link to another site is not loaded in the app's web view (no browser here: the main screen)
        openLink("lansarex://web?url=https://www.example.com/news?id=1");
        next(MainActivityTemp.class);
    }

    /** A link opened on the device: Android hands SplashActivity the VIEW intent; it routes the link after its 2 s. */
    private static void openLink(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        Robolectric.buildActivity(SplashActivity.class, view).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The activity Android starts: the one the manifest gives the MAIN/LAUNCHER filter. */
    static Class<? extends Activity> launcherClass(Context context) throws ClassNotFoundException {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(1, found.size());
        return Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
    }

    static Intent launcherIntent(Context context) throws ClassNotFoundException {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(context, launcherClass(context)))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Idles the main looper while the reply for key travels. */
    static void waitFor(Context context, String key) throws InterruptedException {
        for (int i = 0; i < 500 && SpUtils.getString(context, key, "").isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(key + " not loaded", !SpUtils.getString(context, key, "").isEmpty());
    }

    private static Fragment shownTab(MainActivityTemp main, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        assertEquals(position, pager.getCurrentItem());
        Fragment tab = main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.main_viewpager + ":" + position);
        assertNotNull(tab);
        assertTrue(tab.isResumed() && tab.getView() != null && tab.getView().isShown());
        return tab;
    }
}
