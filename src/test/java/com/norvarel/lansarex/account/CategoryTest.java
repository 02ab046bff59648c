package com.norvarel.lansarex.account;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.MineCategoryActivity;
import com.norvarel.lansarex.ui.activity.account.CategoryActivity;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static com.norvarel.lansarex.account.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choose my business categories. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest extends AppDriver {

    @Test
    public void chosenCategoriesAreSavedAndShown() {
        MainActivityTemp main = loginFromMine("13700000001", "Zhao Liu");
        mineTab(main);
        // what a profile without category_info leaves cached: nothing chosen yet, the screen still shows
        SpUtils.putString(main, ExtraKeys.loginUserCategoryJson, "null");
        click(main, R.id.fragment_mine_item_category);
        MineCategoryActivity mine = next(MineCategoryActivity.class);
        click(mine, R.id.mine_category_bt_modify);
        ShadowActivity.IntentForResult open = startedForResult(mine);
        CategoryActivity editor = Robolectric.buildActivity(CategoryActivity.class, open.intent).setup().get();
        assertTrue("editor's title", shows(editor, "行业分类"));

        // nothing chosen: the editor says to choose, and refuses to finish
        assertEquals("请选择行业分类", readText(editor.findViewById(R.id.category_tv_nothing_choose)));
        // 完成 is a control a finger hits: 48dp high (it was a bare 21dp word)
        assertTrue(editor.findViewById(R.id.category_tv_finish).getHeight() >= 48 * editor.getResources().getDisplayMetrics().density);
        click(editor, R.id.category_tv_finish);
        assertEquals(editor.getString(R.string.identity_category_tips), toast());

        // a whole first-level category (沙发) and one second-level category of 床 (实木床)
        ListView parents = editor.findViewById(R.id.lv_parent);
        tap(parents.getChildAt(0).findViewById(R.id.item_iv_category));
        tapItem(parents, 1);
        // the second level shows beside the first, its names tapped as shown
        tapText(editor.findViewById(R.id.lv_child), "实木床");
        click(editor, R.id.category_tv_finish);
        waitFor("saved", editor::isFinishing);
        shadowOf(mine).receiveResult(open.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        assertEquals(list("沙发"), tags(mine, R.id.tagviewOne));
        assertEquals(list("实木床"), tags(mine, R.id.tagviewTwo));
        // reopened from 修改, the editor's chips show what is chosen
        click(mine, R.id.mine_category_bt_modify);
        CategoryActivity reopened = Robolectric.buildActivity(CategoryActivity.class, startedForResult(mine).intent).setup().get();
        assertEquals(list("沙发"), tags(reopened, R.id.tagviewOne));
        assertEquals(list("实木床"), tags(reopened, R.id.tagviewTwo));
        String saved = SpUtils.getString(mine, ExtraKeys.loginUserCategoryJson);
        assertTrue(saved, saved.contains("\"id\":1") && saved.contains("\"id\":201"));

        // the server kept them: a fresh look at the screen shows the same
        SpUtils.putString(mine, ExtraKeys.loginUserCategoryJson, "");
        click(main, R.id.fragment_mine_item_category);
        MineCategoryActivity again = next(MineCategoryActivity.class);
        waitFor("categories", () -> tags(again, R.id.tagviewTwo).size() == 1);
        assertEquals(list("沙发"), tags(again, R.id.tagviewOne));

        // a cached category tree that is not JSON: the failure tip shows, and a tap loads it again
        SpUtils.putString(main, ExtraKeys.categoryJson, "{\"err_code\":");
        click(main, R.id.fragment_mine_item_category);
        MineCategoryActivity corrupt = next(MineCategoryActivity.class);
        assertEquals(corrupt.getString(R.string.loading_failure_tip), text(corrupt, R.id.mine_category_tv_failure_tip));
        click(corrupt, R.id.mine_category_ll_failure_tip);
        waitFor("categories", () -> tags(corrupt, R.id.tagviewTwo).size() == 1);
    }

    private static List<String> tags(Activity activity, int id) {
        ViewGroup tagView = activity.findViewById(id);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tagView.getChildCount(); i++) {
            View tag = tagView.getChildAt(i);
            TextView text = tag instanceof TextView ? (TextView) tag : findText(tag);
            names.add(readText(text).replace("  ×", ""));
        }
        return names;
    }

    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            TextView found = findText(group.getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<String> list(String... names) {
        List<String> result = new ArrayList<>();
        for (String name : names) {
            result.add(name);
        }
        return result;
    }
}
