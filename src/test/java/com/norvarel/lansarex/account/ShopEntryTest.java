package com.norvarel.lansarex.account;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Color;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.account.EditPersonalInfoActivity;
import com.norvarel.lansarex.ui.activity.authentication.AuthDetailActivity;
import com.norvarel.lansarex.ui.activity.authentication.AuthenticatingActivity;
import com.norvarel.lansarex.ui.activity.authentication.FactoryAuthStep1Activity;
import com.norvarel.lansarex.ui.activity.authentication.FactoryAuthStep2Activity;
import com.norvarel.lansarex.ui.activity.authentication.FactoryAuthStep3Activity;
import com.norvarel.lansarex.ui.activity.authentication.IdCertificateActivity;
import com.norvarel.lansarex.utils.api.CertificateChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.norvarel.lansarex.account.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Open and certify a shop in three steps, then follow its review. */
@RunWith(RobolectricTestRunner.class)
public class ShopEntryTest extends AppDriver {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void threeStepsSubmitForReview() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MainActivityTemp main = loginFromMine("13500000001", "Sun Ba");
        mineTab(main);
        click(main, R.id.fragment_mine_iv_edit);
        EditPersonalInfoActivity edit = next(EditPersonalInfoActivity.class);
        click(edit, R.id.mine_info_rl_authentication);
        IdCertificateActivity certificates = next(IdCertificateActivity.class);
        waitFor("certification rows", () -> "提交工厂资料,认证工厂身份".equals(text(certificates, R.id.tv_factory_describe)));
        click(certificates, R.id.rl_id_factory);

        // a name typed and kept as a draft on leaving comes back, the style row still offering 选择
        FactoryAuthStep1Activity first = next(FactoryAuthStep1Activity.class);
        waitFor("entry rule", () -> first.findViewById(R.id.authentication_tv_next).isShown());
        type(first, R.id.authentication_f_et_fullname, "孙氏家具有限公司");
        first.onBackPressed();
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存");
        waitFor("draft saved", first::isFinishing);
        click(certificates, R.id.rl_id_factory);

        // step 1: basic data; the required fields are checked first
        FactoryAuthStep1Activity step1 = next(FactoryAuthStep1Activity.class);
        waitFor("draft", () -> "孙氏家具有限公司".equals(text(step1, R.id.authentication_f_et_fullname)));
        assertEquals("选择", readText(step1.findViewById(R.id.authentication_f_tv_style_result)));
        type(step1, R.id.authentication_f_et_fullname, "");
        // a required field's mark reads * beside it
        markBeside(step1, R.id.authentication_f_tv_necessary1, R.id.authentication_f_et_fullname);
        markBeside(step1, R.id.authentication_f_tv_necessary4, R.id.authentication_f_rl_area);
        // the draft control reads what it does: it fills the form from the saved draft (saving is offered on leaving)
        assertEquals("读取草稿", readText(step1.findViewById(R.id.authentication_tv_draft)));
        // it and each step's 上一步 / 下一步 are controls a finger hits: 48dp high (they were bare 21dp words)
        float tall = 48 * step1.getResources().getDisplayMetrics().density;
        assertTrue(step1.findViewById(R.id.authentication_tv_draft).getHeight() >= tall && step1.findViewById(R.id.authentication_tv_next).getHeight() >= tall);
        // so are the area and style rows (they were 38dp)
        assertTrue(step1.findViewById(R.id.authentication_f_rl_area).getHeight() >= tall && step1.findViewById(R.id.authentication_f_rl_style).getHeight() >= tall);
        click(step1, R.id.authentication_tv_next);
        assertEquals("请输入工厂全称", toast());
        assertEquals("选择", readText(step1.findViewById(R.id.authentication_f_tv_area_result)));
        // the area picker opens on its province page: its title says so, and no back arrow that does nothing there
        click(step1, R.id.authentication_f_rl_area);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertEquals("请选择工厂区域   ( 省 )", readText(picker.findViewById(R.id.dialog_tv_title)));
        assertFalse(picker.findViewById(R.id.dialog_iv_back).isShown());
        picker.dismiss();
        fillFactoryBasics(step1, "孙氏家具", "孙八", "13500000001");
        assertEquals("北京市 北京市 东城区", readText(step1.findViewById(R.id.authentication_f_tv_area_result)));
        assertEquals("新中式", readText(step1.findViewById(R.id.authentication_f_tv_style_result)));
        click(step1, R.id.authentication_tv_next);

        // step 2: logo, factory and product photos, uploaded before step 3
        FactoryAuthStep2Activity step2 = next(FactoryAuthStep2Activity.class);
        // each caption stands over its own grid (the logo's says what it is), the buttons after the last grid
        assertEquals("工厂logo图片", readText(step2.findViewById(R.id.authentication_f_tv_logo)));
        captionOver(step2, R.id.authentication_f_tv_logo, R.id.authentication_f_logo, R.id.authentication_f_tv_image);
        captionOver(step2, R.id.authentication_f_tv_product_supplement, R.id.authentication_f_product_supplement, R.id.authentication_tv_previous);
        markBeside(step2, R.id.authentication_f_logo_necessary, R.id.authentication_f_tv_logo);
        assertTrue(step2.findViewById(R.id.authentication_tv_previous).getHeight() >= tall && step2.findViewById(R.id.authentication_tv_next).getHeight() >= tall);
        addPhotos(step2, R.id.authentication_f_logo, "logo");
        addPhotos(step2, R.id.authentication_f_image, "front");
        addPhotos(step2, R.id.authentication_f_product_image, "sofa1", "sofa2");
        click(step2, R.id.authentication_tv_next);

