package com.norvarel.lansarex.home;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.recommend.AddCommonOptionsActivity;
import com.norvarel.lansarex.ui.activity.recommend.RecommendDetailActivity;
import com.norvarel.lansarex.ui.adapter.ShowExtendRecyclerViewAdapter1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cn.sharesdk.framework.ShareSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab's promotion feed, filtered by a usual production region I add; a card's promotion collected. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest extends HomeDriver {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // words as tall as drawn: the card's actions a finger high
    public void feedByUsualRegion() throws Exception {
        Factory poster = factory("13600000090", "京华家具", 1, "北京市", "北京市");
        post("13600000090", "北京实木沙发", "北京市朝阳区", 101, 1, "新品", 1, picture(true));
        post("13600000090", "佛山布艺餐桌", "广东省佛山市顺德区", 301, 2, "特价", 2, picture(false));
        MainActivityTemp main = loginFromMine("13600000001", "张三");
        RecyclerView feed = main.findViewById(R.id.fragment_home_rv_extend);
        waitFor("feed", () -> rowShowing(feed, "北京实木沙发") != null && rowShowing(feed, "佛山布艺餐桌") != null);

        // the card's 点赞, 点踩, 评论 and 转发 and the region pull-down are a finger high (they were 18-24dp, the pull-down 40dp)
        View card = rowShowing(feed, "北京实木沙发");
        fingerHigh(card.findViewById(R.id.item_extend_ll_support));
        fingerHigh(card.findViewById(R.id.item_extend_ll_trample));
        fingerHigh(card.findViewById(R.id.item_extend_tv_comment));
        fingerHigh(card.findViewById(R.id.item_extend_tv_relay));
        fingerHigh(card.findViewById(R.id.item_extend_tv_location)); fingerHigh(card.findViewById(R.id.item_extend_ll_content)); // they were 18dp and 22dp
        fingerHigh(main.findViewById(main.findViewById(R.id.fragment_home_ll_filter_province).isShown() ? R.id.fragment_home_ll_filter_province : R.id.header_extend_list_ll_filter_province));
        // the region filter's "add" opens the regions not yet usual; 佛山 is saved as usual
        tap(filterPopup(main, R.id.fragment_home_ll_filter_province).findViewById(R.id.district_filter_tv_add));
        AddCommonOptionsActivity add = next(AddCommonOptionsActivity.class);
        waitFor("regions", () -> shows(add.getWindow().getDecorView(), "佛山"));
        tapText(add.getWindow().getDecorView(), "佛山");
        click(add, R.id.add_options_tv_save);
        waitFor("saved", add::isFinishing);
        settle();

        // picking it among my usual regions leaves only the promotions made there
        View popup = filterPopup(main, R.id.fragment_home_ll_filter_province);
        waitFor("usual region", () -> {
            layOut(popup);
            return shows(popup, "佛山");
        });
        tapText(popup, "佛山");
        waitFor("filtered feed", () -> rowShowing(feed, "北京实木沙发") == null && rowShowing(feed, "佛山布艺餐桌") != null);
        assertEquals("佛山", filterChoice(main, R.id.fragment_home_tv_filter_province));
        // the card names the promotion's region beside its place
        assertEquals("佛山", readText(rowShowing(feed, "佛山布艺餐桌").findViewById(R.id.item_extend_tv_district)));

        // the card's collect button (its picture whole in its cell) collects the promotion
        TextView collect = rowShowing(feed, "佛山布艺餐桌").findViewById(R.id.item_extend_tv_collect);
        Drawable picture = collect.getCompoundDrawables()[0];
        assertTrue("the collect picture is cut", collect.getWidth() >= picture.getIntrinsicWidth() && collect.getRight() <= ((View) collect.getParent()).getWidth());
        tap(collect);
        waitFor("collected", () -> "收藏成功".equals(toast()));
        assertNotSame(picture, collect.getCompoundDrawables()[0]);
        // a second tap takes the collect back (the row reads 收藏 again), a third collects anew
        tap(collect);
        waitFor("uncollected", () -> shadowOf(collect.getCompoundDrawables()[0]).getCreatedFromResId() == R.mipmap.icon_extend_collect_normal);
        tap(collect);
        waitFor("collected anew", () -> shadowOf(collect.getCompoundDrawables()[0]).getCreatedFromResId() == R.mipmap.icon_extend_collect);
        // the whole feed again: the promotion shows as collected by me
        View regions = filterPopup(main, R.id.fragment_home_ll_filter_province);
        layOut(regions);
        tapText(regions, "全部产区");
        waitFor("whole feed", () -> rowShowing(feed, "北京实木沙发") != null);
        TextView again = rowShowing(feed, "佛山布艺餐桌").findViewById(R.id.item_extend_tv_collect);
        assertEquals(R.mipmap.icon_extend_collect, shadowOf(again.getCompoundDrawables()[0]).getCreatedFromResId());
        // each card's 收藏 is picked (orange) as its own promotion is collected, not as the row's last card was
        assertTrue(again.isSelected() && !rowShowing(feed, "北京实木沙发").findViewById(R.id.item_extend_tv_collect).isSelected());

        // the feed's last card shared to WeChat: the share is taken, and counted (the feed loaded anew holds it)
        ShareSDK.setWechatAccount("zhang-san");
        tap(rowShowing(feed, "佛山布艺餐桌").findViewById(R.id.item_extend_tv_relay));
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信好友");
        waitFor("shared", () -> "分享成功".equals(toast()));
        ShareSDK.setWechatAccount(null);
        // the poster renames: the feed loaded anew names them as they are now
        send("POST", "/v1/user/info/modify", "username=" + enc("京华老周"), null, poster.token);
        settle();
        View reload = filterPopup(main, R.id.fragment_home_ll_filter_province);
        layOut(reload);
        tapText(reload, "佛山");
        waitFor("reloaded feed", () -> rowShowing(feed, "北京实木沙发") == null && rowShowing(feed, "佛山布艺餐桌") != null);
        assertEquals(1, ((ShowExtendRecyclerViewAdapter1) feed.getAdapter()).getData().get(0).vote_info.post_share_count);
        assertEquals("京华老周", readText(rowShowing(feed, "佛山布艺餐桌").findViewById(R.id.item_extend_tv_user_name)));

        // the card's 评论 opens its promotion ready for a comment (it did nothing)
        tap(rowShowing(feed, "佛山布艺餐桌").findViewById(R.id.item_extend_tv_comment));
        RecommendDetailActivity detail = next(RecommendDetailActivity.class);
        waitFor("ready for a comment", () -> detail.findViewById(R.id.et_comment).isFocused());
    }
}
