package com.norvarel.lansarex.im;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.shop.ReadPromotionTest;
import com.norvarel.lansarex.shop.ShopDriver;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.factory.FactoryWebViewActivity;
import com.norvarel.lansarex.ui.activity.recommend.RecommendDetailActivity;
import com.norvarel.lansarex.ui.fragment.TrendsFragment;
import com.norvarel.lansarex.yxim.session.activity.HhjP2PMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recent chats by topic (a chat started from a shop's page is an enquiry, and both sides'
 * messages tab shows it with its topic; the per-topic pages stay hidden as the tab hides them), and
 * the interactions on my promotions for a user the platform shows no leads (another user's like and
 * comment are counted on the Mine tab, listed on the messages tab's 互动 page, which reads and clears them).
 */
@RunWith(RobolectricTestRunner.class)
public class TrendsTest extends ShopDriver {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // words as tall as drawn: 清空 a finger high
    public void likeAndCommentOnMyPromotionListedOnInteractionsPage() throws Exception {
        ReadPromotionTest.publishThenLogOut("13300000083", "Sun Si", "红木茶台现货", "工厂直供");
        // the platform shows this user no leads
        server.setIdentity("13300000083", 2);

        MainActivityTemp reader = loginFromMine("13300000084", "Li Wu");
        openLink("lansarex://post:1");
        RecommendDetailActivity detail = next(RecommendDetailActivity.class);
        waitFor("promotion", () -> text(detail, R.id.tv_title).endsWith("红木茶台现货"));
        click(detail, R.id.tv_zan);
        waitFor("liked", () -> "您已赞".equals(toast()));
        type(detail, R.id.et_comment, "能定做吗");
        click(detail, R.id.btn_publish);
        waitFor("commented", () -> "1".equals(text(detail, R.id.tv_ccount)));
        detail.finish();
        logOut(reader);

        // the Mine tab counts both unread interactions
        MainActivityTemp poster = loginFromMine("13300000083", null);
        click(poster, R.id.main_rb_home);
        mineTab(poster);
        waitFor("two interactions", () -> "2".equals(text(poster, R.id.fragment_mine_tv_unread_num)));

        // the app started again builds the messages tab for the user's identity: its second page is 互动
        MainActivityTemp main = launch();
        click(main, R.id.main_rb_news);
        settle();
        tapText(main.getWindow().getDecorView(), "互动");
        TrendsFragment trends = null;
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                trends = f instanceof TrendsFragment ? (TrendsFragment) f : trends;
            }
        }
        tapText(trends.getView(), "通知");
        waitFor("the like and the comment", () -> Arrays.asList("Li Wu:赞了您的推广", "Li Wu:能定做吗").equals(news(main)));

        // listed is read: the Mine tab counts none
        mineTab(main);
        assertEquals(View.GONE, main.findViewById(R.id.fragment_mine_tv_unread_num).getVisibility());

        click(main, R.id.main_rb_news);
        View tabs = main.findViewById(R.id.tab_FindFragment_title);
        assertEquals("清空", readText(main.findViewById(R.id.tv_clear)));
        assertTrue(tabs.getRight() <= ((View) main.findViewById(R.id.tv_clear).getParent()).getLeft() + main.findViewById(R.id.tv_clear).getLeft());
        assertTrue("清空 a finger high", main.findViewById(R.id.tv_clear).getHeight() >= 48 * main.getResources().getDisplayMetrics().density);
        click(main, R.id.tv_clear);
        confirmDialog();
        waitFor("cleared", () -> news(main).isEmpty() && main.findViewById(R.id.tv_clear).getVisibility() == View.GONE);
    }

    @Test
    public void enquiryFromShopPageShowsItsTopicInBothRecentLists() throws Exception {
        MainActivityTemp owner = openShop("13300000081", "Qian Yi", "钱氏家具");
        String shopUrl = url(myShopPage(owner)).split("&")[0];
        logOut(owner);

        MainActivityTemp visitor = loginFromMine("13300000082", "Zhao Er");
        openLink("lansarex://factory?url=" + shopUrl + "&is_vip=1");
        FactoryWebViewActivity shop = next(FactoryWebViewActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION);
        tapLink(shop, html(shop), "chat");
        HhjP2PMessageActivity chat = next(HhjP2PMessageActivity.class);
        RecyclerView messages = chat.findViewById(R.id.messageListView);
        waitFor("card sent", () -> messages.getAdapter() != null && messages.getAdapter().getItemCount() == 2);
        chat.finish();
        shop.finish();

        click(visitor, R.id.main_rb_news);
        waitFor("the chat with its topic", () -> topics(visitor).contains(contact("13300000081", "Qian Yi") + ":询价"));
        logOut(visitor);

        MainActivityTemp main = loginFromMine("13300000081", null);
        click(main, R.id.main_rb_news);
        waitFor("the owner's chat with its topic", () -> topics(main).contains(contact("13300000082", "Zhao Er") + ":询价"));
        assertEquals(1, topics(main).size());
    }

    /** The interaction rows the messages tab shows, as "name:comment" (a like says so). */
    static List<String> news(MainActivityTemp main) {
        return shown(main, R.id.unread_msg_ll_content, row -> {
            TextView comment = row.findViewById(R.id.unread_msg_tv_comment);
            return readText(row.findViewById(R.id.unread_msg_tv_name)) + ":" + (comment.isShown() ? readText(comment) : "");
        }, new ArrayList<>());
    }

    /** How the chat list names a contact: by its name where the IM knows it, else by its account. */
    static String contact(String account, String name) {
        String shown = com.netease.nim.uikit.business.uinfo.UserInfoHelper.getUserTitleName(account,
                com.netease.nimlib.sdk.msg.constant.SessionTypeEnum.P2P);
        return name.equals(shown) ? name : account;
    }

    /** The chats of the messages tab that show a topic, as "contact:topic" (the hidden per-topic pages repeat them). */
    static Set<String> topics(MainActivityTemp main) {
        return shown(main, R.id.ll_content, row -> {
            TextView topic = row.findViewById(R.id.tv_topic);
            TextView name = row.findViewById(R.id.tv_nickname);
            return topic != null && name != null && topic.isShown() ? readText(name) + ":" + readText(topic) : null;
        }, new LinkedHashSet<>());
    }

    /** What the shown rows with this id say (rows saying null left out), the screen laid out first. */
    private static <C extends Collection<String>> C shown(MainActivityTemp main, int rowId, Function<View, String> says, C found) {
        ChatTest.layout(main);
        collect(main.getWindow().getDecorView(), rowId, says, found);
        return found;
    }

    private static void collect(View view, int rowId, Function<View, String> says, Collection<String> found) {
        if (view.getId() == rowId && view.isShown()) {
            String row = says.apply(view);
            if (row != null) {
                found.add(row);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), rowId, says, found);
            }
        }
    }
}
