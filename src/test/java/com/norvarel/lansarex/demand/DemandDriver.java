package com.norvarel.lansarex.demand;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.account.AppDriver;
import com.norvarel.lansarex.net.bean.search.PicSearchResultData;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.authentication.AuthenticationActivity;
import com.norvarel.lansarex.ui.activity.demand.QuoteActivity;
import com.norvarel.lansarex.ui.activity.issue.IssueCategoryActivity;
import com.norvarel.lansarex.ui.activity.issue.IssueDemandActivity;
import com.norvarel.lansarex.ui.activity.issue.IssueSuccessActivity;
import com.norvarel.lansarex.ui.activity.search.PicSearchResultActivity;
import com.norvarel.lansarex.ui.activity.wallet.RechargeActivity;
import com.norvarel.lansarex.yxim.session.activity.HhjP2PMessageActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.TimeZone;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The steps the demand tests share: posting a demand, certifying a quoter, logging out. */
public abstract class DemandDriver extends AppDriver {

    private static TimeZone deviceZone;

    /**
     * The screens format times for a device in China: CommonUtils reads the offset from the zone's
     * short name ("GMT+08:00"), which a UTC host doesn't have.
     */
    @Before
    public void chinaTime() {
        deviceZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
    }

    @After
    public void hostTime() {
        TimeZone.setDefault(deviceZone);
    }

    static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
    }

    /** The photo search's result screen, as the photo search opens it for this picture. */
    static PicSearchResultActivity photoSearchResult(MainActivityTemp main, String name) throws Exception {
        File photo = new File(main.getFilesDir(), name + ".jpg");
        Files.write(photo.toPath(), (name + " photo").getBytes("UTF-8"));
        PicSearchResultActivity.start(main, photo.getPath(), new ArrayList<PicSearchResultData>(), "");
        return next(PicSearchResultActivity.class);
    }

    /** "Post a demand" on the photo search result opens the form with the server's rule. */
    static IssueDemandActivity openDemandForm(MainActivityTemp main, String photo) throws Exception {
        PicSearchResultActivity result = photoSearchResult(main, photo);
        click(result, R.id.pic_search_result_bt_issue);
        return next(IssueDemandActivity.class);
    }

    /** Fills the form: title, category (level 1 and 2 as shown), the number of quotes with its reward. */
    static void fillDemand(IssueDemandActivity form, String title, String level1, String level2, String reward) {
        type(form, R.id.issue_demand_et_title, title);
        type(form, R.id.issue_demand_et_amount, "20");
        click(form, R.id.issue_demand_rl_category);
        ShadowActivity.IntentForResult pick = startedForResult(form);
        IssueCategoryActivity categories = Robolectric.buildActivity(IssueCategoryActivity.class, pick.intent).setup().get();
        ListView parents = categories.findViewById(R.id.lv_parent);
        for (int i = 0; i < parents.getChildCount(); i++) {
            if (shows(parents.getChildAt(i), level1)) {
                tapItem(parents, i);
            }
        }
        tapText(categories.findViewById(R.id.lv_child), level2);
        shadowOf(form).receiveResult(pick.intent, shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());
        tapText(form.findViewById(R.id.issue_demand_rv_quote_amount), reward);
    }

    /** Posts a demand from the photo search result through the form (the balance must cover the reward). */
    static void postDemand(MainActivityTemp main, String title, String level1, String level2, String reward) throws Exception {
        IssueDemandActivity form = openDemandForm(main, "demand");
        fillDemand(form, title, level1, level2, reward);
        // the form ignores a second tap on its button within a second
        Thread.sleep(1000);
        click(form, R.id.issue_demand_bt_confirm);
        next(IssueSuccessActivity.class).finish();
    }

    /**
     * Posts a demand whose reward the balance can't pay: the form sends the user to top up, the
     * top-up is paid (the test's own call marks the payment order paid) and the demand goes out.
     */
    static void postDemandWithTopUp(MainActivityTemp main, String title, String level1, String level2, String reward,
                                    String topUp) throws Exception {
        IssueDemandActivity form = openDemandForm(main, "demand");
        fillDemand(form, title, level1, level2, reward);
        Thread.sleep(1000);
        click(form, R.id.issue_demand_bt_confirm);
        payTopUp(next(RechargeActivity.class), topUp).finish();
        Thread.sleep(1000);
        click(form, R.id.issue_demand_bt_confirm);
        next(IssueSuccessActivity.class).finish();
    }

    /** The buyer's real-name authentication, submitted and passed by the platform's review. */
    static void certify(MainActivityTemp main, String mobile) throws Exception {
        AuthenticationActivity.launch(main, 0);
        AuthenticationActivity form = next(AuthenticationActivity.class);
        waitFor("form", () -> form.findViewById(R.id.authentication_sv_content).getVisibility() == View.VISIBLE);
        type(form, R.id.authentication_et_name, "周报价");
        type(form, R.id.authentication_et_id_card, "110101199001011234");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("");
        waitFor("photo grid", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            ViewGroup grid = form.findViewById(R.id.authentication_photoLayout1);
            return ((ViewGroup) grid.getChildAt(0)).getChildCount() > 0;
        });
        addPhotos(form, R.id.authentication_photoLayout1, "id-front");
        addPhotos(form, R.id.authentication_photoLayout2, "id-back");
        click(form, R.id.authentication_tv_confirm);
        waitFor("under review", () -> form.findViewById(R.id.authentication_rl_content).getVisibility() == View.VISIBLE);
        server.approve(mobile);
    }

    static void logout(MainActivityTemp main) {
        logOut(main);
        settle();
    }

    /** The row of the list that shows this title, scrolled into sight (null while there is none). */
    static View rowWith(RecyclerView list, String title) {
        for (int i = 0; i < rowCount(list); i++) {
            View row = row(list, i);
            if (row != null && shows(row, title)) {
                return row;
            }
        }
        return null;
    }

    /**
     * Quotes from the quote tab's button on the newest card (with these photos, if any); the quote
     * goes to the poster as a chat message.
     */
    static void quoteNewestCard(MainActivityTemp main, String price, String rise, String days, String... photos)
            throws IOException {
        click(main, R.id.fragment_quote_button);
        QuoteActivity quote = next(QuoteActivity.class);
        type(quote, R.id.quote_list_et_unit_price, price);
        type(quote, R.id.quote_list_et_rise_num, rise);
        type(quote, R.id.quote_list_et_valid_date, days);
        if (photos.length > 0) {
            addPhotos(quote, R.id.quote_list_photolayout, photos);
        }
        click(quote, R.id.quote_list_bt_confirm_quote);
        waitFor("quote sent", quote::isFinishing);
        next(HhjP2PMessageActivity.class).finish();
    }

    static void assertNotShown(Activity screen, String text) {
        assertFalse(text + " shows", shows(screen, text));
    }
}
