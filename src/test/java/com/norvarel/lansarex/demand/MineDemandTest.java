package com.norvarel.lansarex.demand;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.delete.MineDemandActivity;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.demand.MineDemandDetailActivity;
import com.norvarel.lansarex.ui.adapter.FragmentTabAdapter;
import com.norvarel.lansarex.yxim.session.activity.HhjP2PMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import server.DemandRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * My demands (open and expired, close, delete) and the quotes received: pay a reward share
 * and chat.
 */
@RunWith(RobolectricTestRunner.class)
public class MineDemandTest extends DemandDriver {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // words as tall as drawn: the quote's location a finger high
    public void payQuoterThenCloseAndDelete() throws Exception {
        grantPermissions();
        MainActivityTemp poster = loginFromMine("13800000021", "Li Si");
        postDemand(poster, "儿童床", "床", "儿童床", "0元起");
        postDemandWithTopUp(poster, "真皮沙发", "沙发", "真皮沙发", "30元起", "50元");
        logout(poster);

        // a certified quoter quotes from the quote tab's button on the newest card
        MainActivityTemp quoter = loginFromMine("13800000022", "Wu Si");
        certify(quoter, "13800000022");
        click(quoter, R.id.main_rb_quote);
        waitFor("demand card", () -> shows(quoter, "真皮沙发"));
        // with two pictures in the quote's picture grid
        quoteNewestCard(quoter, "3600", "1", "30", "sofa-1", "sofa-2");
        logout(quoter);

        // the poster sees the quote under the demand and pays the quoter's share (30 / 3) to chat
        MainActivityTemp main = loginFromMine("13800000021", null);
        mineTab(main);
        click(main, R.id.fragment_mine_item_demand);
        MineDemandActivity demands = next(MineDemandActivity.class);
        waitFor("my demands", () -> openList(demands, 0) != null && rowWith(openList(demands, 0), "真皮沙发") != null
                && rowWith(openList(demands, 0), "儿童床") != null);
        RecyclerView open = openList(demands, 0);
        assertTrue(shows(rowWith(open, "真皮沙发"), "需求数量："));
        // the row's 分享 and 更多 are buttons a tap high
        for (int id : new int[]{R.id.item_mine_demand_tv_share, R.id.item_mine_demand_tv_others}) {
            View button = rowWith(open, "真皮沙发").findViewById(id);
            assertTrue(readText(button), button.getHeight() >= 48 * demands.getResources().getDisplayMetrics().density);
        }
        tap(rowWith(open, "真皮沙发").findViewById(R.id.item_mine_demand_cardview));
        MineDemandDetailActivity detail = next(MineDemandDetailActivity.class);
        ListView quotes = detail.findViewById(R.id.mine_demand_quote_lv_list);
        waitFor("quote received", () -> rowShowing(quotes, "3600.0元") != null);
        // the quote's minimum order in the demand's unit, the quoter's score under its own name
        assertEquals("1套", readText(rowShowing(quotes, "3600.0元").findViewById(R.id.item_tv_quote_rise_num)));
        fingerHigh(rowShowing(quotes, "3600.0元").findViewById(R.id.item_tv_quote_location)); // the location to open on the map was a 22dp word
        assertTrue(shows(rowShowing(quotes, "3600.0元"), "单价") && shows(rowShowing(quotes, "3600.0元"), "起订量"));
        assertEquals("哼哈值:0", readText(rowShowing(quotes, "3600.0元").findViewById(R.id.item_tv_quote_attestation)));
        // both of the quote's pictures show in its row (the row showed the first one)
        waitFor("quote pictures", () -> ((GridView) rowShowing(quotes, "3600.0元").findViewById(R.id.item_gv_quote_img)).getCount() == 2);
        assertTrue("a quote picture is cut", allPicturesShow(rowShowing(quotes, "3600.0元").findViewById(R.id.item_gv_quote_img), 2));
        tap(rowShowing(quotes, "3600.0元").findViewById(R.id.item_bt_quote_contact));
        next(HhjP2PMessageActivity.class);
        assertEquals(0, new BigDecimal("40").compareTo(DemandRoutes.balance(server, "13800000021")));
        assertEquals(0, new BigDecimal("10").compareTo(DemandRoutes.balance(server, "13800000022")));

        // close the other demand: it moves to the expired tab, where it is deleted
        View bed = rowWith(open, "儿童床");
        tap(bed.findViewById(R.id.item_mine_demand_tv_others));
        // the sheet's actions read dark on its white ground
        assertEquals(0xff323232, ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_operation_close_demand)).getCurrentTextColor());
        // its actions and 取消 are 48dp rows (取消 was a 21dp word at the sheet's foot)
        settle();
        float dp = demands.getResources().getDisplayMetrics().density;
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_operation_close_demand).getHeight() >= 48 * dp
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_operation_cancel).getHeight() >= 48 * dp);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_operation_close_demand));
        confirmDialog();
        waitFor("closed", () -> "关闭求购成功".equals(toast()) && rowWith(open, "儿童床") == null);
        tapText(demands.getWindow().getDecorView(), "过期求购");
        RecyclerView expired = openList(demands, 1);
        waitFor("expired demand", () -> rowWith(expired, "儿童床") != null);
        // the tab, empty on opening, ends its list with the end-of-list line as the open tab does (its footer was 0px high)
        View end = firstViewShowing(expired, "已经到底部了");
        assertTrue(end != null && ((View) end.getParent()).getHeight() > 0);
        tap(rowWith(expired, "儿童床").findViewById(R.id.item_mine_demand_tv_others));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_operation_delete_demand));
        confirmDialog();
        waitFor("deleted", () -> rowWith(expired, "儿童床") == null);
    }

    /** The list of the tab at this index. */
    private static RecyclerView openList(MineDemandActivity screen, int tab) {
        android.support.v4.view.ViewPager pager = screen.findViewById(R.id.vp_FindFragment_pager);
        return findRecycler(((FragmentTabAdapter) pager.getAdapter()).getItem(tab).getView());
    }

    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecycler(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
