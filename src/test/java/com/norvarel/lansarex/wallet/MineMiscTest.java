/*
 * Robolectric tests drive the Mine tab's favorites, footprints and feedback screens through their
 * own views. Data is seeded or checked on the test server through HomeRoutes and WalletRoutes.
 * Each test logs in under its own phone number, so one test's posts, favorites and footprints do
 * not show in another's lists. Removal is checked twice: once in the open list, and again on a
 * freshly opened screen, so a row dropped only from the adapter would not pass. The feedback test
 * reads the uploaded pictures back from the server by their Qiniu hash.
 */
package com.norvarel.lansarex.wallet;

import android.Manifest;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.shop.ShopDriver;
import com.norvarel.lansarex.ui.activity.FeedbackActivity;
import com.norvarel.lansarex.ui.activity.FootPrintActivity;
import com.norvarel.lansarex.ui.activity.MyCollectionActivity;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.factory.FactoryWebViewActivity;
import com.qiniu.android.utils.Etag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Scanner;

import server.HomeRoutes;
import server.WalletRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favorites, footprints, feedback. */
@RunWith(RobolectricTestRunner.class)
public class MineMiscTest extends ShopDriver {

    /** The collected promotions in Mine -> favorites; edit, select all, remove. */
    @Test
    public void favoritesListAndBatchRemove() {
        MainActivityTemp main = loginFromMine("13400000022", "Zhou Er");
        int post = HomeRoutes.addPost(server, "13400000022", "橡木衣柜源头工厂", "广州", 1, 1, "工厂", 1, new byte[]{1});
        // Collects the new post on the server, so favorites holds exactly the one promotion the
        // list is then checked for.
        WalletRoutes.collectPost(server, "13400000022", post);
        mineTab(main);
        click(main, R.id.fragment_mine_item_collect);
        MyCollectionActivity favorites = next(MyCollectionActivity.class);
        waitFor("collected promotion", () -> shows(favorites.getWindow().getDecorView(), "橡木衣柜源头工厂"));
        assertTrue(shows(favorites, "我的收藏"));

        // Edit mode, select all, then delete: the same batch-removal order is used on every list
        // in this class.
        click(favorites, R.id.tv_edit);
        click(favorites, R.id.cb_checkAll);
        click(favorites, R.id.btn_delete);
        waitFor("removed", () -> !shows(favorites.getWindow().getDecorView(), "橡木衣柜源头工厂"));
        // Reopens favorites from the main screen. The later negative check then reads what the
        // server returns, not the old list.
        click(main, R.id.fragment_mine_item_collect);
        MyCollectionActivity again = next(MyCollectionActivity.class);
        // Lets the new screen finish loading before the negative check, since waitFor cannot wait
        // for something to be absent.
        settle();
        assertFalse(shows(again.getWindow().getDecorView(), "橡木衣柜源头工厂"));
    }

    /** Mine -> footprints lists the promotions viewed, newest first. */
    @Test
    public void footprintsListViewedPromotions() {
        MainActivityTemp main = loginFromMine("13400000023", "Zhou San");
        int first = HomeRoutes.addPost(server, "13400000023", "松木儿童床", "佛山", 1, 1, "工厂", 1, new byte[]{1});
        int second = HomeRoutes.addPost(server, "13400000023", "布艺沙发批发", "佛山", 1, 1, "工厂", 1, new byte[]{2});
        // Records both views on the server; the wait below checks that both titles are present,
        // not their order.
        WalletRoutes.viewPost(server, "13400000023", first);
        WalletRoutes.viewPost(server, "13400000023", second);
        mineTab(main);
        click(main, R.id.fragment_mine_item_foot);
        FootPrintActivity prints = next(FootPrintActivity.class);
        waitFor("footprints", () -> shows(prints.getWindow().getDecorView(), "松木儿童床")
                && shows(prints.getWindow().getDecorView(), "布艺沙发批发"));
    }

