package com.norvarel.lansarex.account;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.ImageBrowserActivity;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.authentication.AuthenticationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import static com.norvarel.lansarex.account.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A trading buyer's real-name authentication, opened the way the order screen's "去认证" opens it. */
@RunWith(RobolectricTestRunner.class)
public class BuyerAuthTest extends AppDriver {

    @Test
    public void realNameFormGoesForReview() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MainActivityTemp main = loginFromMine("13300000001", "Wu Shi");
        AuthenticationActivity.launch(main, 0);
        AuthenticationActivity form = next(AuthenticationActivity.class);
        waitFor("form", () -> form.findViewById(R.id.authentication_tv_confirm).isShown()
                && form.findViewById(R.id.authentication_rl_content).getVisibility() == View.GONE);

        click(form, R.id.authentication_tv_confirm);
        assertEquals("请输入您的姓名", toast());
        type(form, R.id.authentication_et_name, "吴十");
        type(form, R.id.authentication_et_id_card, "110101199001011234");
        click(form, R.id.authentication_tv_confirm);
        assertEquals("请选择您身份证正面和反面照片", toast());

        // each photo grid says which photo it takes
        assertEquals("身份证正面", readText(form.findViewById(R.id.authentication_tv_photo1_caption)));
        assertEquals("身份证反面", readText(form.findViewById(R.id.authentication_tv_photo2_caption)));
        assertEquals("营业执照（选填）", readText(form.findViewById(R.id.authentication_tv_photo3_caption)));
        // and 确定 follows the last grid, as it sends the photos too
        captionOver(form, R.id.authentication_tv_photo3_caption, R.id.authentication_photoLayout3, R.id.authentication_tv_confirm);
        // 确定 and 帮助 are controls a finger hits, 48dp high (they were bare 21dp words; so is 重新上传 below)
        float tall = 48 * form.getResources().getDisplayMetrics().density;
        assertTrue(form.findViewById(R.id.authentication_tv_confirm).getHeight() >= tall && form.findViewById(R.id.authentication_tv_help).getHeight() >= tall);
        // the example photos beside the grids are the server's pictures, not the empty placeholder
        int placeholder = form.getResources().getDrawable(R.drawable.picture_null_icon).getIntrinsicWidth();
        for (int id : new int[]{R.id.authentication_iv_example1, R.id.authentication_iv_example2}) {
            ImageView example = form.findViewById(id);
            waitFor("example photo", () -> example.getDrawable() != null && example.getDrawable().getIntrinsicWidth() != placeholder);
        }
        // a tap on the licence example opens that picture in the browser
        click(form, R.id.authentication_iv_example2);
        ArrayList<String> shown = next(ImageBrowserActivity.class).getIntent().getStringArrayListExtra("image_urls");
        assertTrue(shown.size() == 1 && shown.get(0).startsWith("http"));

        // this screen's permission names are hidden (blank) in the code: grant the names it asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("");
        addPhotos(form, R.id.authentication_photoLayout1, "id-front");
        addPhotos(form, R.id.authentication_photoLayout2, "id-back");
        click(form, R.id.authentication_tv_confirm);
        waitFor("under review", () -> form.findViewById(R.id.authentication_rl_content).getVisibility() == View.VISIBLE);
        assertTrue(readText(form.findViewById(R.id.authentication_tv_redo)).equals("重新上传") && form.findViewById(R.id.authentication_tv_redo).getHeight() >= tall);
        // the customer service line, which dials, is a 48dp control (it was a bare 21dp line)
        fingerHigh(form.findViewById(R.id.authentication_tv_custom_service));

        // opened again, the screen shows the review instead of the form
        AuthenticationActivity again = Robolectric.buildActivity(AuthenticationActivity.class,
                new Intent(main, AuthenticationActivity.class)).setup().get();
        // (the layout starts with both shown: the answer hides the form)
        waitFor("review state", () -> again.findViewById(R.id.authentication_rl_content).getVisibility() == View.VISIBLE
                && again.findViewById(R.id.authentication_sv_content).getVisibility() == View.GONE);
    }

    @Test
    public void photoPickedAfterARefusedSubmitIsTheOneSent() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, "");
        MainActivityTemp main = loginFromMine("13300000002", "Zheng Yi");
        AuthenticationActivity.launch(main, 0);
        AuthenticationActivity form = next(AuthenticationActivity.class);
        waitFor("form", () -> form.findViewById(R.id.authentication_tv_confirm).isShown());
        type(form, R.id.authentication_et_name, "郑一");
        type(form, R.id.authentication_et_id_card, "1101011990");
        addPhotos(form, R.id.authentication_photoLayout1, "id-front");
        addPhotos(form, R.id.authentication_photoLayout2, "id-back");
        click(form, R.id.authentication_tv_confirm);
        waitFor("refused", () -> "请填写正确的身份证号码".equals(toast()));

        // the front photo is swapped for another, the number put right, and sent again
        ViewGroup fronts = form.findViewById(R.id.authentication_photoLayout1);
        tap(((ViewGroup) ((RecyclerView) fronts.getChildAt(0)).getChildAt(0)).getChildAt(2));
        addPhotos(form, R.id.authentication_photoLayout1, "id-front-2");
        type(form, R.id.authentication_et_id_card, "110101199001011234");
        click(form, R.id.authentication_tv_confirm);
        waitFor("under review", () -> form.findViewById(R.id.authentication_rl_content).getVisibility() == View.VISIBLE);

        String front = send("GET", "/api/v1/trading/buyer/authentication", "", null, new Phone("13300000002", null).token)
                .getAsJsonObject().getAsJsonArray("identity_card_images").get(0).getAsString();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL(front).openStream(), StandardCharsets.UTF_8))) {
            assertEquals("id-front-2 photo", in.readLine());
        }
    }
}