        // step 3: licence and ID card, then the whole entry goes for review
        FactoryAuthStep3Activity step3 = next(FactoryAuthStep3Activity.class);
        captionOver(step3, R.id.authentication_f_tv_business_card, R.id.authentication_f_business_card, R.id.authentication_f_tv_id_card);
        captionOver(step3, R.id.authentication_f_tv_aptitude_certify, R.id.authentication_f_aptitude_certify, R.id.authentication_tv_previous);
        markBeside(step3, R.id.authentication_f_business_card_necessary, R.id.authentication_f_tv_business_card);
        assertTrue(step3.findViewById(R.id.authentication_tv_previous).getHeight() >= tall && step3.findViewById(R.id.authentication_tv_next).getHeight() >= tall);
        // 上一步 returns to the open step 2 with its photos (it was a new one showing the upload keys), and its 下一步 goes on to step 3
        click(step3, R.id.authentication_tv_previous);
        FactoryAuthStep2Activity back = next(FactoryAuthStep2Activity.class);
        assertEquals("工厂门头照 (1/1)", readText(back.findViewById(R.id.authentication_f_tv_image)));
        assertEquals("主营产品图片 (2/6)", readText(back.findViewById(R.id.authentication_f_tv_product_image)));
        click(back, R.id.authentication_tv_next);
        step3 = next(FactoryAuthStep3Activity.class);
        click(step3, R.id.authentication_tv_next);
        assertEquals("请上传营业执照", toast());
        addPhotos(step3, R.id.authentication_f_business_card, "licence");
        addPhotos(step3, R.id.authentication_f_id_card, "id-front", "id-back");
        click(step3, R.id.authentication_tv_next);
        AuthenticatingActivity reviewing = next(AuthenticatingActivity.class);
        assertEquals("提交审核成功", toast());
        // opened from the entry, it is left by 完成: no back arrow that does nothing
        assertFalse(reviewing.findViewById(R.id.authenticating_iv_back).isShown());
        assertTrue(reviewing.findViewById(R.id.authenticating_tv_finish).isShown());
        assertTrue(reviewing.findViewById(R.id.authenticating_tv_finish).getHeight() >= tall);
        // the hotline a user taps to call is a finger high (it was a 21dp line)
        fingerHigh(reviewing.findViewById(R.id.authenticating_tv_tip));
        // its button reads what it does (opens the submitted entry); 重新认证, which does nothing, doesn't show
        assertEquals("查看详情", readText(reviewing.findViewById(R.id.authenticating_bt_skip)));
        assertFalse(reviewing.findViewById(R.id.authenticating_tv_reauth).isShown());

        click(reviewing, R.id.authenticating_bt_skip);
        AuthDetailActivity detail = next(AuthDetailActivity.class);
        waitFor("submitted entry", () -> shows(detail, "孙氏家具"));
        // each value and photo group says what it is, the photos at their size
        assertTrue(shows(detail, "联系人"));
        assertEquals("营业执照", readText(detail.findViewById(R.id.auth_detail_tv_bussiness_card_title)));
        float dp = detail.getResources().getDisplayMetrics().density;
        assertTrue("logo squeezed", detail.findViewById(R.id.auth_detail_rv_logo).getHeight() >= 60 * dp);

        // the certification list now follows the review: the shop row opens the review screen
        click(edit, R.id.mine_info_rl_authentication);
        IdCertificateActivity again = next(IdCertificateActivity.class);
        waitFor("under review", () -> "认证资料审核中".equals(text(again, R.id.tv_factory_describe)));
        click(again, R.id.rl_id_factory);
        next(AuthenticatingActivity.class);

        // the certificate gate stays closed under review and opens once the review passes
        assertFalse(CertificateChecker.checkCertificatePermission(again));
        confirmDialog();
        settle();
        // and so does the profile's 实名认证 row
        comeBackTo(edit);
        assertEquals("完成认证后即可报价、联系卖家和发布推广", readText(edit.findViewById(R.id.mine_info_tv_authentication)));
        server.approve("13500000001");
        click(edit, R.id.mine_info_rl_authentication);
        IdCertificateActivity certified = next(IdCertificateActivity.class);
        waitFor("certified", () -> "已认证工厂".equals(text(certified, R.id.tv_factory_describe)));
        assertTrue(CertificateChecker.checkCertificatePermission(certified));
        comeBackTo(edit);
        TextView row = edit.findViewById(R.id.mine_info_tv_authentication);
        assertEquals("已完善认证", readText(row));
        assertEquals(Color.parseColor("#1AAD19"), row.getCurrentTextColor());
    }
}
