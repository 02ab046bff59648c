/*
 * These tests edit a shop from its own web page. Each step finds a link in the page's HTML and
 * opens that edit screen. It then waits for the success toast with the screen finishing, and
 * rereads the page HTML to check the saved change. The first test covers basic information, the
 * logo, the shop images and the servant list. In the servant part it adds, promotes, reorders and
 * removes colleagues, whose accounts are created up front by logging in and out. The second test
 * fills three picture groups with six photos each and checks every workshop picture still shows.
 */
package com.norvarel.lansarex.shop;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.factory.EditFactoryHeadImgActivity;
import com.norvarel.lansarex.ui.activity.factory.EditFactoryImageActivity;
import com.norvarel.lansarex.ui.activity.factory.EditFactoryInfoActivity;
import com.norvarel.lansarex.ui.activity.factory.EditFactoryServantsActivity;
import com.norvarel.lansarex.ui.activity.factory.FactoryWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Edit my shop from its page: basic information, logo, images and servants. */
@RunWith(RobolectricTestRunner.class)
public class EditShopTest extends ShopDriver {

    @Test
    public void editInfoLogoImagesAndServants() throws Exception {
        // a colleague who has an account already
        logOut(loginFromMine("13700000052", "Han Jiu"));
        logOut(loginFromMine("13700000053", "Lu Shi"));
        MainActivityTemp main = openShop("13700000051", "Wei Shi", "魏氏家具");
        FactoryWebViewActivity page = myShopPage(main);

        tapLink(page, html(page), "change_info");
        EditFactoryInfoActivity info = next(EditFactoryInfoActivity.class);
        waitFor("shop information", () -> "魏氏家具".equals(text(info, R.id.edit_factory_tv_brand)));
        // the rule's shop_name_name and shop_descript_name labels, not the screen's defaults
        assertEquals("品牌名称", text(info, R.id.edit_factory_tv_brand_text));
        assertEquals("公司简介", text(info, R.id.edit_factory_tv_remark_text));
        // each row's caption, then its value apart from it; the certificate caption over its grid
        assertTrue(info.findViewById(R.id.edit_factory_tv_brand_text).getRight() < info.findViewById(R.id.edit_factory_tv_brand).getLeft());
        captionOver(info, R.id.edit_factory_tv_certificate, R.id.edit_factory_photolayout, R.id.edit_factory_tv_logo);
        // the logo example is the server's picture, not the empty placeholder
        android.widget.ImageView example = info.findViewById(R.id.edit_factory_logo_iv_example);
        // The placeholder's intrinsic width serves as its fingerprint; the server picture loads
        // asynchronously, so the wait ends only when another drawable is set.
        int placeholder = info.getResources().getDrawable(R.drawable.picture_null_icon).getIntrinsicWidth();
        waitFor("logo example", () -> example.getDrawable() != null && example.getDrawable().getIntrinsicWidth() != placeholder);
        click(info, R.id.edit_factory_rl_brand);
        Dialog brand = ShadowDialog.getLatestDialog();
        // the field is wide enough for a brand name (the dialog had shrunk to its buttons)
        assertTrue(readText(brand.findViewById(R.id.dialog_etit_et_brand)), brand.findViewById(R.id.dialog_etit_et_brand).getWidth() >= 250 * info.getResources().getDisplayMetrics().density);
        ((android.widget.TextView) brand.findViewById(R.id.dialog_etit_et_brand)).setText("魏氏红木");
        tap(brand.findViewById(R.id.dialog_bt_confirm));
        click(info, R.id.edit_factory_info_bt_finish);
        // A save counts only with both the toast and the finished screen, since the page is reread
        // right after.
        waitFor("saved", () -> "修改基本信息成功".equals(toast()) && info.isFinishing());
        assertTrue(html(page).contains("魏氏红木"));
        // the shop was opened with no profile: it stays empty, not the screen's "not set" words
        assertTrue("profile saved as the placeholder", !html(page).contains("未设置公司简介"));

        // a new logo in place of the one given at the shop entry
        String logo = logoOf(html(page));
        tapLink(page, html(page), "change_logo");
        EditFactoryHeadImgActivity head = next(EditFactoryHeadImgActivity.class);
        ViewGroup logos = head.findViewById(R.id.edit_factory_photolayout_headimg);
        // The grid's first child is a RecyclerView; the wait lasts until the existing logo has its
        // one cell.
        waitFor("logo", () -> ((RecyclerView) logos.getChildAt(0)).getChildCount() == 1);
        settle();
        // The third child (index 2) of the logo's cell is tapped, so this step depends on the
        // child order of the cell layout.
        tap(((ViewGroup) ((RecyclerView) logos.getChildAt(0)).getChildAt(0)).getChildAt(2));
        addPhotos(head, R.id.edit_factory_photolayout_headimg, "new-logo");
        click(head, R.id.edit_headimg_bt_finish);
        waitFor("logo saved", () -> "修改成功".equals(toast()) && head.isFinishing());
        String newLogo = logoOf(html(page));
        assertTrue(newLogo, !newLogo.isEmpty() && !newLogo.equals(logo));

        // office and workshop pictures among the shop's images (every group is required)
        int pictures = html(page).split("<img class=\"shop\"").length;
        tapLink(page, html(page), "change_images");
        EditFactoryImageActivity images = next(EditFactoryImageActivity.class);
        waitFor("shop images", () -> images.findViewById(R.id.edit_image_bt_finish).isEnabled()
                && ((RecyclerView) ((ViewGroup) images.findViewById(R.id.edit_factory_photolayout_image1)).getChildAt(0)).getChildCount() > 0);
        // The count's second number is the rule's maximum for the group, 1 here.
        assertEquals("工厂门头照 (1/1)", text(images, R.id.edit_image_tv_image1)); // the rule's max, not 0
        captionOver(images, R.id.edit_image_tv_image1, R.id.edit_factory_photolayout_image1, R.id.edit_image_tv_image2);
        captionOver(images, R.id.edit_image_tv_image3, R.id.edit_factory_photolayout_image3, R.id.edit_image_bt_finish);
        click(images, R.id.edit_image_bt_finish);
        // With the office and workshop groups still empty, saving is refused, because every group
        // is required.
        assertEquals("请选择公司办公室环境图或展厅图片", toast());
        addPhotos(images, R.id.edit_factory_photolayout_image2, "office");
        addPhotos(images, R.id.edit_factory_photolayout_image3, "workshop");
        click(images, R.id.edit_image_bt_finish);
        waitFor("images saved", () -> "修改公司形象成功".equals(toast()) && images.isFinishing());
        assertEquals(pictures + 2, html(page).split("<img class=\"shop\"").length);

        tapLink(page, html(page), "change_servants");
        EditFactoryServantsActivity servants = next(EditFactoryServantsActivity.class);
        RecyclerView rows = servants.findViewById(R.id.content_view);
        // The creator is listed from the start, so the list is not empty before any servant is
        // added.
        waitFor("servants", () -> rows.getAdapter().getItemCount() >= 1 && showsTextContaining(servants, "Wei Shi"));
        addServant(servants, "13700000099");
        waitFor("refused", () -> "该手机号还未注册".equals(toast()));
        addServant(servants, "13700000052");
        waitFor("added", () -> "添加成功".equals(toast()) && showsTextContaining(servants, "Han Jiu"));
        // The page lists servants in order with their role, and the creator first as manager.
        assertTrue(html(page).contains("Wei Shi(管理员) Han Jiu(业务员)"));

        // the new servant's menu makes it a manager
        settle();
        // The settle before it lets the layout manager place rows; position 1 is the servant just
        // added.
        tap(rows.getLayoutManager().findViewByPosition(1).findViewById(R.id.item_salesman_operation));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // the menu is a box of 48dp rows over the list, which stays in sight around it
        settle();
        // A null background on the content view and 48dp-high rows are what this asserts about the
        // menu.
        assertTrue(menu.getContentView().getBackground() == null
                && menu.getContentView().findViewById(R.id.operation_admin).getHeight() >= 48 * servants.getResources().getDisplayMetrics().density);
        tap(menu.getContentView().findViewById(R.id.operation_admin));
        // `html` can throw IOException, which the wait's condition cannot throw, so it is rethrown
        // unchecked as an AssertionError.
        waitFor("manager", () -> {
            try {
                return html(page).contains("Wei Shi(管理员) Han Jiu(管理员)");
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });

        // a third servant, moved up above the second (the creator stays first)
        addServant(servants, "13700000053");
        waitFor("third added", () -> "添加成功".equals(toast()) && showsTextContaining(servants, "Lu Shi"));
        settle();
        // Position 2 is Lu Shi, the servant just added.
        tap(rows.getLayoutManager().findViewByPosition(2).findViewById(R.id.item_salesman_operation));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.operation_position));
        waitFor("moved up", () -> {
            try {
                return html(page).contains("Wei Shi(管理员) Lu Shi(业务员) Han Jiu(管理员)");
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
        settle();
        // After the move the list matches the page, with Lu Shi at position 1.
        assertTrue(readText(rows.getLayoutManager().findViewByPosition(1).findViewById(R.id.item_salesman_name)).contains("Lu Shi"));

        // and the last one leaves the shop
        tap(rows.getLayoutManager().findViewByPosition(2).findViewById(R.id.item_salesman_operation));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.operation_delete));
        waitFor("deleted", () -> {
            try {
                // The removal has to show both on the screen and on the page.
                return !showsTextContaining(servants, "Han Jiu") && html(page).contains("Wei Shi(管理员) Lu Shi(业务员)")
                        && !html(page).contains("Han Jiu");
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void everyShopPictureShowsWithEachGroupFull() throws Exception {
        MainActivityTemp main = openShop("13700000061", "Shen Yi", "沈氏家具");
        FactoryWebViewActivity page = myShopPage(main);
        tapLink(page, html(page), "change_images");
        EditFactoryImageActivity images = next(EditFactoryImageActivity.class);
        waitFor("shop images", () -> images.findViewById(R.id.edit_image_bt_finish).isEnabled());
        addPhotos(images, R.id.edit_factory_photolayout_logo, "p1", "p2", "p3", "p4", "p5", "p6");
        addPhotos(images, R.id.edit_factory_photolayout_image2, "o1", "o2", "o3", "o4", "o5", "o6");
        addPhotos(images, R.id.edit_factory_photolayout_image3, "w1", "w2", "w3", "w4", "w5", "w6");
        // the workshop's second row starts below the first screen, and still shows (4 of 6 did)
        RecyclerView workshop = (RecyclerView) ((ViewGroup) images.findViewById(R.id.edit_factory_photolayout_image3)).getChildAt(0);
        settle();
        assertTrue(allPicturesShow(workshop, 6));
    }

    /**
     * Captures the logo's src attribute, which requires `class` before `src` in the tag; an empty
     * src comes back as an empty string.
     */
    private static String logoOf(String html) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<img class=\"logo\" src=\"([^\"]*)\"").matcher(html);
        assertTrue(m.find());
        return m.group(1);
    }

    private static void addServant(EditFactoryServantsActivity servants, String mobile) throws InterruptedException {
        // Clearing earlier toasts keeps a wait for 添加成功 from matching the previous addition's
        // toast.
        org.robolectric.shadows.ShadowToast.reset();
        click(servants, R.id.add_salesman_ll_commit);
        Dialog add = ShadowDialog.getLatestDialog();
        ((android.widget.TextView) add.findViewById(R.id.dialog_add_et_phone)).setText(mobile);
        tap(add.findViewById(R.id.dialog_bt_confirm));
    }
}
