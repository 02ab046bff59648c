/*
 * Robolectric tests that drive the app's screens through helpers inherited from DemandDriver and
 * check the limits on posting and quoting. They log users in by phone number, post demands,
 * certify and quote, then assert on dialogs, toasts, on-screen text and which activity starts
 * next. The tests use different phone numbers from one another.
 */
package com.norvarel.lansarex.demand;

import android.app.Dialog;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.authentication.IdCertificateActivity;
import com.norvarel.lansarex.ui.activity.issue.IssueDemandActivity;
import com.norvarel.lansarex.ui.activity.search.PicSearchResultActivity;
import com.norvarel.lansarex.ui.activity.wallet.RechargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The rules demands and quotes rest on: the certificate gate, the daily limits, rewards owed against the balance. */
@RunWith(RobolectricTestRunner.class)
public class DemandRulesTest extends DemandDriver {

    @Test
    public void quoteTabAsksForCertificationFirst() {
        MainActivityTemp main = loginFromMine("13800000041", "Feng Yi");
        click(main, R.id.main_rb_quote);
        click(main, R.id.fragment_quote_button);
        // Wait until the latest dialog is showing and holds the content view, so the text read
        // below comes from the gate dialog and not from an earlier dialog.
        waitFor("gate", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_retry_tv_content) != null);
        Dialog gate = ShadowDialog.getLatestDialog();
        assertEquals("您当前还未认证身份,需要认证身份后,才能使用该功能",
                readText(gate.findViewById(R.id.dialog_retry_tv_content)));
        confirmDialog();
        // Confirming the uncertified user's gate opens the certification screen.
        next(IdCertificateActivity.class);
    }

    @Test
    public void rewardsOwedOnOpenDemandsCountAgainstTheBalance() throws Exception {
        grantPermissions();
        MainActivityTemp main = loginFromMine("13800000042", "Chen Er");
        // The first demand's reward of 30 stays owed while the demand is open, out of the 50
        // topped up.
        postDemandWithTopUp(main, "电视柜", "柜类", "电视柜", "30元起", "50元");

        // 50 less the 30 owed leaves 20 for the next reward of 30
        IssueDemandActivity form = openDemandForm(main, "shoes");
        fillDemand(form, "鞋柜", "柜类", "鞋柜", "30元起");
        // Taps on confirm within a second count once, as IssueDemandTest notes, so the pause keeps
        // this tap from being dropped.
        Thread.sleep(1000);
        click(form, R.id.issue_demand_bt_confirm);
        next(RechargeActivity.class);
        // The new reward of 30 less the 20 left gives the 10.0 the toast asks for.
        assertEquals("您还需要10.0元,请充值", toast());
    }

    @Test
    public void dailyLimitsOfPostingAndQuoting() throws Exception {
        grantPermissions();
        MainActivityTemp poster = loginFromMine("13800000043", "Chu San");
        // These five posts use up the day's posting limit.
        for (int i = 1; i <= 5; i++) {
            postDemand(poster, "餐椅" + i, "餐桌椅", "餐椅", "0元起");
        }
        // a sixth demand today is refused before the form opens
        PicSearchResultActivity result = photoSearchResult(poster, "chair");
        // Clearing earlier toasts means the wait below ends only on the toast raised by this tap.
        ShadowToast.reset();
        click(result, R.id.pic_search_result_bt_issue);
        waitFor("refusal", () -> toast() != null);
        assertEquals("今日发布求购次数已用完,请明天再来", toast());
        // No activity started, so the demand form never opened.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        logout(poster);
        // another buyer's demand is a sixth card to quote on
        MainActivityTemp other = loginFromMine("13800000045", "Zhou Wu");
        postDemand(other, "餐椅6", "餐桌椅", "餐椅", "0元起");
        logout(other);

        MainActivityTemp quoter = loginFromMine("13800000044", "Wei Si");
        certify(quoter, "13800000044");
        logout(quoter);
        MainActivityTemp main = loginFromMine("13800000044", null);
        click(main, R.id.main_rb_quote);
        // Six cards exist, so one is still left after five quotes, and the button below meets the
        // quote limit rather than an empty tab.
        for (int i = 1; i <= 5; i++) {
            waitFor("a card", () -> shows(main, "需要报价：3个"));
            quoteNewestCard(main, "300", "10", "7");
        }
        // with the day's quotes used, a certified user is sent to the certification page (shop VIP)
        click(main, R.id.fragment_quote_button);
        next(IdCertificateActivity.class);
    }
}
