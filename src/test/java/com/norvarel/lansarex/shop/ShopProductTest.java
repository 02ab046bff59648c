package com.norvarel.lansarex.shop;

import android.app.Activity;
import android.view.View;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.factory.EditFactoryServantsActivity;
import com.norvarel.lansarex.ui.activity.factory.FactoryWebViewActivity;
import com.norvarel.lansarex.ui.activity.issue.AddProKeywordActivity;
import com.norvarel.lansarex.ui.activity.issue.IssueCategoryActivity;
import com.norvarel.lansarex.ui.activity.issue.IssueFactoryProActivity;
import com.norvarel.lansarex.ui.activity.issue.SelectProSceneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publish, edit and delete a shop product from the own shop page. */
@RunWith(RobolectricTestRunner.class)
public class ShopProductTest extends ShopDriver {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void publishEditAndDeleteAProduct() throws Exception {
        // four colleagues with accounts, made the shop's servants: five contacts to choose from
        String[] colleagues = {"13700000002", "13700000003", "13700000004", "13700000005"};
        for (String mobile : colleagues) {
            logOut(loginFromMine(mobile, "Zhao " + mobile.substring(10)));
        }
        MainActivityTemp main = openShop("13700000001", "Qian Yi", "钱氏家具");
        FactoryWebViewActivity page = myShopPage(main);
        tapLink(page, html(page), "change_servants");
        EditFactoryServantsActivity servants = next(EditFactoryServantsActivity.class);
        waitFor("servants", () -> showsTextContaining(servants, "Qian Yi"));
        fingerHigh(servants.findViewById(R.id.add_salesman_ll_commit)); // 添加业务员 was a 22dp row
        for (String mobile : colleagues) {
            org.robolectric.shadows.ShadowToast.reset();
            click(servants, R.id.add_salesman_ll_commit);
            ((android.widget.TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_add_et_phone)).setText(mobile);
            tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bt_confirm));
            waitFor("added", () -> "添加成功".equals(toast()));
        }
        tapLink(page, html(page), "add_product");
        IssueFactoryProActivity form = next(IssueFactoryProActivity.class);
        waitFor("product rule", () -> form.findViewById(R.id.issue_product_bt_confirm).isShown());

        // a required field's mark reads * beside its caption
        markBeside(form, R.id.issue_product_title_necessary, R.id.issue_product_tv_title);
        // the keyword row's mark has its caption; the watermark row shows its state (on)
        assertTrue(shows(form, "产品关键词"));
        assertTrue(((android.widget.ImageView) form.findViewById(R.id.issue_product_iv_img_watermark)).getDrawable() != null);
        // a new product's contacts are the shop's servants it will be published with
        assertTrue(showsTextContaining(form.findViewById(R.id.issue_product_contact_list), "Qian Yi"));
        // their chooser is wide enough for a name (it shrank to 136px, a letter a line)
        fingerHigh(form.findViewById(R.id.issue_product_contact_edit));
        click(form, R.id.issue_product_contact_edit);
        android.app.Dialog contacts = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        settle();
        assertTrue(contacts.findViewById(R.id.dialog_rv_contact).getWidth() >= 250 * form.getResources().getDisplayMetrics().density);
        // with five the list scrolls in its box, 确定 / 取消 below it (they were 0px high)
        fingerHigh(contacts.findViewById(R.id.dialog_bt_confirm));
        tap(contacts.findViewById(R.id.dialog_bt_cancel));
        // the form's own checks come first
        assertEquals("请选择", readText(form.findViewById(R.id.issue_product_tv_category_necessary)));
        assertTrue(shows(form, "库存"));
        confirm(form);
        assertEquals("请选择产品图片", toast());
        fillProduct(form, "真皮沙发", "QS-01", "3999");
        // a keyword of its own reads whole beside the chosen one (头层牛皮 read 头层)
        // the add-keyword tile is a finger high (its icon made it 36dp)
        android.view.ViewGroup keywordRow = form.findViewById(R.id.issue_product_keyword_layout);
        fingerHigh(keywordRow.getChildAt(keywordRow.getChildCount() - 1).findViewById(R.id.item_keyword_rl_content));
        tapKeywordAdd(form);
        ShadowActivity.IntentForResult pickWord = startedForResult(form);
        AddProKeywordActivity words = Robolectric.buildActivity(AddProKeywordActivity.class, parceled(pickWord.intent)).setup().get();
        waitFor("keywords", () -> shows(words, "实木"));
        click(words, R.id.add_keyword_tv_add);
        android.app.Dialog own = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.TextView) own.findViewById(R.id.dialog_etit_et_nickname)).setText("头层牛皮");
        tap(own.findViewById(R.id.dialog_bt_confirm));
        returnResult(form, pickWord, words);
        settle();
        android.widget.TextView word = ((android.view.ViewGroup) form.findViewById(R.id.issue_product_keyword_layout)).getChildAt(1).findViewById(R.id.item_keyword_tv_content);
        assertEquals("头层牛皮", readText(word));
        assertTrue(word.getWidth() + "px", word.getWidth() >= word.getPaint().measureText("头层牛皮"));
        // the row wraps: with four keywords the add tile is whole (it was a 24dp sliver), with five
        // each word reads on one line and its 删除 shows whole in its chip (they were cut)
        pickKeyword(form, "实木");
        pickKeyword(form, "布艺");
        View tile = keywordRow.getChildAt(4).findViewById(R.id.item_keyword_rl_content);
        fingerHigh(tile);
        assertTrue(tile.getWidth() + "px", tile.getWidth() >= 48 * form.getResources().getDisplayMetrics().density);
        pickKeyword(form, "北欧风");
        for (int i = 0; i < 5; i++) {
            View chip = keywordRow.getChildAt(i);
            assertEquals(1, ((android.widget.TextView) chip.findViewById(R.id.item_keyword_tv_content)).getLineCount());
            assertTrue(chip.findViewById(R.id.item_keyword_iv_delete).getRight() <= chip.getWidth() && chip.getRight() <= keywordRow.getWidth());
        }
        assertTrue(keywordRow.getChildAt(4).getTop() > keywordRow.getChildAt(0).getTop());
        // the optional style, from the style list
        // the style and scene rows are 48dp high (they were 38dp)
        float dp = form.getResources().getDisplayMetrics().density;
        assertTrue(form.findViewById(R.id.issue_product_rl_style).getHeight() >= 48 * dp && form.findViewById(R.id.issue_product_rl_scene).getHeight() >= 48 * dp);
        click(form, R.id.issue_product_rl_style);
        ShadowActivity.IntentForResult pickStyle = startedForResult(form);
        com.norvarel.lansarex.ui.activity.ProStyleChooseActivity styles = Robolectric.buildActivity(
                com.norvarel.lansarex.ui.activity.ProStyleChooseActivity.class, parceled(pickStyle.intent)).setup().get();
        tapText(styles.getWindow().getDecorView(), "新中式");
        returnResult(form, pickStyle, styles);
        assertEquals("真皮沙发", readText(form.findViewById(R.id.issue_product_tv_category_level2)));
        assertEquals("新中式", readText(form.findViewById(R.id.issue_product_tv_style)));
        confirm(form);
        waitFor("published", () -> "发布成功".equals(toast()) && form.isFinishing());

        // the shop page lists it; its owner edits the price and stock
        String html = html(page);
        assertTrue(html, html.contains("真皮沙发 ¥3999.00"));
        tapLink(page, html, "edit_1");
        IssueFactoryProActivity edit = next(IssueFactoryProActivity.class);
        waitFor("product values", () -> "QS-01".equals(text(edit, R.id.issue_product_et_type)));
        assertEquals("真皮沙发", text(edit, R.id.issue_product_et_title));
        assertEquals("真皮沙发", readText(edit.findViewById(R.id.issue_product_tv_category_level2)));
        assertEquals("新中式", readText(edit.findViewById(R.id.issue_product_tv_style)));
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("客厅", "卧室")),
                new java.util.HashSet<>(java.util.Arrays.asList(readText(edit.findViewById(R.id.issue_product_tv_scene_content)).split("/"))));
        // a lone decimal point is no price: 确认 asks for one (it closed the app)
        type(edit, R.id.issue_product_et_price, "");
        keyIn(edit.findViewById(R.id.issue_product_et_price), ".");
        confirm(edit);
        assertEquals("请输入产品价格", toast());
        assertFalse(edit.isFinishing());
        // the price takes a number only (a letter typed in closed the app on 确认)
        type(edit, R.id.issue_product_et_price, "");
        keyIn(edit.findViewById(R.id.issue_product_et_price), "3599元");
        assertEquals("3599", readText(edit.findViewById(R.id.issue_product_et_price)));
        assertEquals("1", stock(edit));
        click(edit, R.id.rl_less);
        assertEquals("0", stock(edit));
        confirm(edit);
        waitFor("edited", () -> "编辑成功".equals(toast()) && edit.isFinishing());
        assertTrue(html(page).contains("真皮沙发 ¥3599.00"));

        // and deletes it
        tapLink(page, html(page), "edit_1");
        IssueFactoryProActivity delete = next(IssueFactoryProActivity.class);
        waitFor("product values", () -> "QS-01".equals(text(delete, R.id.issue_product_et_type)));
        assertEquals("0", stock(delete));
        fingerHigh(delete.findViewById(R.id.issue_product_tv_delete));
        click(delete, R.id.issue_product_tv_delete);
        confirmDialog();
        waitFor("deleted", () -> "删除产品成功".equals(toast()) && delete.isFinishing());
        assertFalse(html(page).contains("真皮沙发"));

        // a link to the deleted product shows that it is gone
        openLink("lansarex://product?product_id=1&factory_id=" + url(page).split("&")[0].split("=")[1]);
        next(com.norvarel.lansarex.ui.activity.deal.product.ProductDetailActivity.class);
        waitFor("gone", () -> "该产品已删除".equals(toast()));
    }

    /** Fills every required part of the product form through its own pickers. */
    public static void fillProduct(IssueFactoryProActivity form, String title, String model, String price) throws Exception {
        addPhotos(form, R.id.issue_product_photolayout, model + "-a", model + "-b");
        type(form, R.id.issue_product_et_title, title);
        type(form, R.id.issue_product_et_type, model);
        type(form, R.id.issue_product_et_price, price);
        confirm(form);
        assertEquals("请选择产品分类", toast());

        click(form, R.id.issue_product_rl_category);
        ShadowActivity.IntentForResult pick = startedForResult(form);
        IssueCategoryActivity categories = Robolectric.buildActivity(IssueCategoryActivity.class, parceled(pick.intent)).setup().get();
        waitFor("categories", () -> shows(categories, "沙发"));
        tapRow(categories, "沙发");
        tapText(categories.getWindow().getDecorView(), "真皮沙发");
        returnResult(form, pick, categories);

        tapText(form.getWindow().getDecorView(), "新品");
        click(form, R.id.issue_product_rl_scene);
        pick = startedForResult(form);
        SelectProSceneActivity scenes = Robolectric.buildActivity(SelectProSceneActivity.class, parceled(pick.intent)).setup().get();
        tapText(scenes.getWindow().getDecorView(), "客厅");
        // the scenes are chips standing apart, the picked one marked
        android.widget.TextView living = firstViewShowing(scenes.getWindow().getDecorView(), "客厅");
        int[] l = new int[2];
        int[] b = new int[2];
        living.getLocationInWindow(l);
        firstViewShowing(scenes.getWindow().getDecorView(), "卧室").getLocationInWindow(b);
        assertTrue(b[0] > l[0] + living.getWidth() && living.getCurrentTextColor() == android.graphics.Color.WHITE);
        tapText(scenes.getWindow().getDecorView(), "卧室");
        click(scenes, R.id.select_scene_bt_confirm);
        returnResult(form, pick, scenes);

        confirm(form);
        assertEquals("请添加产品关键字", toast());
        tapKeywordAdd(form);
        pick = startedForResult(form);
        AddProKeywordActivity keywords = Robolectric.buildActivity(AddProKeywordActivity.class, parceled(pick.intent)).setup().get();
        waitFor("keywords", () -> shows(keywords, "真皮"));
        fingerHigh(firstViewShowing(keywords.getWindow().getDecorView(), "真皮"));
        fingerHigh(keywords.findViewById(R.id.add_keyword_tv_add));
        tapText(keywords.getWindow().getDecorView(), "真皮");
        returnResult(form, pick, keywords);
        click(form, R.id.issue_product_rl_watermark);
        assertEquals("0", stock(form));
        click(form, R.id.rl_plus);
    }

    /** Adds a keyword picked from the list of keywords, through the add tile. */
    private static void pickKeyword(IssueFactoryProActivity form, String word) {
        tapKeywordAdd(form);
        ShadowActivity.IntentForResult pick = startedForResult(form);
        AddProKeywordActivity keywords = Robolectric.buildActivity(AddProKeywordActivity.class, parceled(pick.intent)).setup().get();
        waitFor("keywords", () -> shows(keywords, word));
        tapText(keywords.getWindow().getDecorView(), word);
        returnResult(form, pick, keywords);
        settle();
    }

    private static String stock(IssueFactoryProActivity form) {
        return readText(form.findViewById(R.id.issue_product_nb_inventory).findViewById(R.id.et_ab));
    }

    /** Taps publish; the button ignores a second tap within a second. */
    public static void confirm(IssueFactoryProActivity form) throws InterruptedException {
        Thread.sleep(1000);
        org.robolectric.shadows.ShadowToast.reset();
        click(form, R.id.issue_product_bt_confirm);
    }

    private static void tapKeywordAdd(IssueFactoryProActivity form) {
        android.view.ViewGroup layout = form.findViewById(R.id.issue_product_keyword_layout);
        tap(layout.getChildAt(layout.getChildCount() - 1).findViewById(R.id.item_keyword_rl_content));
    }

    /** Hands the picked screen's result back, parceled as Android does between screens. */
    static void returnResult(Activity caller, ShadowActivity.IntentForResult pick, Activity picked) {
        assertTrue(picked.isFinishing());
        shadowOf(caller).receiveResult(pick.intent, shadowOf(picked).getResultCode(), parceled(shadowOf(picked).getResultIntent()));
    }
}
