/*
 * Robolectric tests that drive the leads page, the purchase of lead packages and the business-card
 * screen through the UI, seeding the server with card views through WalletRoutes before each flow.
 * Each test logs in through the inherited driver and then uses the static helpers here. openLeads
 * reaches the list, row and order read it, operate and choose work its popup menus, and fingerOn
 * sends a raw touch to whatever lies at a point. The helpers call settle after taps so that later
 * lookups see the updated views.
 */
package com.norvarel.lansarex.wallet;

import android.content.Intent;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.shop.ShopDriver;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.account.UserCardActivityNew;
import com.norvarel.lansarex.ui.activity.clue.ClueRechargeActivity;
import com.norvarel.lansarex.ui.activity.authentication.IdCertificateActivity;
import com.norvarel.lansarex.ui.activity.clue.MineClueActivity;
import com.norvarel.lansarex.yxim.session.activity.HhjP2PMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

import server.WalletRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sales leads, lead packages (billing) and a lead's business card. */
@RunWith(RobolectricTestRunner.class)
public class ClueTest extends ShopDriver {

    /** The leads list (Messages tab, "线索"): star one, hide another, filter, open a card. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // words as tall as drawn: 我的线索 a finger high
    public void workTheLeads() throws Exception {
        // Each viewCard call records one view of this user's card by another user; Zhao views
        // twice, which gives Zhao the most visits for the sort checked later.
        MainActivityTemp main = loginFromMine("13400000011", "Sun Yi");
        WalletRoutes.viewCard(server, "13400000111", "Lead Zhao", "13400000011");
        WalletRoutes.viewCard(server, "13400000112", "Lead Qian", "13400000011");
        WalletRoutes.viewCard(server, "13400000111", "Lead Zhao", "13400000011");
        // The pause of just over a second places Sun's view after the others in time, and the
        // latest-visit order below relies on that: Sun comes before Zhao.
        Thread.sleep(1100);
        WalletRoutes.viewCard(server, "13400000116", "Lead Sun", "13400000011");
        RecyclerView list = openLeads(main);
        waitFor("leads", () -> rowShowing(list, "Lead Zhao") != null && rowShowing(list, "Lead Qian") != null);
        fingerHigh(main.findViewById(R.id.fragment_tips_tv_mine_clue)); // 我的线索 in the title bar
        // a filter that gives no rows keeps the filter bar: 全部用户 can be picked back
        filter(main, "星标用户");
        // With no starred lead yet, the list is hidden but the filter label still reads 星标用户,
        // which is what lets 全部用户 be picked again.
        waitFor("no starred lead", () -> !list.isShown() && "星标用户".equals(text(main, R.id.fragment_clue_tv_target_user)));
        filter(main, "全部用户");
        waitFor("all again", () -> rowShowing(list, "Lead Zhao") != null);

        // Starring must show the sign icon on Zhao's row, and hiding must take Qian's row out of
        // the default list.
        operate(list, "Lead Zhao", R.id.popup_ll_star);
        waitFor("starred", () -> row(list, "Lead Zhao").findViewById(R.id.item_clue_card_iv_sign).getVisibility() == View.VISIBLE);
        operate(list, "Lead Qian", R.id.popup_ll_hide);
        waitFor("hidden", () -> rowShowing(list, "Lead Qian") == null);

        filter(main, "星标用户");
        waitFor("starred only", () -> "星标用户".equals(text(main, R.id.fragment_clue_tv_target_user)) && rowShowing(list, "Lead Zhao") != null && rowShowing(list, "Lead Qian") == null);
        filter(main, "隐藏用户");
        waitFor("hidden only", () -> "隐藏用户".equals(text(main, R.id.fragment_clue_tv_target_user)) && rowShowing(list, "Lead Qian") != null && rowShowing(list, "Lead Zhao") == null);
        filter(main, "全部用户");
        // The all-users filter leaves hidden leads out, so Qian stays absent even under 全部用户.
        waitFor("all but hidden", () -> "全部用户".equals(text(main, R.id.fragment_clue_tv_target_user)) && rowShowing(list, "Lead Zhao") != null && rowShowing(list, "Lead Qian") == null);
        // latest visit first; then the most visits first
        assertEquals(java.util.Arrays.asList("Lead Sun", "Lead Zhao"), order(list));
        // The default order is latest visit first, so Sun then Zhao; sorting by 来访最多 puts Zhao's
        // two visits ahead of Sun's one.
        choose(main, R.id.fragment_clue_tv_sort, "来访最多");
        waitFor("by visits", () -> "来访最多".equals(text(main, R.id.fragment_clue_tv_sort))
                && java.util.Arrays.asList("Lead Zhao", "Lead Sun").equals(order(list)));
        // a hidden lead starred leaves the hidden ones for the starred ones
        filter(main, "隐藏用户");
        operate(list, "Lead Qian", R.id.popup_ll_star);
        filter(main, "星标用户");
        waitFor("starred, not hidden", () -> rowShowing(list, "Lead Qian") != null);

        // the lead's card: contact details locked until a lead is bought
        tap(row(list, "Lead Zhao").findViewById(R.id.item_clue_card_ll_content));
        // With a lead balance of zero, the card keeps its tips layout visible, and chat goes
        // through a confirm dialog to the recharge screen instead of a chat.
        UserCardActivityNew card = next(UserCardActivityNew.class);
        waitFor("card", () -> "Lead Zhao".equals(text(card, R.id.tv_user_card_name)));
        // the user's number has its caption
        assertTrue(shows(card, "用户编号：") && !readText(card.findViewById(R.id.tv_user_card_code)).isEmpty());
        assertEquals(View.VISIBLE, card.findViewById(R.id.rl_tips_layout).getVisibility());
        // its 立即购买 and the tip's close are a finger high
        fingerHigh(card.findViewById(R.id.tv_tips_buy));
        fingerHigh(card.findViewById(R.id.iv_tips_close));
        // its visits tab lists what the lead did
        waitFor("visits", () -> shows(card.getWindow().getDecorView(), "Lead Zhao查看了您的名片"));
        click(card, R.id.ll_user_card_chat);
        confirmDialog();
        next(ClueRechargeActivity.class);
    }

    /** Buy a lead package (unpaid until the gateway has it), then spend a lead on a card. */
    @Test
    public void buyLeadsAndSpendOne() throws Exception {
        MainActivityTemp main = loginFromMine("13400000012", "Sun Er");
        WalletRoutes.viewCard(server, "13400000113", "Lead Li", "13400000012");
        mineTab(main);
        click(main, R.id.fragment_mine_item_clue);
        MineClueActivity mine = next(MineClueActivity.class);
        // A new user starts at a balance of 0, with the tip about buying shown.
        waitFor("lead balance", () -> "0".equals(text(mine, R.id.mine_clue_tv_enable_num)));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.mine_clue_tv_tip).getVisibility());

        fingerHigh(mine.findViewById(R.id.mine_clue_tv_buy));
        click(mine, R.id.mine_clue_tv_buy);
        ClueRechargeActivity buy = next(ClueRechargeActivity.class);
        waitFor("packages", () -> text(buy, R.id.clue_recharge_tv_sum).contains("¥98"));
        // a package is picked by a finger on its row, its count too; the recommended one shows its mark
        View hundred = firstViewShowing(buy.getWindow().getDecorView(), "100条");
        assertNotNull(((android.widget.ImageView) ((View) hundred.getParent()).findViewById(R.id.item_fee_iv_recommend)).getDrawable());
        // Picking 100 raises the sum from ¥98 to ¥398, and picking 20 brings it back to ¥98;
        // later, ¥98 yields a balance of 20.
        fingerOn(hundred);
        waitFor("picked", () -> text(buy, R.id.clue_recharge_tv_sum).contains("¥398"));
        fingerOn(firstViewShowing(buy.getWindow().getDecorView(), "20条"));
        waitFor("picked back", () -> text(buy, R.id.clue_recharge_tv_sum).contains("¥98"));
        fingerHigh(buy.findViewById(R.id.clue_recharge_tv_confirm));
        click(buy, R.id.clue_recharge_tv_confirm);
        // The first confirm is made before PayTask is marked paid, so it ends with the cancel
        // toast 支付取消.
        waitFor("payment answered", () -> "支付取消".equals(toast()));

        // Alipay says paid but the order never reached the server: no leads
        PayTask.setPaid(true);
        Thread.sleep(1100);
        click(buy, R.id.clue_recharge_tv_confirm);
        waitFor("verification refused", () -> toast().startsWith("确认充值结果失败"));
        assertFalse(buy.isFinishing());

        String previous = server.lastOrderNumber();
        Thread.sleep(1100);
        tap(buy.findViewById(R.id.clue_recharge_tv_confirm));
        // The order number read before this confirm is passed to gatewayPays. Only after that does
        // the screen toast 充值成功 and finish, and the balance on the still-open MineClueActivity
        // becomes 20.
        gatewayPays(previous);
        waitFor("paid", () -> "充值成功".equals(toast()) && buy.isFinishing());
        waitFor("balance reloaded", () -> "20".equals(text(mine, R.id.mine_clue_tv_enable_num)));

        // opening the lead's card spends one lead and shows the contact
        RecyclerView list = openLeads(main);
        waitFor("lead", () -> rowShowing(list, "Lead Li") != null);
        tap(row(list, "Lead Li").findViewById(R.id.item_clue_card_ll_content));
        UserCardActivityNew card = next(UserCardActivityNew.class);
        // Opening a paid-for lead spends one lead, 20 − 1 = 19, which the toast reports; the tips
        // layout goes away.
        waitFor("lead spent", () -> "已消耗1条线索,剩余19条".equals(toast()));
        assertEquals(View.GONE, card.findViewById(R.id.rl_tips_layout).getVisibility());

        mineTab(main);
        click(main, R.id.fragment_mine_item_clue);
        MineClueActivity after = next(MineClueActivity.class);
        waitFor("used", () -> "1".equals(text(after, R.id.mine_clue_tv_used_num)) && "19".equals(text(after, R.id.mine_clue_tv_enable_num)));
        // The four views are joined with single spaces in the order used count, its caption,
        // remaining count, its caption.
        assertEquals("1 已使用线索 19 剩余线索", readText(after.findViewById(R.id.mine_clue_tv_used_num)) + " "
                + readText(after.findViewById(R.id.mine_clue_tv_used_tip)) + " " + readText(after.findViewById(R.id.mine_clue_tv_enable_num))
                + " " + readText(after.findViewById(R.id.mine_clue_tv_enable_tip)));
        // its purchases and its usage
        waitFor("records", () -> shows(after.getWindow().getDecorView(), "购买线索 ¥98")
                && shows(after.getWindow().getDecorView(), "查看Lead Li的联系方式,消耗1条线索"));
    }

    /** A paid lead's card: call, save to the phone's contacts, chat (adds the friend first). */
    @Test
    public void contactAPaidLead() throws Exception {
        MainActivityTemp main = loginFromMine("13400000013", "Sun San");
        WalletRoutes.viewCard(server, "13400000114", "Lead Wang", "13400000013");
        mineTab(main);
        click(main, R.id.fragment_mine_item_clue);
        MineClueActivity mine = next(MineClueActivity.class);
        waitFor("lead balance", () -> "0".equals(text(mine, R.id.mine_clue_tv_enable_num)));
        click(mine, R.id.mine_clue_tv_buy);
        ClueRechargeActivity buy = next(ClueRechargeActivity.class);
        waitFor("packages", () -> text(buy, R.id.clue_recharge_tv_sum).contains("¥98"));
        // payForReal completes the purchase in one step, and the recharge activity finishing is
        // what marks success.
        payForReal(buy.findViewById(R.id.clue_recharge_tv_confirm));
        waitFor("paid", buy::isFinishing);

        RecyclerView list = openLeads(main);
        waitFor("lead", () -> rowShowing(list, "Lead Wang") != null);
        tap(row(list, "Lead Wang").findViewById(R.id.item_clue_card_ll_content));
        UserCardActivityNew card = next(UserCardActivityNew.class);
        waitFor("card", () -> "Lead Wang".equals(text(card, R.id.tv_user_card_name)));

        click(card, R.id.ll_user_card_phone);
        // The phone row starts ACTION_DIAL with a tel: URI of the lead's number, read as the next
        // activity the application started.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13400000114", dial.getDataString());

        click(card, R.id.rl_user_card_add_contact);
        assertEquals("添加到已有联系人", readText(ShadowDialog.getLatestDialog().findViewById(R.id.tv_add_to_current_contact)));
        assertEquals("新建联系人", readText(ShadowDialog.getLatestDialog().findViewById(R.id.tv_create_new_contact)));
        // each option is a row a finger can hit (48dp high), one under the other
        View create = ShadowDialog.getLatestDialog().findViewById(R.id.tv_create_new_contact);
        View add = ShadowDialog.getLatestDialog().findViewById(R.id.tv_add_to_current_contact);
        float density = create.getResources().getDisplayMetrics().density;
        // 48 dp is turned into pixels by the display density: at density 2, each option needs at
        // least 96 px. create's bottom must not pass add's top.
        assertTrue("options " + create.getHeight() + "px and " + add.getHeight() + "px high",
                create.getHeight() >= 48 * density && add.getHeight() >= 48 * density && create.getBottom() <= add.getTop());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_create_new_contact));
        // 新建联系人 starts ACTION_INSERT with the lead's name and phone as the ContactsContract insert
        // extras.
        Intent contact = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, contact.getAction());
        assertEquals("13400000114", contact.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals("Lead Wang", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));

        click(card, R.id.ll_user_card_chat);
        Intent chat = null;
        // Chat adds the friend before opening a chat, so the loop settles and polls for a started
        // activity for up to 15 seconds. It fails with the last toast if none starts.
        long end = System.currentTimeMillis() + 15000;
        while (chat == null) {
            assertTrue("no chat opened, last toast " + toast(), System.currentTimeMillis() < end);
            settle();
            chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(HhjP2PMessageActivity.class.getName(), chat.getComponent().getClassName());

        // now a friend: the card opened again shows the friend's group, and takes a remark
        card.finish();
        tap(row(list, "Lead Wang").findViewById(R.id.item_clue_card_ll_content));
        UserCardActivityNew friendCard = next(UserCardActivityNew.class);
        waitFor("friend's card", () -> "我的好友".equals(text(friendCard, R.id.et_user_card_group)));
        click(friendCard, R.id.rl_user_card_remark);
        android.app.Dialog remark = ShadowDialog.getLatestDialog();
        // The remark dialog opens prefilled with the lead's name; the new text is saved on confirm
        // and shown in the card's remark field.
        assertEquals("Lead Wang", readText(remark.findViewById(R.id.dialog_etit_et_nickname)));
        ((TextView) remark.findViewById(R.id.dialog_etit_et_nickname)).setText("王总");
        tap(remark.findViewById(R.id.dialog_bt_confirm));
        waitFor("remark saved", () -> "修改好友备注成功".equals(toast()) && "王总".equals(text(friendCard, R.id.et_user_card_remark)));

        // and goes into a group made on the spot
        click(friendCard, R.id.rl_user_card_group);
        // The group picker is started for result and not run by itself, so the test builds
        // FriendGroupManageActivity from the captured intent.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = startedForResult(friendCard);
        com.norvarel.lansarex.ui.activity.FriendGroupManageActivity groups = org.robolectric.Robolectric.buildActivity(
                com.norvarel.lansarex.ui.activity.FriendGroupManageActivity.class, pick.intent).setup().get();
        waitFor("groups", () -> shows(groups.getWindow().getDecorView(), "我的好友"));
        fingerHigh(groups.findViewById(R.id.add_group_ll_commit));
        click(groups, R.id.add_group_ll_commit);
        android.app.Dialog name = ShadowDialog.getLatestDialog();
        ((TextView) name.findViewById(R.id.dialog_input_group_name)).setText("红木客户");
        tap(name.findViewById(R.id.dialog_bt_confirm));
        waitFor("group added", () -> shows(groups.getWindow().getDecorView(), "红木客户"));
        fingerHigh(firstViewShowing(groups.getWindow().getDecorView(), "红木客户"));
        tapText(groups.getWindow().getDecorView(), "红木客户");
        waitFor("joined", groups::isFinishing);
        // The group activity's result code and intent are delivered back to the card by hand; this
        // is how the card gets the chosen group.
        shadowOf(friendCard).receiveResult(pick.intent, shadowOf(groups).getResultCode(), shadowOf(groups).getResultIntent());
        waitFor("card shows the group", () -> "红木客户".equals(text(friendCard, R.id.et_user_card_group)));
    }

    /**
     * Outside the leads (a card opened from an avatar): no lead is needed, but chatting
     * needs the certificate; the viewer becomes a lead of the card's owner.
     */
    @Test
    public void cardOutsideLeadsNeedsTheCertificateToChat() {
        MainActivityTemp main = loginFromMine("13400000014", "Sun Si");
        WalletRoutes.viewCard(server, "13400000115", "Card Owner", "13400000014");
        // The card is opened directly by user id rather than from the leads list. It shows no tips
        // layout and a visible phone row, and no lead balance is needed.
        UserCardActivityNew.start(main, "13400000115");
        UserCardActivityNew card = next(UserCardActivityNew.class);
        waitFor("card", () -> "Card Owner".equals(text(card, R.id.tv_user_card_name)));
        assertEquals(View.GONE, card.findViewById(R.id.rl_tips_layout).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.ll_user_card_phone).getVisibility());
        click(card, R.id.ll_user_card_chat);
        // Chat on this card leads through a confirm dialog to IdCertificateActivity rather than
        // the recharge screen.
        confirmDialog();
        next(IdCertificateActivity.class);
        // Viewing the card made the viewer the only lead of the card's owner on the server.
        assertEquals(Collections.singletonList("Sun Si"), WalletRoutes.leadsOf(server, "13400000115"));
    }

    /** A factory's card: its certification tab shows the shop's page, and its shop button opens the shop. */
    @Test
    public void factoryCardShowsCertificationAndShop() throws Exception {
        MainActivityTemp owner = openShop("13400000015", "Sun Wu", "孙氏床垫");
        // Only the part of the shop page URL before the first & is kept, and the web views below
        // are compared on that same prefix.
        String shopUrl = url(myShopPage(owner)).split("&")[0];
        // Logging out and logging in as a second user makes the factory's card be viewed by
        // someone else.
        logOut(owner);
        MainActivityTemp main = loginFromMine("13400000016", "Sun Liu");
        UserCardActivityNew.start(main, "13400000015");
        UserCardActivityNew card = next(UserCardActivityNew.class);
        waitFor("card", () -> "Sun Wu".equals(text(card, R.id.tv_user_card_name)));
        assertEquals(View.VISIBLE, card.findViewById(R.id.tv_to_web).getVisibility());
        waitFor("certification tab", () -> shows(card.findViewById(R.id.tabLayout), "认证信息")
                && card.findViewById(R.id.wv_certification) != null);
        // The certification web view's last loaded URL must match the owner's shop page, up to the
        // first &.
        assertEquals(shopUrl, shadowOf((android.webkit.WebView) card.findViewById(R.id.wv_certification)).getLastLoadedUrl().split("&")[0]);
        fingerHigh(card.findViewById(R.id.tv_to_web));
        click(card, R.id.tv_to_web);
        com.norvarel.lansarex.ui.activity.factory.FactoryWebViewActivity shop = next(com.norvarel.lansarex.ui.activity.factory.FactoryWebViewActivity.class);
        assertTrue(url(shop), url(shop).startsWith(shopUrl));
    }

    /** A finger put down and lifted on the middle of this view (the touch goes to whatever lies there). */
    static void fingerOn(View view) {
        // The touch point is the view's centre in window coordinates: a view at (100, 400) that is
        // 200 × 80 gives (200, 440). Both events go to the root view, so the touch reaches
        // whatever view lies at that point, not necessarily this one. The up event is stamped 50
        // ms after the down.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** Messages tab -> its "线索" page. */
    static RecyclerView openLeads(MainActivityTemp main) {
        // The test selects the Messages tab and taps its 线索 title; the assertion pins the leads
        // page as pager item 1 before the list is looked up.
        click(main, R.id.main_rb_news);
        settle();
        ViewPager pager = main.findViewById(R.id.vp_FindFragment_pager);
        tapText(main.findViewById(R.id.tab_FindFragment_title), "线索");
        assertEquals(1, pager.getCurrentItem());
        settle();
        return main.findViewById(R.id.fragment_clue_list);
    }

    /** The card of the lead shown with this name, scrolled into sight. */
    static View row(RecyclerView list, String name) {
        // rowShowing may return null; the assertion turns that into a failure that names the
        // missing lead.
        View row = rowShowing(list, name);
        assertNotNull("no lead " + name, row);
        return row;
    }

    /** A lead's "..." menu, then one of its rows (star or hide). */
    static void operate(RecyclerView list, String name, int rowId) {
        // The row is looked up again before the tap. The popup is the latest popup window the
        // application recorded, and the row chosen in it must be at least 48 dp tall in pixels.
        fingerHigh(row(list, name).findViewById(R.id.item_clue_card_tv_operation));
        tap(row(list, name).findViewById(R.id.item_clue_card_tv_operation));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        // each row is at least 48dp high
        assertTrue(popup.getContentView().findViewById(rowId).getMinimumHeight() >= 48 * list.getResources().getDisplayMetrics().density);
        tap(popup.getContentView().findViewById(rowId));
        settle();
    }

    /** The target-user filter, then one of its rows (in the popup window the app shows). */
    static void filter(MainActivityTemp main, String name) {
        choose(main, R.id.fragment_clue_tv_target_user, name);
    }

    /** The leads' names in the order shown, the list scrolled through. */
    static List<String> order(RecyclerView list) {
        List<String> names = new java.util.ArrayList<>();
        // Rows are read by index through the driver's rowCount and row. Rows without a name view
        // are skipped, so only rows that carry a lead name are listed.
        for (int i = 0; i < rowCount(list); i++) {
            TextView name = row(list, i).findViewById(R.id.item_clue_card_tv_name);
            if (name != null) {
                names.add(readText(name));
            }
        }
        return names;
    }

    /** A popup of the leads page (the target-user filter or the sort), then one of its rows. */
    static void choose(MainActivityTemp main, int id, String name) {
        click(main, id);
        settle();
        View shown = null;
        try {
            // The popup is a window separate from the activity, so it is found through the
            // WindowManagerGlobal instance, reached by reflection, whose mViews holds each root
            // view.
            Object global = ReflectionHelpers.callStaticMethod(Class.forName("android.view.WindowManagerGlobal"), "getInstance");
            List<View> windows = ReflectionHelpers.getField(global, "mViews");
            for (View window : windows) {
                // The loop keeps overwriting shown, so the last attached, visible window that
                // shows the name wins.
                if (window.getParent() != null && window.isShown() && shows(window, name)) {
                    shown = window;
                }
            }
        } catch (ClassNotFoundException e) {
            // A missing class is turned into an assertion failure rather than a checked exception.
            throw new AssertionError(e);
        }
        assertNotNull("no filter popup showing " + name + ", last toast " + toast(), shown);
        // each row's word shows whole
        TextView row = firstViewShowing(shown, name);
        android.graphics.Rect seen = new android.graphics.Rect();
        // getGlobalVisibleRect returns false when none of the row is visible; a visible width
        // equal to the full width means the word is not cut horizontally.
        assertTrue(name + " cut", row.getGlobalVisibleRect(seen) && seen.width() == row.getWidth());
        tapText(shown, name);
        settle();
    }
}
