package com.norvarel.lansarex.demand;

import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.demand.MyQuoteListActivity;
import com.norvarel.lansarex.ui.activity.demand.QuoteDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My quotes, one quote's detail with its photos, and deleting quotes from the list. */
@RunWith(RobolectricTestRunner.class)
public class MyQuoteTest extends DemandDriver {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // words as tall as drawn: the locations a finger high
    public void quoteListDetailAndDelete() throws Exception {
        grantPermissions();
        MainActivityTemp poster = loginFromMine("13800000031", "Zhao Liu");
        postDemandWithTopUp(poster, "推拉门衣柜", "柜类", "衣柜", "30元起", "50元");
        logout(poster);

        MainActivityTemp main = loginFromMine("13800000032", "Qian Qi");
        certify(main, "13800000032");
        click(main, R.id.main_rb_quote);
        waitFor("demand card", () -> shows(main, "推拉门衣柜"));
        String cardReward = text(main, R.id.fragment_quote_tv_norvarel_gold_num);
        // with the six pictures a quote may carry
        quoteNewestCard(main, "800", "5", "10", "wardrobe-1", "wardrobe-2", "wardrobe-3", "wardrobe-4", "wardrobe-5", "wardrobe-6");

        mineTab(main);
        click(main, R.id.fragment_mine_item_quote);
        MyQuoteListActivity quotes = next(MyQuoteListActivity.class);
        RecyclerView list = quotes.findViewById(R.id.fragment_home_rv_recommend);
        waitFor("my quote", () -> rowWith(list, "推拉门衣柜") != null);
        assertEquals("800.0元", readText(rowWith(list, "推拉门衣柜").findViewById(R.id.item_accept_quote_tv_price)));
        assertTrue(shows(rowWith(list, "推拉门衣柜"), "单价") && shows(rowWith(list, "推拉门衣柜"), "有效期"));
        // the row's packing size carries its unit, as the detail's does
        assertTrue(readText(rowWith(list, "推拉门衣柜").findViewById(R.id.item_accept_quote_tv_size)).endsWith("立方米"));
        // the end-of-list line reads in the list's middle
        android.view.View end = firstViewShowing(list, "已经到底部了");
        assertEquals(list.getWidth() / 2, end.getLeft() + end.getWidth() / 2, 2);

        // the quote's detail: its demand, its figures and its photos
        tap(rowWith(list, "推拉门衣柜").findViewById(R.id.item_accept_quote_cardview));
        QuoteDetailActivity detail = next(QuoteDetailActivity.class);
        waitFor("quote detail", () -> "推拉门衣柜".equals(text(detail, R.id.demand_detail_tv_title)) && shows(detail, "800.0元"));
        waitFor("quote photos", () -> ((GridView) detail.findViewById(R.id.item_gv_quote_img)).getCount() == 6);
        // all six show whole in the quoter's card (its 260dp cut the 3rd and hid the rest)
        assertTrue("a quote picture is cut", allPicturesShow(detail.findViewById(R.id.item_gv_quote_img), 6));
        assertEquals("5件", text(detail, R.id.item_tv_quote_rise_num));
        fingerHigh(detail.findViewById(R.id.demand_detail_tv_location)); fingerHigh(detail.findViewById(R.id.item_tv_quote_location)); // the locations to open on the map were 22dp words
        // the quote's reward as the card shows it: the quoter's share (30 over 3 quotes)
        assertEquals("报价奖励：" + cardReward + "元", text(detail, R.id.demand_detail_tv_reward));
        assertTrue(shows((android.view.View) detail.findViewById(R.id.item_tv_quote_rise_num).getParent(), "起订量"));
        // the packing size in the unit the quote rule asks it in
        assertTrue(readText(detail.findViewById(R.id.item_tv_quote_packing_size)).endsWith("立方米"));

        // a long press selects the quote for deletion: only then does the delete icon show
        assertFalse(quotes.findViewById(R.id.btn_delete).isShown());
        longTap(rowWith(list, "推拉门衣柜").findViewById(R.id.item_accept_quote_cardview));
        click(quotes, R.id.btn_delete);
        confirmDialog();
        waitFor("deleted", () -> rowWith(list, "推拉门衣柜") == null);
        // the empty list's tip reads in its middle
        waitFor("empty tip", () -> firstViewShowing(list, "暂无数据") != null);
        int[] tipAt = new int[2], listAt = new int[2];
        firstViewShowing(list, "暂无数据").getLocationOnScreen(tipAt);
        list.getLocationOnScreen(listAt);
        assertEquals(listAt[0] + list.getWidth() / 2, tipAt[0] + firstViewShowing(list, "暂无数据").getWidth() / 2, 2);
    }
}
