package com.norvarel.lansarex.shop;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.service.IssueIntentService;
import com.norvarel.lansarex.home.HomeDriver;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.wallet.MineWalletActivity;
import com.norvarel.lansarex.ui.activity.wallet.MineWalletDetailActivity;
import com.norvarel.lansarex.ui.activity.wallet.RechargeActivity;
import com.norvarel.lansarex.ui.activity.issue.IssueCategoryActivity;
import com.norvarel.lansarex.ui.activity.issue.IssueExtendActivity;
import com.norvarel.lansarex.ui.activity.recommend.UserRecommendListActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import server.ShopRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publish a promotion from the home banner; it uploads in the background; past the free posts a reward is due. */
@RunWith(RobolectricTestRunner.class)
public class PublishPromotionTest extends ShopDriver {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // words as tall as drawn: the rows and words a finger high
    public void freePostUploadsInBackgroundNextOneNeedsReward() throws Exception {
        MainActivityTemp main = loginFromMine("13700000031", "Zhao Wu");
        // before any post my promotions read 还没有推广, with no end-of-list line (已经到底部了) above it
        mineTab(main);
        click(main, R.id.fragment_mine_item_extend);
        UserRecommendListActivity none = next(UserRecommendListActivity.class);
        settle();
        assertTrue(shows(none, "还没有推广") && !shows(none, "已经到底部了"));
        none.finish();
        IssueExtendActivity form = openPublish(main);
        // the rows show what to pick before anything is picked; the region row, with no place yet, shows its hint
        assertEquals("请选择", readText(form.findViewById(R.id.issue_extend_tv_category_necessary)));
        assertEquals("选择", readText(form.findViewById(R.id.issue_extend_tv_style)));
        // one choice of each tag
        assertEquals(1, viewsShowing(form.getWindow().getDecorView(), "广告").size());
        TextView region = form.findViewById(R.id.issue_extend_tv_currentlocation);
        assertEquals("", readText(region));
        assertEquals("请选择所在位置", region.getHint().toString());
        // the 风格 and 所在位置 rows are 48dp high (they were 37dp)
        fingerHigh(form.findViewById(R.id.issue_extend_rl_style));
        fingerHigh(region);
        fillPromotion(form, "新中式沙发到货", "整套现货,欢迎来厂参观");
        // a picked picture's delete badge is a finger high (it was a 20dp icon)
        fingerHigh(((ViewGroup) ((RecyclerView) ((ViewGroup) form.findViewById(R.id.issue_extend_photolayout)).getChildAt(0)).getChildAt(0)).getChildAt(2));
        assertEquals("实木床", readText(form.findViewById(R.id.issue_extend_tv_category_level2)));
        // picking the sub-category again drops the tag picked (现货): the grid shows none picked
        chooseCategory(form);
        settle();
        View decor = form.getWindow().getDecorView();
        assertEquals(firstViewShowing(decor, "广告").getCurrentTextColor(), firstViewShowing(decor, "现货").getCurrentTextColor());
        tapText(form.getWindow().getDecorView(), "广告");
        confirm(form);

        // the post is kept on the device and sent by the background service
        runUpload();
        UserRecommendListActivity list = next(UserRecommendListActivity.class);
        waitFor("form closed", form::isFinishing);
        // the list the form leads to holds the promotion just sent
        waitFor("listed", () -> showsTextContaining(list, "#广告#新中式沙发到货"));

        // my promotions list it, under the tag its button shows, once the upload is done
        mineTab(main);
        UserRecommendListActivity[] mine = new UserRecommendListActivity[1];
        waitFor("uploaded", () -> {
            Thread.sleep(1000);
            click(main, R.id.fragment_mine_item_extend);
            mine[0] = next(UserRecommendListActivity.class);
            RecyclerView rows = mine[0].findViewById(R.id.user_recommend_rv_list);
            settle();
            return rows.getAdapter().getItemCount() > 0 && showsTextContaining(mine[0], "#广告#新中式沙发到货");
        });
        // its row shows its two pictures and no places for three or four
        View row = rowShowing(mine[0].findViewById(R.id.user_recommend_rv_list), "新中式沙发到货");
        assertTrue(row.findViewById(R.id.img_2_2).isShown() && !row.findViewById(R.id.img_3_1).isShown() && !row.findViewById(R.id.img_4_1).isShown());

        // the home feed, narrowed to its category, offers its tag in the tag filter and keeps it under that tag
        click(main, R.id.main_rb_home);
        tapText(HomeDriver.filterPopup(main, R.id.fragment_home_ll_filter_category), "床");
        TextView category = main.findViewById(R.id.fragment_home_tv_filter_category);
        waitFor("feed by category", () -> "床".contentEquals(category.getText()));
        tapText(HomeDriver.filterPopup(main, R.id.fragment_home_ll_filter_tag), "广告");
        TextView tag = main.findViewById(R.id.fragment_home_tv_filter_tag);
        waitFor("feed by tag", () -> "广告".contentEquals(tag.getText())
                && rowShowing(main.findViewById(R.id.fragment_home_rv_extend), "新中式沙发到货") != null);
        // my own card's 删除 is a 48dp control (it was a bare 29dp word)
        fingerHigh(rowShowing(main.findViewById(R.id.fragment_home_rv_extend), "新中式沙发到货").findViewById(R.id.item_extend_tv_delete));

        // the day's free post is used: the next one asks for a reward the balance can't pay
        IssueExtendActivity second = openPublish(main);
        View reward = second.findViewById(R.id.issue_extend_rl_reward);
        assertTrue(shows(reward, "打赏金额") && shows(reward, "元"));
        fillPromotion(second, "欧式床现货", "工厂直供");
        confirm(second);
        RechargeActivity recharge = next(RechargeActivity.class);
        assertEquals("您还需要5.0元,请充值", toast());

        // a paid top-up of 20, then the same promotion goes out with its reward paid from the balance
        payTopUp(recharge, "20元");
        confirm(second);
        runUpload();
        next(UserRecommendListActivity.class);
        waitFor("reward paid", () -> new BigDecimal("15").compareTo(ShopRoutes.balanceOf(server, "13700000031")) == 0);
        // the wallet's history tells what the reward took, above the top-up
        mineTab(main);
        click(main, R.id.fragment_mine_item_norvarel_gold);
        click(next(MineWalletActivity.class), R.id.mine_wallet_tv_detail);
        ListView history = next(MineWalletDetailActivity.class).findViewById(R.id.wallet_detail_listView);
        waitFor("history", () -> history.getAdapter().getCount() == 2);
        assertEquals("-5.0", readText(listRow(history, 0).findViewById(R.id.item_wallet_detail_tv_number)));
    }

