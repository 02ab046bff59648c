/*
 * Walks the profile screens under Robolectric. The first test fills the first-time profile form
 * with an album photo, which is cropped and uploaded, and a name, then swaps in a built-in avatar
 * from the edit screen. The second test edits the name, company name and address, and avatar, then
 * links and unlinks WeChat. The third takes a camera photo and then cancels a second capture, on
 * both the first form and the edit screen. firstProfileForm reaches the form,
 * photoThenCancelledCamera holds the camera steps, MediaRows takes the MediaStore insert that
 * names the camera's file, photo writes the picture handed back, and bytes measures what the
 * server serves.
 */
package com.norvarel.lansarex.account;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.ui.activity.ImgCutActivity;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.account.AccountRelevanceActivity;
import com.norvarel.lansarex.ui.activity.account.ChooseHeadImgActivity;
import com.norvarel.lansarex.ui.activity.account.EditPersonalInfoActivity;
import com.norvarel.lansarex.ui.activity.account.LoginActivity;
import com.norvarel.lansarex.ui.activity.account.SubmitUserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import cn.sharesdk.framework.ShareSDK;

import static com.norvarel.lansarex.account.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first-time profile (name, cropped photo), then editing it and the WeChat link. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppDriver {

    /**
     * Checks that the cropped file, not the raw album picture, is what the server ends up serving.
     */
    @Test
    public void firstProfileWithCroppedPhotoUploadsIt() throws Exception {
        // A never-seen number logs in, so the app shows the first profile form instead of
        // finishing the login.
        SubmitUserInfoActivity submit = firstProfileForm("13900000001");
        // the form offers only what it submits (name and avatar): no company or phone field
        assertFalse(submit.findViewById(R.id.identity_et_company_name).isShown());
        // isShown is false if the view or any ancestor is hidden, so either way the field is not
        // on screen.
        assertFalse(submit.findViewById(R.id.identity_et_phone).isShown());

        // avatar -> album: the gallery hands back a photo, which the crop screen cuts
        click(submit, R.id.identity_civ_headimg);
        // the sheet's words read dark on its white ground
        assertEquals(0xff323232, ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.choose_tv_cancel)).getCurrentTextColor());
        // its 取消 is a finger high (it was a 21dp word)
        fingerHigh(ShadowDialog.getLatestDialog().findViewById(R.id.choose_tv_cancel));
        // Choosing the album starts an activity for result, which startedForResult reads back as
        // the intent the app sent.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.choose_ll_photo));
        ShadowActivity.IntentForResult album = startedForResult(submit);
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        // The test answers as the gallery would: RESULT_OK with a file Uri for the JPEG written by
        // photo().
        shadowOf(submit).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        // Handling the gallery's reply starts a second activity for result, the crop screen.
        ShadowActivity.IntentForResult cut = startedForResult(submit);
        // The cropper is built from the app's own intent, so it cuts the file that was picked.
        ImgCutActivity cutter = Robolectric.buildActivity(ImgCutActivity.class, cut.intent).setup().get();
        click(cutter, R.id.id_action_clip);
        // Clipping completes asynchronously, so the test waits until the cutter is finishing
        // before it reads the result.
        waitFor("crop", cutter::isFinishing);
        // The result's path extra names the cropped file; its length is compared with the upload
        // below.
        String cropped = shadowOf(cutter).getResultIntent().getStringExtra("path");
        // Handing the crop result back starts the upload, which shows a dialog while it runs.
        shadowOf(submit).receiveResult(cut.intent, Activity.RESULT_OK, shadowOf(cutter).getResultIntent());
        // The upload counts as done once the latest dialog is no longer showing.
        waitFor("upload", () -> !ShadowDialog.getLatestDialog().isShowing());

        type(submit, R.id.identity_et_name, "Zhang San");
        click(submit, R.id.identity_bt_finish);
        MainActivityTemp main2 = next(MainActivityTemp.class);
        assertEquals("Zhang San", UserInfoManager.getUserInfo().username);
        String url = UserInfoManager.getUserInfo().portrait_url;
        // The photo is served by the test server, so bytes can fetch it over plain HTTP.
        assertTrue(url, url.startsWith(server.baseUrl()));
        // Only the sizes are compared: the byte count the server serves must equal the cropped
        // file's length.
        assertEquals(new File(cropped).length(), bytes(url));

        // a built-in avatar chosen later replaces the photo
        mineTab(main2);
        click(main2, R.id.fragment_mine_iv_edit);
        EditPersonalInfoActivity edit = next(EditPersonalInfoActivity.class);
        waitFor("profile", () -> edit.findViewById(R.id.mine_info_rl_headimg).isShown());
        settle(); // the profile's own reply lands before the new avatar is chosen
        click(edit, R.id.mine_info_rl_headimg);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.choose_ll_default));
        ShadowActivity.IntentForResult choose = startedForResult(edit);
        ChooseHeadImgActivity chooser = Robolectric.buildActivity(ChooseHeadImgActivity.class, choose.intent).setup().get();
        // (one other than the random one the first profile sent: choosing the same sends nothing)
        int avatar = UserInfoManager.getUserInfo().portrait_id == 3 ? 4 : 3;
        // Avatar ids start at 1 and list positions at 0, so avatar 3 is the row at position 2.
        tap(row(chooser.findViewById(R.id.choose_headimg_rv_list), avatar - 1).findViewById(R.id.item_headimg_civ_data));
        // The chooser's result code and intent are handed to the edit screen, as the system would
        // on its finishing.
        shadowOf(edit).receiveResult(choose.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // Both conditions must hold: a built-in avatar sets portrait_id and leaves portrait_url
        // empty, dropping the uploaded photo.
        waitFor("avatar " + avatar + ", no photo", () -> UserInfoManager.getUserInfo().portrait_id == avatar
                && UserInfoManager.getUserInfo().portrait_url.isEmpty());
    }

    @Test
    public void editNameAvatarAndWeChatLink() {
        MainActivityTemp main = loginFromMine("13900000002", "Li Si");
        mineTab(main);
        click(main, R.id.fragment_mine_iv_edit);
        // the edit icon is a finger high (it was 32dp)
        fingerHigh(minePage(main).getView().findViewById(R.id.fragment_mine_iv_edit));
        EditPersonalInfoActivity edit = next(EditPersonalInfoActivity.class);
        // Waiting for the login name makes sure the profile reply has landed before any row is
        // edited.
        waitFor("profile", () -> "Li Si".equals(text(edit, R.id.mine_info_tv_nickname)));
        // the rows a user taps to edit are a finger high (they were 37dp)
        fingerHigh(edit.findViewById(R.id.mine_info_rl_nickname));

        click(edit, R.id.mine_info_rl_nickname);
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        // Density turns dp into pixels: at a density of 2.0, 250dp is 500 pixels.
        float dp = edit.getResources().getDisplayMetrics().density;
        // the edit dialogs are wide enough to read what is typed
        assertTrue("name field too narrow", nameDialog.findViewById(R.id.dialog_etit_et_nickname).getWidth() >= 250 * dp);
        ((EditText) nameDialog.findViewById(R.id.dialog_etit_et_nickname)).setText("Li Sisi");
        // Confirming sends the new name; the wait ends when the cached user info has it.
        tap(nameDialog.findViewById(R.id.dialog_bt_confirm));
        waitFor("new name", () -> "Li Sisi".equals(UserInfoManager.getUserInfo().username));

        // rows still blank for a new user say what they hold
        StringBuilder captions = new StringBuilder();
        // The five captions are read in this order, each followed by one space.
        for (int id : new int[]{R.id.mine_info_tv_sign_caption, R.id.mine_info_tv_authentication_caption,
                R.id.mine_info_tv_company_name_caption, R.id.mine_info_tv_company_address_caption, R.id.tv_value_norvarel_caption}) {
            captions.append(readText(edit.findViewById(id))).append(' ');
        }
        // The expected string therefore ends with a space, from the append after the last caption.
        assertEquals("个性签名 实名认证 公司名称 公司地址 哼哈值 ", captions.toString());
        // A new user's value row reads 0.
        assertEquals("0", readText(edit.findViewById(R.id.tv_value_norvarel)));

        // company data, and the certification state
        assertEquals("未认证", readText(edit.findViewById(R.id.mine_info_tv_company_attestation)));
        // The company name and address follow the same steps: dialog width, typed text, confirm,
        // then wait for the row to show it.
        click(edit, R.id.mine_info_rl_company_name);
        Dialog companyDialog = ShadowDialog.getLatestDialog();
        assertTrue("company field too narrow", companyDialog.findViewById(R.id.dialog_etit_et_cpyname).getWidth() >= 250 * dp);
        ((EditText) companyDialog.findViewById(R.id.dialog_etit_et_cpyname)).setText("Li Furniture Co.");
        tap(companyDialog.findViewById(R.id.dialog_bt_confirm));
        waitFor("company name", () -> "Li Furniture Co.".equals(readText(edit.findViewById(R.id.mine_info_tv_company_name))));
        click(edit, R.id.mine_info_rl_company_address);
        Dialog addressDialog = ShadowDialog.getLatestDialog();
        assertTrue("address field too narrow", addressDialog.findViewById(R.id.dialog_etit_et_cpyaddress).getWidth() >= 250 * dp);
        ((EditText) addressDialog.findViewById(R.id.dialog_etit_et_cpyaddress)).setText("Foshan, Guangdong");
        tap(addressDialog.findViewById(R.id.dialog_bt_confirm));
        waitFor("company address", () -> "Foshan, Guangdong".equals(readText(edit.findViewById(R.id.mine_info_tv_company_address))));

        // a built-in avatar
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        click(edit, R.id.mine_info_rl_headimg);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.choose_ll_default));
        ShadowActivity.IntentForResult choose = startedForResult(edit);
        ChooseHeadImgActivity chooser = Robolectric.buildActivity(ChooseHeadImgActivity.class, choose.intent).setup().get();
        // The same list serves the check-mark test and the tap on a new avatar.
        RecyclerView list = chooser.findViewById(R.id.choose_headimg_rv_list);
        // the avatar in use carries the check mark
        ImageView mark = row(list, UserInfoManager.getUserInfo().portrait_id - 1).findViewById(R.id.item_headimg_iv_check_sign);
        // The mark must be both shown and drawn, on the row of the current portrait_id.
        assertTrue(mark.isShown() && mark.getDrawable() != null);
        // Position 2 holds avatar 3, the id awaited after the result is passed back.
        tap(list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_headimg_civ_data));
        shadowOf(edit).receiveResult(choose.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        waitFor("avatar 3", () -> UserInfoManager.getUserInfo().portrait_id == 3);

        // link WeChat, then remove the link
        ShareSDK.setWechatAccount("wx-lisi");
        // The WeChat account set just above is what the link binds.
        click(edit, R.id.mine_info_rl_account_relevance);
        AccountRelevanceActivity relevance = next(AccountRelevanceActivity.class);
        // the WeChat row is a finger high (it was 37dp)
        fingerHigh(relevance.findViewById(R.id.account_relevance_rl_wx));
        // The same row toggles: when unlinked it asks to link, when linked it asks to remove the
        // link, each behind a dialog to confirm.
        click(relevance, R.id.account_relevance_rl_wx);
        confirmDialog();
        waitFor("linked", UserInfoManager::isRelevanceWx);
        click(relevance, R.id.account_relevance_rl_wx);
        confirmDialog();
        waitFor("unlinked", () -> !UserInfoManager.isRelevanceWx());
        // The WeChat account is cleared so later tests start without one.
        ShareSDK.setWechatAccount(null);
    }

    @Test
    public void cameraCancelledAfterAPhotoCropsNothing() throws Exception {
        // MediaRows is registered under MediaStore's authority before any screen opens, so the
        // camera request's insert lands in it and records the file path.
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        SubmitUserInfoActivity submit = firstProfileForm("13900000003");
        // The same steps run first on the profile form and then on the edit screen.
        photoThenCancelledCamera(submit, R.id.identity_civ_headimg);
        type(submit, R.id.identity_et_name, "Wang Wu");
        click(submit, R.id.identity_bt_finish);
        MainActivityTemp main2 = next(MainActivityTemp.class);

        mineTab(main2);
        click(main2, R.id.fragment_mine_iv_edit);
        EditPersonalInfoActivity edit = next(EditPersonalInfoActivity.class);
        waitFor("profile", () -> edit.findViewById(R.id.mine_info_rl_headimg).isShown());
        // The profile's own reply is let through before the avatar is changed, as in the first
        // test.
        settle();
        photoThenCancelledCamera(edit, R.id.mine_info_rl_headimg);
    }

    /** A new user, allowed the gallery and the camera, logs in from the Mine tab: the first profile form. */
    private static SubmitUserInfoActivity firstProfileForm(String phone) {
        // Storage and camera permissions are granted first, so the sheet's gallery and camera
        // entries go straight to their requests.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MainActivityTemp main = launch();
        mineTab(main);
        click(main, R.id.fragment_mine_bt_login);
        LoginActivity login = next(LoginActivity.class);
        // The number and the code it receives are typed in before logging in.
        enterPhoneAndCode(login, phone);
        click(login, R.id.login_bt_login);
        // A new number leads to SubmitUserInfoActivity rather than back to the main screen.
        return next(SubmitUserInfoActivity.class);
    }

    /**
     * Avatar -> camera: a photo, which the crop screen cuts and the screen uploads; then the camera
     * again, cancelled: no crop screen opens (it opened on the earlier photo, which was then uploaded).
     */
    private static void photoThenCancelledCamera(Activity screen, int avatar) throws Exception {
        click(screen, avatar);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.choose_ll_camera));
        ShadowActivity.IntentForResult camera = startedForResult(screen);
        // The camera request must be ACTION_IMAGE_CAPTURE.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera app writes its photo where it was asked to
        Files.copy(photo().toPath(), new File(MediaRows.data).toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The camera's result carries no data; the app reads the file it named through the
        // MediaStore insert, which was just filled.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // A successful capture opens the crop screen on that file.
        ShadowActivity.IntentForResult cut = startedForResult(screen);
        ImgCutActivity cutter = Robolectric.buildActivity(ImgCutActivity.class, cut.intent).setup().get();
        click(cutter, R.id.id_action_clip);
        waitFor("crop", cutter::isFinishing);
        shadowOf(screen).receiveResult(cut.intent, Activity.RESULT_OK, shadowOf(cutter).getResultIntent());
        // The crop result starts an upload, awaited through its dialog as in the album test.
        waitFor("upload", () -> !ShadowDialog.getLatestDialog().isShowing());

        click(screen, avatar);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.choose_ll_camera));
        // The second capture is answered with RESULT_CANCELED and no data.
        shadowOf(screen).receiveResult(startedForResult(screen).intent, Activity.RESULT_CANCELED, null);
        // Nothing started after the cancel means no crop screen opened on the earlier photo.
        assertNull("crop screen opened", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // The cancel is reported by toast instead.
        assertEquals("取消拍照", toast());
    }

    /** The device's MediaStore, which takes the file a camera photo is to go to (as it does for this app's API 28). */
    public static class MediaRows extends ReadOnlyProvider {
        /**
         * Static, so the helper can read the path without the provider instance; each insert
         * overwrites it.
         */
        static String data;

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The DATA column names the file the camera is asked to write, and the helper copies
            // the photo there.
            data = values.getAsString(MediaStore.Images.Media.DATA);
            // A row Uri under the given one is returned so the insert reads as successful.
            return Uri.withAppendedPath(uri, "1");
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // No query is answered: this provider only records inserts.
            return null;
        }
    }

    /** A photo in the album. */
    private static File photo() throws Exception {
        // Each call rewrites album.jpg in the app's files dir: a 400×300 bitmap filled with one
        // colour, saved as JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "album.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static long bytes(String url) throws Exception {
        long n = 0;
        try (InputStream in = new URL(url).openStream()) {
            // Bytes are counted one read at a time until read returns -1 at the end of the stream.
            while (in.read() >= 0) {
                n++;
            }
        }
        return n;
    }
}
