package com.norvarel.lansarex.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.recommend.AddCommonOptionsActivity;
import com.norvarel.lansarex.ui.custom.flexBoxTag.base.BaseTagView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The home tab's usual production regions: at most five, and one can be removed from the region filter. */
@RunWith(RobolectricTestRunner.class)
public class UsualRegionsTest extends HomeDriver {

    /** The "whole group" boxes of the region groups, in the order shown. */
    private static void groupBoxes(View view, ArrayList<View> found) {
        if (view.getId() == R.id.item_options_cb_all) {
            found.add(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                groupBoxes(((android.view.ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    @Test
    public void atMostFiveAndRemovable() throws Exception {
        MainActivityTemp main = loginFromMine("13600000007", "孙九");
        View home = main.getWindow().getDecorView();
        waitFor("feed", () -> shows(home, "全部产区"));
        tap(filterPopup(main, R.id.fragment_home_ll_filter_province).findViewById(R.id.district_filter_tv_add));
        AddCommonOptionsActivity add = next(AddCommonOptionsActivity.class);
        View regions = add.getWindow().getDecorView();
        waitFor("regions", () -> shows(regions, "深圳"));
        // every region of the north and of the south: six, one more than allowed
        ArrayList<View> all = new ArrayList<>();
        groupBoxes(regions, all);
        tap(all.get(0));
        // the north's regions show as picked, the south's not, each apart from the next
        ViewGroup north = ((View) all.get(0).getParent()).findViewById(R.id.item_options_tag_layout);
        ViewGroup south = ((View) all.get(1).getParent()).findViewById(R.id.item_options_tag_layout);
        TextView beijing = ((BaseTagView<?>) north.getChildAt(0)).getTextView();
        TextView foshan = ((BaseTagView<?>) south.getChildAt(0)).getTextView();
        assertEquals("北京", readText(beijing));
        assertEquals("佛山", readText(foshan));
        assertNotEquals(foshan.getCurrentTextColor(), beijing.getCurrentTextColor());
        assertTrue(north.getChildAt(1).getLeft() > north.getChildAt(0).getRight());
        tap(all.get(1));
        // 保存 is a control a finger hits: 48dp high (it was a bare 21dp word in the screen's corner)
        assertTrue(add.findViewById(R.id.add_options_tv_save).getHeight() >= 48 * add.getResources().getDisplayMetrics().density);
        click(add, R.id.add_options_tv_save);
        waitFor("refused", () -> "常用产区最多5个".equals(toast()));
        assertFalse(add.isFinishing());
        tap(all.get(1));
        Thread.sleep(1000); // the save button ignores taps within a second of the last one
        click(add, R.id.add_options_tv_save);
        waitFor("saved", add::isFinishing);
        settle();

        // managing my usual regions: 北京 is removed from them
        View popup = filterPopup(main, R.id.fragment_home_ll_filter_province);
        waitFor("usual regions", () -> {
            layOut(popup);
            return shows(popup, "河北香河");
        });
        tap(popup.findViewById(R.id.district_filter_tv_manager));
        layOut(popup);
        List<TextView> found = viewsShowing(popup, "北京");
        assertEquals(1, found.size());
        // 删除 is a finger high (it was a 20dp icon)
        View delete = ((View) found.get(0).getParent()).findViewById(R.id.item_district_filter_iv_delete);
        fingerHigh(delete);
        tap(delete);
        waitFor("removed", () -> {
            layOut(popup);
            return !shows(popup, "北京") && shows(popup, "天津");
        });
        assertTrue(((TextView) popup.findViewById(R.id.district_filter_tv_finish)).isShown());
    }
}