    /**
     * Factories: a shop page opened is a footprint and its collect button a favorite;
     * each opens the page again; both are removed in a batch.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // words as tall as drawn: 编辑 a finger high
    public void factoryFavoriteAndFootprint() throws Exception {
        MainActivityTemp owner = openShop("13400000024", "Zhou Si", "周氏藤椅");
        // Keeps the shop URL only up to its first '&', dropping any later query parameters. That
        // prefix is what the later startsWith checks compare against.
        String shopUrl = url(myShopPage(owner)).split("&")[0];
        logOut(owner);

        MainActivityTemp main = loginFromMine("13400000025", "Zhou Wu");
        // Opens the shop through the app's deep-link scheme, adding the is_vip parameter after the
        // trimmed URL.
        openLink("lansarex://factory?url=" + shopUrl + "&is_vip=1");
        FactoryWebViewActivity shop = next(FactoryWebViewActivity.class);
        org.junit.Assert.assertTrue(html(shop).contains("周氏藤椅"));
        // Only visiting the shop records the footprint; the favorite is added on the server here,
        // not by tapping in the page.
        WalletRoutes.collectFactory(server, "13400000025", "13400000024");
        shop.finish();

        mineTab(main);
        click(main, R.id.fragment_mine_item_collect);
        MyCollectionActivity favorites = next(MyCollectionActivity.class);
        // Switches the favorites screen to its factories tab; the promotions tab is shown first.
        tapText(favorites.findViewById(R.id.tab_FindFragment_title), "收藏的工厂");
        waitFor("collected factory", () -> shows(favorites.getWindow().getDecorView(), "周氏藤椅"));
        shadowOf(favorites.getApplication()).clearNextStartedActivities(); // the link's own start of the main screen
        openRow(favorites.getWindow().getDecorView(), "周氏藤椅");
        FactoryWebViewActivity fromFavorites = next(FactoryWebViewActivity.class);
        // Uses startsWith because the URL opened from the row may carry parameters beyond the
        // trimmed shop URL; the message shows the actual URL on failure.
        org.junit.Assert.assertTrue(url(fromFavorites), url(fromFavorites).startsWith(shopUrl));
        fingerHigh(favorites.findViewById(R.id.tv_edit));
        click(favorites, R.id.tv_edit);
        click(favorites, R.id.cb_checkAll);
        click(favorites, R.id.btn_delete);
        waitFor("factory removed", () -> !shows(favorites.getWindow().getDecorView(), "周氏藤椅"));

        mineTab(main);
        click(main, R.id.fragment_mine_item_foot);
        FootPrintActivity prints = next(FootPrintActivity.class);
        waitFor("factory footprint", () -> shows(prints.getWindow().getDecorView(), "周氏藤椅"));
        openRow(prints.getWindow().getDecorView(), "周氏藤椅");
        FactoryWebViewActivity fromPrints = next(FactoryWebViewActivity.class);
        org.junit.Assert.assertTrue(url(fromPrints), url(fromPrints).startsWith(shopUrl));
        fingerHigh(prints.findViewById(R.id.tv_edit));
        click(prints, R.id.tv_edit);
        click(prints, R.id.cb_checkAll);
        click(prints, R.id.btn_delete);
        // Waits for both the deletion toast and the row's absence, so the check cannot pass on the
        // toast alone.
        waitFor("footprints removed", () -> "删除成功".equals(toast()) && !shows(prints.getWindow().getDecorView(), "周氏藤椅"));
        click(main, R.id.fragment_mine_item_foot);
        FootPrintActivity again = next(FootPrintActivity.class);
        settle();
        assertFalse(shows(again.getWindow().getDecorView(), "周氏藤椅"));
        // the empty footprints say so (not that no promotion is collected)
        assertTrue(shows(again, "您当前没有足迹"));
    }

    /** Taps the content area of the favorites/footprints row titled title (the row's touch target). */
    private static void openRow(android.view.View root, String title) {
        // Starts from the first view showing the title text, which is usually a TextView inside
        // the row.
        android.view.View row = firstViewShowing(root, title);
        // Climbs parents until one contains rl_content, so the tap lands on the row's touch target
        // rather than on the title text.
        while (row.findViewById(R.id.rl_content) == null) {
            row = (android.view.View) row.getParent();
        }
        tap(row.findViewById(R.id.rl_content));
        settle();
    }

    /**
     * Feedback with two screenshots; the contact the form requires is asked for first. The
     * screen reads the emulated clock, as the phone's does, so its work on one tap takes no time.
     */
    @Test
    @Config(instrumentedPackages = "com.norvarel.lansarex.ui.activity.FeedbackActivity")
    public void sendFeedbackWithScreenshots() throws Exception {
        MainActivityTemp main = loginFromMine("13400000021", "Zhou Yi");
        mineTab(main);
        click(main, R.id.fragment_mine_item_feedback);
        FeedbackActivity feedback = next(FeedbackActivity.class);
        // The hint appearing is the sign that the form has loaded its rule text.
        waitFor("form rule", () -> "请详细描述您遇到的问题或建议".contentEquals(((TextView) feedback.findViewById(R.id.feedback_et_content)).getHint()));
        type(feedback, R.id.feedback_et_content, "下单后找不到物流信息,请改进");
        // the user has allowed the gallery and the camera
        shadowOf(feedback.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Adds two pictures; the trailing 2 in the stored feedback record below counts them.
        addPhotos(feedback, R.id.feedback_photolayout, "screenshot", "order");
        captionOver(feedback, R.id.feedback_tv_add_photo_tip, R.id.feedback_photolayout, R.id.feedback_et_phonenumber);

        fingerHigh(feedback.findViewById(R.id.feedback_tv_submit));
        // The first submit goes without a contact number. The form must refuse it with the phone
        // tip and stay open.
        click(feedback, R.id.feedback_tv_submit);
        assertEquals(feedback.getString(R.string.identity_phone_tips), toast());
        assertFalse(feedback.isFinishing());

        type(feedback, R.id.feedback_et_phonenumber, "13400000021");
        click(feedback, R.id.feedback_tv_submit);
        // Success is both the toast and the activity finishing; either alone is not enough.
        waitFor("sent", () -> "意见反馈成功".equals(toast()) && feedback.isFinishing());
        // The server keeps one record per submission, made of the content, the contact and the
        // picture count, joined by '|'.
        assertEquals(Collections.singletonList("下单后找不到物流信息,请改进|13400000021|2"),
                WalletRoutes.feedbackOf(server, "13400000021"));
        // each picture reached the server as it is (stored under its Qiniu hash, as the upload had no key)
        for (String name : new String[]{"screenshot", "order"}) {
            File photo = new File(feedback.getFilesDir(), name + ".jpg");
            // The file is looked up by the hash Etag.file computes from the local copy. A 200
            // therefore shows the upload arrived byte for byte.
            HttpURLConnection stored = (HttpURLConnection) new URL(server.baseUrl() + "/files/" + Etag.file(photo)).openConnection();
            assertEquals(name + " stored", 200, stored.getResponseCode());
            // Reads the whole body by using the start-of-input delimiter. It must equal the
            // picture's own text, its name followed by " photo".
            assertEquals(name + " photo", new Scanner(stored.getInputStream(), "UTF-8").useDelimiter("\\A").next());
        }
    }
}
