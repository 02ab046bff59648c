package com.norvarel.lansarex.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.factory.FactoryWebViewActivity;
import com.norvarel.lansarex.ui.activity.transaction.ScanQRCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.HomeRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: scan a factory's share code from the home tab and open its page. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest extends HomeDriver {

    @Test
    public void factoryShareCodeOpensItsPage() throws Exception {
        factory("13600000094", "扫码家具", 1, "北京市", "北京市");
        MainActivityTemp main = loginFromMine("13600000003", "李四");
        click(main, R.id.rl_scan);
        ScanQRCodeActivity scan = next(ScanQRCodeActivity.class);
        // the camera's decoder hands over the text of the code
        scan.handleDecode(HomeRoutes.factoryShareLink(server, "13600000094"));
        final Intent[] opened = new Intent[1];
        waitFor("factory page", () -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(FactoryWebViewActivity.class.getName(), opened[0].getComponent().getClassName());
        String page = String.valueOf(opened[0].getExtras());
        assertTrue(page, page.contains("/h5/shop?shop_id="));
    }

    @Test
    public void unknownCodesAndPlainText() throws Exception {
        MainActivityTemp main = loginFromMine("13600000004", "王五");
        click(main, R.id.rl_scan);
        ScanQRCodeActivity scan = next(ScanQRCodeActivity.class);
        // plain text is shown as it is, and scanning goes on once it is closed
        scan.handleDecode("欢迎光临");
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertFalse(scan.isFinishing());
        shown.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // a share code of no factory is refused by the server
        scan.handleDecode("https://m.lansarex.com/factoryShare/zzzz");
        waitFor("decode refused", () -> "该工厂不存在".equals(toast()));
    }
}