    /** Runs the upload service the app started, as Android would. */
    public static void runUpload() {
        final Intent[] upload = new Intent[1];
        waitFor("the upload service started", () -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (started != null && IssueIntentService.class.getName().equals(started.getComponent().getClassName())) {
                upload[0] = started;
            }
            return upload[0] != null;
        });
        Robolectric.buildIntentService(IssueIntentService.class, upload[0]).create().startCommand(0, 1);
    }

    public static IssueExtendActivity openPublish(MainActivityTemp main) {
        // the user has let the app locate the device and use the camera and storage
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        click(main, R.id.main_rb_home);
        settle();
        ViewGroup banner = main.findViewById(R.id.fragment_home_banner);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        pager.setCurrentItem(2, false);
        settle();
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                page = pager.getChildAt(i);
            }
        }
        assertNotNull("the banner shows no page", page);
        tap(page);
        IssueExtendActivity form = next(IssueExtendActivity.class);
        waitFor("promotion rule", () -> form.findViewById(R.id.issue_extend_ll_content).isShown());
        return form;
    }

    public static void fillPromotion(IssueExtendActivity form, String title, String text) throws Exception {
        addPhotos(form, R.id.issue_extend_photolayout, title + "-1", title + "-2");
        type(form, R.id.issue_extend_et_title, title);
        type(form, R.id.issue_extend_et_supplement, text);
        chooseCategory(form);
        tapText(form.getWindow().getDecorView(), "现货");
    }

    private static void chooseCategory(IssueExtendActivity form) {
        click(form, R.id.issue_extend_rl_category);
        ShadowActivity.IntentForResult pick = startedForResult(form);
        IssueCategoryActivity categories = Robolectric.buildActivity(IssueCategoryActivity.class, parceled(pick.intent)).setup().get();
        tapRow(categories, "床");
        tapText(categories.getWindow().getDecorView(), "实木床");
        ShopProductTest.returnResult(form, pick, categories);
    }

    public static void confirm(IssueExtendActivity form) throws InterruptedException {
        Thread.sleep(1000);
        ShadowToast.reset();
        click(form, R.id.issue_extend_bt_confirm);
    }
}
