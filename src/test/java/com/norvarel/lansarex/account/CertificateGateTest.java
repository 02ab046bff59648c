/*
 * Drives the app under Robolectric to check that CertificateChecker.checkCertificatePermission
 * refuses a user who may not go on and sends them to the right next screen. A logged-out user is
 * refused and lands on the login screen. A logged-in but uncertified user is refused with a
 * dialog, and confirming it opens the certification screen. The second test logs the same number
 * in twice, so that the second login fetches the gate's settings, and waits until they are cached
 * before it asks the gate. It then waits for the certification rows, and each row's icon, to fill
 * from the server.
 */
package com.norvarel.lansarex.account;

import android.app.Dialog;
import android.text.TextUtils;
import android.widget.ImageView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.account.LoginActivity;
import com.norvarel.lansarex.ui.activity.authentication.IdCertificateActivity;
import com.norvarel.lansarex.utils.api.CertificateChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.norvarel.lansarex.account.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The certificate gate in front of quoting, contacting sellers, calling, chatting and
 * publishing promotions (they all ask CertificateChecker first).
 */
@RunWith(RobolectricTestRunner.class)
public class CertificateGateTest extends AppDriver {

    @Test
    public void loggedOutGateOpensLogin() {
        MainActivityTemp main = launch();
        // With no session the check returns false, and the next started screen must be
        // LoginActivity.
        assertFalse(CertificateChecker.checkCertificatePermission(main));
        next(LoginActivity.class);
    }

    @Test
    public void uncertifiedUserIsSentToCertification() {
        MainActivityTemp first = loginFromMine("13200000001", "Zheng Yi");
        // an existing account logging in again fetches the gate's settings
        logOut(first);
        // The second login reuses the number from the first, with a null name.
        MainActivityTemp main = loginFromMine("13200000001", null);
        // The gate is asked only once certificate info is non-empty; asking earlier would run the
        // check without its settings.
        waitFor("gate settings", () -> !TextUtils.isEmpty(UserInfoManager.getCertificateInfo(main)));

        assertFalse(CertificateChecker.checkCertificatePermission(main));
        // The refused check leaves its dialog as the latest one, and the content view holds the
        // uncertified message.
        Dialog gate = ShadowDialog.getLatestDialog();
        assertEquals("您当前还未认证身份,需要认证身份后,才能使用该功能",
                readText(gate.findViewById(R.id.dialog_retry_tv_content)));
        // Confirming that dialog is what starts IdCertificateActivity.
        confirmDialog();
        IdCertificateActivity certificates = next(IdCertificateActivity.class);
        waitFor("certification rows", () -> "提交工厂资料,认证工厂身份".equals(
                text(certificates, R.id.tv_factory_describe)));
        // each row's icon is the server's picture, not the empty placeholder
        int placeholder = certificates.getResources().getDrawable(R.drawable.picture_null_icon).getIntrinsicWidth();
        for (int id : new int[]{R.id.iv_factory_header, R.id.iv_openstore_header}) {
            ImageView icon = certificates.findViewById(id);
            // Each icon is polled on its own, and may load later than the row text awaited above.
            waitFor("row icon", () -> icon.getDrawable() != null && icon.getDrawable().getIntrinsicWidth() != placeholder);
        }
    }
}
