package com.norvarel.lansarex.shop;

import android.content.Intent;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.service.IssueIntentService;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.account.UserCardActivityNew;
import com.norvarel.lansarex.ui.activity.issue.IssueExtendActivity;
import com.norvarel.lansarex.ui.activity.recommend.RecommendDetailActivity;
import com.norvarel.lansarex.ui.activity.recommend.RecommendImageDetailActivity;
import com.norvarel.lansarex.ui.activity.recommend.UserRecommendListActivity;
import com.norvarel.lansarex.ui.activity.recommend.forward.ImageForwardChooseActivity;
import com.norvarel.lansarex.utils.api.ActionKeys;

import server.HomeRoutes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Read a promotion: like, collect, comment, its images, the poster's promotions, forward its images; its poster deletes it. */
@RunWith(RobolectricTestRunner.class)
public class ReadPromotionTest extends ShopDriver {

    @After
    public void noWeChat() {
        ShareSDK.setWechatAccount(null);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures and words as wide as drawn: the card's 收藏 whole
    public void likeCollectCommentForwardThenPosterDeletes() throws Exception {
        publishThenLogOut("13700000041", "Feng Qi", "实木床工厂直销", "支持定制");
        // the poster renames after posting: the promotion names them as they are now, as the feed does
        new Phone("13700000041", null).form("/v1/user/info/modify", "username", "Feng Laoqi");

        // a reader opens the shared promotion
        MainActivityTemp reader = loginFromMine("13700000042", "Chu Ba");
        // its card in the home feed shows all four of its pictures (it showed the first row of two)
        click(reader, R.id.main_rb_home);
        android.support.v7.widget.RecyclerView feed = reader.findViewById(R.id.fragment_home_rv_extend);
        waitFor("feed card", () -> rowShowing(feed, "实木床工厂直销") != null);
        assertTrue("a card picture is cut", allPicturesShow(rowShowing(feed, "实木床工厂直销").findViewById(R.id.item_extend_gv_image), 4));
        // the card (it shows 电话) has 收藏 a finger high, its picture whole, not under 评论 (a 22dp pill, cut and covered)
        android.widget.TextView collect = rowShowing(feed, "实木床工厂直销").findViewById(R.id.item_extend_tv_collect);
        fingerHigh(collect);
        assertTrue("收藏 is cut", collect.getWidth() >= collect.getCompoundDrawables()[0].getIntrinsicWidth() + collect.getCompoundPaddingRight());
        openLink("lansarex://post:1");
        RecommendDetailActivity detail = next(RecommendDetailActivity.class);
        waitFor("promotion", () -> "#现货#实木床工厂直销".equals(text(detail, R.id.tv_title)));
        // the bar names the screen; the comment counts carry the comment picture
        assertEquals("推广详情", text(detail, R.id.title));
        assertEquals("Feng Laoqi", text(detail, R.id.tv_nick));
        assertTrue(((android.widget.TextView) detail.findViewById(R.id.tv_ccount)).getCompoundDrawables()[0] != null);
        // published with no place: no region line (it read "-")
        assertTrue(!detail.findViewById(R.id.item_extend_tv_district).isShown());
        // the place line, which opens the map, is a 48dp control (it was a bare 21dp line)
        fingerHigh(detail.findViewById(R.id.tv_loaction));
        click(detail, R.id.tv_zan);
        waitFor("liked", () -> "您已赞".equals(toast()));
        assertEquals("1", text(detail, R.id.tv_zan));
        click(detail, R.id.tv_zan);
        assertEquals("您已经点赞过", toast());
        click(detail, R.id.tv_cai);
        waitFor("collected", () -> "收藏成功".equals(toast()));
        // 收藏 and the call line (电话) are 48dp high (they were a 22dp pill and a 21dp word)
        float dp = detail.getResources().getDisplayMetrics().density;
        assertTrue(detail.findViewById(R.id.tv_cai).getHeight() >= 48 * dp && detail.findViewById(R.id.item_extend_ll_call).getHeight() >= 48 * dp);
        // 点赞 and the comment count are 48dp controls (they were 32x24dp and 36x24dp)
        assertTrue(detail.findViewById(R.id.tv_zan).getHeight() >= 48 * dp && detail.findViewById(R.id.tv_comment).getHeight() >= 48 * dp);
        type(detail, R.id.et_comment, "请问有现货吗");
        click(detail, R.id.btn_publish);
        waitFor("commented", () -> "1".equals(text(detail, R.id.tv_ccount)));
        // my comment's 删除 is a 48dp control (it was a bare 21dp word)
        fingerHigh(row(detail.findViewById(R.id.fragment_home_rv_recommend), 0).findViewById(R.id.tv_delete));

        // an image opens full screen; the poster's card lists the poster's promotions
        android.widget.GridView grid = detail.findViewById(R.id.item_extend_gv_image);
        waitFor("images", () -> grid.getChildCount() > 0);
        // all four pictures show on the promotion's page (it showed the first row of two)
        assertTrue("a picture is cut", allPicturesShow(grid, 4));
        // each square picture shows whole, not cut at its side
        android.view.View picture = grid.getChildAt(0).findViewById(R.id.iv_img);
        android.graphics.Rect seen = new android.graphics.Rect();
        assertTrue("the picture is cut", picture.getGlobalVisibleRect(seen) && seen.width() == picture.getHeight());
        tap(firstClickable(grid.getChildAt(0)));
        RecommendImageDetailActivity image = next(RecommendImageDetailActivity.class);
        // 下载图片 without storage asks for it; refused, the viewer says it didn't get it
        android.view.ViewGroup pager = image.findViewById(R.id.pager);
        android.view.View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) page = pager.getChildAt(i);
        }
        String storage = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
        longTap(page.findViewById(R.id.iv_browser));
        tapItem(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 1);
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(storage, ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
        image.onRequestPermissionsResult(1, new String[]{storage}, new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        assertEquals("未获取权限", toast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        image.finish();
        android.view.View header = detail.findViewById(R.id.tv_title);
        while (header.findViewById(R.id.iv_avatar) == null) {
            header = (android.view.View) header.getParent();
        }
        tap(header.findViewById(R.id.iv_avatar));
        UserCardActivityNew card = next(UserCardActivityNew.class);
        waitFor("card", () -> "Feng Laoqi".equals(text(card, R.id.tv_user_card_name)));
        // posted before yesterday (on 5 March), its row dates it by month and day: 3月, 05
        HomeRoutes.datePost(server, 1, "2024-03-05");
        click(card, R.id.rl_user_card_circle);
        UserRecommendListActivity theirs = next(UserRecommendListActivity.class);
        waitFor("their promotions", () -> showsTextContaining(theirs, "实木床工厂直销"));
        android.view.View dated = rowShowing(theirs.findViewById(R.id.user_recommend_rv_list), "实木床工厂直销");
        assertEquals("3月", readText(dated.findViewById(R.id.tv_month)));
        assertEquals("05", readText(dated.findViewById(R.id.tv_day)));
        theirs.finish();
        card.finish();

        // sharing a promotion with several images forwards the chosen images
        ShareSDK.setWechatAccount("chu-ba");
        click(detail, R.id.tv_share);
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信好友");
        next(ImageForwardChooseActivity.class);
        // one with a single image is shared as a link, and the share counts
        int single = HomeRoutes.addPost(server, "13700000041", "床头柜现货", "", 201, 2, "现货", 1, new byte[]{1});
        openLink("lansarex://post:" + single);
        RecommendDetailActivity one = next(RecommendDetailActivity.class);
        waitFor("single-image promotion", () -> "#现货#床头柜现货".equals(text(one, R.id.tv_title)));
        click(one, R.id.tv_share);
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信好友");
        waitFor("shared", () -> "分享成功".equals(toast()) && "1".equals(text(one, R.id.tv_share)));
        // 分享 (now its count) and 删除 are 48dp controls (they were 21dp words, the count one digit wide)
        assertTrue(one.findViewById(R.id.tv_share).getHeight() >= 48 * dp && one.findViewById(R.id.tv_share).getWidth() >= 48 * dp);
        logOut(reader);
        // another reader comments ten times: the poster's page lists the comments, ten a page
        Phone other = new Phone("13700000043", "Wei Jiu");
        for (int i = 1; i <= 10; i++) {
            other.form("/v1/post/vote", "post_id", "1", "classid", "0", "post_comment", "第" + i + "条");
        }

        // the poster sees the counts in "my promotions" and deletes it
        MainActivityTemp main = loginFromMine("13700000041", null);
        mineTab(main);
        click(main, R.id.fragment_mine_item_extend);
        UserRecommendListActivity mine = next(UserRecommendListActivity.class);
        settle();
        android.view.View row = viewsShowingTextContaining(mine.getWindow().getDecorView(), "实木床工厂直销").get(0);
        while (!row.isClickable()) {
            row = (android.view.View) row.getParent();
        }
        tap(row);
        RecommendDetailActivity own = next(RecommendDetailActivity.class);
        waitFor("own promotion", () -> "1".equals(text(own, R.id.tv_zan)));
        // the others' comments are listed, newest first, the count matching; scrolled to the bottom, page 2 comes
        android.support.v7.widget.RecyclerView comments = own.findViewById(R.id.fragment_home_rv_recommend);
        waitFor("comments", () -> rowCount(comments) == 11); // ten rows and the list's footer
        assertEquals("第10条", rowText(comments, 0, R.id.tv_content));
        assertEquals("11", text(own, R.id.tv_ccount));
        android.support.v4.widget.NestedScrollView scroll = own.findViewById(R.id.scroll_view);
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        waitFor("page 2", () -> rowCount(comments) == 12);
        assertEquals("请问有现货吗", rowText(comments, 10, R.id.tv_content));
        ShadowToast.reset();
        click(own, R.id.tv_delete);
        assertTrue(firstViewShowing(own.getWindow().getDecorView(), "删除").getHeight() >= 48 * dp);
        waitFor("deleted", () -> "删除成功".equals(toast()));
        // back in my promotions, it is gone from the list
        comeBackTo(mine);
        assertTrue(!showsTextContaining(mine, "实木床工厂直销"));

        // its shared link now finds nothing
        openLink("lansarex://post:1");
        next(RecommendDetailActivity.class);
        waitFor("gone", () -> "此推广已下架".equals(toast()));
    }

    /** A new user publishes a promotion with four pictures, waits until its upload went out, and logs out. */
    public static void publishThenLogOut(String mobile, String name, String title, String text) throws Exception {
        MainActivityTemp poster = loginFromMine(mobile, name);
        IssueExtendActivity form = PublishPromotionTest.openPublish(poster);
        PublishPromotionTest.fillPromotion(form, title, text);
        // four pictures, two rows of them (the picker hands back all that are chosen)
        addPhotos(form, R.id.issue_extend_photolayout, title + "-1", title + "-2", title + "-3", title + "-4");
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
        logOut(poster);
    }

    /** The grid lays out this many pictures, each on screen whole. */
    private static boolean allPicturesShow(android.widget.GridView grid, int count) {
        android.graphics.Rect seen = new android.graphics.Rect();
        for (int i = 0; i < grid.getChildCount(); i++) {
            android.view.View cell = grid.getChildAt(i);
            if (!cell.getGlobalVisibleRect(seen) || seen.height() < cell.getHeight() || cell.getHeight() == 0) {
                return false;
            }
        }
        return grid.getChildCount() == count;
    }
}
