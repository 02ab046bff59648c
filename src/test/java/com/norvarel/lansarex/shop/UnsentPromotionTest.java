/*
 * Publishes a promotion and then throws away every queued service start, so its upload never runs,
 * and checks that the unsent store holds exactly one promotion for the logged-in user. After the
 * main activity is finished and the app is launched again, the test polls started services until
 * the local-upload intent service appears. It runs that intent by hand and waits for the user's
 * unsent rows to empty. It then opens the user's promotion list from the Mine tab and waits for
 * the published title. Both halves read the shadow application's queue of started services.
 */
package com.norvarel.lansarex.shop;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.db.extend.UnsendExtendDaoImpl;
import com.norvarel.lansarex.helper.service.IssueLocalExtendIntentService;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.issue.IssueExtendActivity;
import com.norvarel.lansarex.ui.activity.recommend.UserRecommendListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The background upload of promotions: a promotion the app closed on before it was sent goes out at the next start. */
@RunWith(RobolectricTestRunner.class)
public class UnsentPromotionTest extends ShopDriver {

    @Test
    public void unsentPromotionIsSentAtNextStart() throws Exception {
        MainActivityTemp main = loginFromMine("13700000091", "Qian Jiu");
        IssueExtendActivity form = PublishPromotionTest.openPublish(main);
        PublishPromotionTest.fillPromotion(form, "红木茶台特价", "老挝大红酸枝");
        PublishPromotionTest.confirm(form);
        next(UserRecommendListActivity.class);
        // the app is closed before its upload service ran: the promotion stays on the device only
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Each getNextStartedService call removes one queued intent, so the empty loop drains them
        // all; otherwise the first launch's upload intent would still be queued and could be taken
        // for the retry below.
        while (app.getNextStartedService() != null) {
            // dropped, as a killed process drops them
        }
        // The store is queried by the user id cached at login, so the expected count of 1 covers
        // only the promotion just confirmed.
        UnsendExtendDaoImpl unsent = new UnsendExtendDaoImpl(RuntimeEnvironment.getApplication());
        int userId = UserInfoManager.getUserInfo().user_id;
        assertEquals(1, unsent.queryByUserId(userId).size());
        main.finish();

        // the next start retries it
        MainActivityTemp again = launch();
        // A one-element array lets the lambda keep the matched intent, because locals captured by
        // a lambda must be effectively final.
        Intent[] retry = new Intent[1];
        waitFor("the retry service started", () -> {
            // Each poll removes one queued start: intents for other services are dropped, and the
            // first one naming the retry service's class is kept.
            Intent started = app.getNextStartedService();
            if (started != null && IssueLocalExtendIntentService.class.getName().equals(started.getComponent().getClassName())) {
                retry[0] = started;
            }
            return retry[0] != null;
        });
        // The service is not run by itself here, so the captured intent is delivered to a freshly
        // created instance with flags 0 and start id 1.
        Robolectric.buildIntentService(IssueLocalExtendIntentService.class, retry[0]).create().startCommand(0, 1);
        waitFor("sent", () -> unsent.queryByUserId(userId).isEmpty());

        mineTab(again);
        click(again, R.id.fragment_mine_item_extend);
        UserRecommendListActivity mine = next(UserRecommendListActivity.class);
        RecyclerView rows = mine.findViewById(R.id.user_recommend_rv_list);
        // Before the list loads, the adapter may be null, so it is checked before its count is
        // read.
        waitFor("listed", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0
                && showsTextContaining(mine, "红木茶台特价"));
    }
}
