package com.norvarel.lansarex.im;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.shop.PublishPromotionTest;
import com.norvarel.lansarex.shop.ShopDriver;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.factory.FactoryWebViewActivity;
import com.norvarel.lansarex.ui.activity.issue.IssueExtendActivity;
import com.norvarel.lansarex.ui.activity.recommend.RecommendDetailActivity;
import com.norvarel.lansarex.ui.activity.recommend.UserRecommendListActivity;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.yxim.session.activity.HhjP2PMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 53: recent chats by topic (a chat started from a shop's page is an enquiry, and both sides'
 * messages tab shows it with its topic; the per-topic pages stay hidden as the tab hides them), and
 * the interactions on my promotions (another user's like and comment are counted on the Mine tab's
 * "my promotions" row, from /v1/my/news, which the interactions page lists).
 */
@RunWith(RobolectricTestRunner.class)
public class TrendsTest extends ShopDriver {

    @Test
    public void likeAndCommentOnMyPromotionCountOnMine() throws Exception {
        MainActivityTemp poster = loginFromMine("13300000083", "Sun Si");
        IssueExtendActivity form = PublishPromotionTest.openPublish(poster);
        PublishPromotionTest.fillPromotion(form, "红木茶台现货", "工厂直供");
        PublishPromotionTest.confirm(form);
        PublishPromotionTest.runUpload();
        waitFor("uploaded", () -> {
            for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                if (ActionKeys.backgroundIssueExtendSuccessAction.equals(sent.getAction())) {
                    return true;
                }
            }
            return false;
        });
        next(UserRecommendListActivity.class);
        mineTab(poster);
        assertEquals(View.GONE, poster.findViewById(R.id.fragment_mine_tv_unread_num).getVisibility());
        logOut(poster);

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

        MainActivityTemp main = loginFromMine("13300000083", null);
        mineTab(main);
        View unread = main.findViewById(R.id.fragment_mine_tv_unread_num);
        waitFor("two interactions", () -> unread.getVisibility() == View.VISIBLE && "2".equals(text(main, R.id.fragment_mine_tv_unread_num)));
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

    /** How the chat list names a contact: by its name where the IM knows it, else by its account. */
    static String contact(String account, String name) {
        String shown = com.netease.nim.uikit.business.uinfo.UserInfoHelper.getUserTitleName(account,
                com.netease.nimlib.sdk.msg.constant.SessionTypeEnum.P2P);
        return name.equals(shown) ? name : account;
    }

    /** The chats of the messages tab that show a topic, as "contact:topic" (the hidden per-topic pages repeat them). */
    static Set<String> topics(MainActivityTemp main) {
        ChatTest.layout(main);
        Set<String> found = new LinkedHashSet<>();
        collect(main.getWindow().getDecorView(), found);
        return found;
    }

    private static void collect(View view, Set<String> found) {
        if (view.getId() == R.id.ll_content && view.isShown()) {
            TextView topic = view.findViewById(R.id.tv_topic);
            TextView name = view.findViewById(R.id.tv_nickname);
            if (topic != null && name != null && topic.isShown()) {
                found.add(name.getText() + ":" + topic.getText());
            }
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), found);
            }
        }
    }
}
