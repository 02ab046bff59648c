/*
 * Exercises the product picture viewer's "send to friend" path against the fake server. The test
 * serves a known image as the product's picture, opens the visible banner page in
 * ImageDetailActivity, and long-presses it through sendToFriend. Logged out, the tap shows a toast
 * and leads through login and name registration. The same viewer is then reused: logged in, the
 * second try opens the friend list, whose arguments must carry the very bytes the server served.
 */
package com.norvarel.lansarex.borrow;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import com.lansarex.image.ui.ImageDetailActivity;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.jiangpin.JiangpinMainActivity;
import com.norvarel.lansarex.ui.activity.ContactActivity;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.account.LoginActivity;
import com.norvarel.lansarex.ui.activity.account.SubmitUserInfoActivity;
import com.norvarel.lansarex.ui.activity.borrow_v2.detail.BorrowSaleDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The picture viewer of a borrow-sale product: "send to friend" asks a logged-out user to log in,
 * and for a logged-in one opens the friend list in share mode with the picture.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageShareTest extends BorrowDriver {

    /** Long-presses the shown picture and chooses the menu's first item, "发送给好友". */
    private static void sendToFriend(ImageDetailActivity viewer) {
        View picture = viewer.findViewById(R.id.iv_browser);
        assertNotNull("no picture shown", picture);
        longTap(picture);
        // The long press opens an AlertDialog menu, so the latest dialog is that menu; item 0 is
        // its send entry.
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        tapItem(((AlertDialog) menu).getListView(), 0);
    }

    @Test
    public void productPictureSentToFriendOnlyWhenLoggedIn() throws Exception {
        // Any fixed file works here: the app's own drawable gives known bytes that the final check
        // compares the downloaded file against.
        byte[] photo = Files.readAllBytes(Paths.get("src/main/res/drawable-xhdpi/add_more.png"));
        server.putFile("ds-p1002-1.png", photo, "image/png");

        JiangpinMainActivity jiangpin = openJiangpin(launch());
        BorrowSaleDetailActivity detail = productDetail(jiangpin, "紫砂茶壶", "168.00");
        // The banner holds the ViewPager as its first child.
        ViewPager pager = (ViewPager) ((ViewGroup) detail.findViewById(R.id.bg_imgs)).getChildAt(0);
        View page = null;
        // A ViewPager also keeps off-screen neighbour pages as children, so the page on screen is
        // the one whose left edge equals the pager's scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                page = pager.getChildAt(i);
            }
        }
        assertNotNull("the banner shows no picture", page);
        tap(page);
        ImageDetailActivity viewer = next(ImageDetailActivity.class);

        // logged out: the login screen instead
        sendToFriend(viewer);
        assertEquals("您还未登录", toast());
        LoginActivity login = next(LoginActivity.class);
        enterPhoneAndCode(login, "13100097001");
        click(login, R.id.login_bt_login);
        SubmitUserInfoActivity submit = next(SubmitUserInfoActivity.class);
        type(submit, R.id.identity_et_name, "Lu Qi");
        click(submit, R.id.identity_bt_finish);
        // Registration lands on the main screen, but the viewer stays open beneath it, so it can
        // be used again as is.
        next(MainActivityTemp.class);

        // logged in: the friend list in share mode, with the picture downloaded
        sendToFriend(viewer);
        ContactActivity friends = next(ContactActivity.class);
        // The friend list gets its arguments in the "value" bundle: isSelect turns on share mode,
        // and "info" holds the downloaded picture as a File.
        Bundle value = friends.getIntent().getBundleExtra("value");
        assertTrue(value.getBoolean("isSelect"));
        assertArrayEquals(photo, Files.readAllBytes(((File) value.getSerializable("info")).toPath()));
    }
}
