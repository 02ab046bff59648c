package com.norvarel.lansarex.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.borrow_v2.detail.BorrowSaleDetailActivity;
import com.norvarel.lansarex.ui.activity.deal.product.ProductDetailActivity;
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

/** Scan a factory's, a product's or a borrow-sale product's share code from the home or Mine tab and open its page. */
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
        // a code of a site under another domain (lansarex.net, not lansarex.com) opens outside the app
        scan.handleDecode("https://www.lansarex.net/about");
        Intent outside = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
    }

    @Test
    public void productAndBorrowSaleCodes() throws Exception {
        Factory f = factory("13600000095", "扫码沙发", 1, "北京市", "北京市");
        product(f, "扫码真皮沙发", 2680, 101, 1, "真皮");
        MainActivityTemp main = loginFromMine("13600000005", "赵六");
        click(main, R.id.rl_scan);
        // a product's share code: the server decodes its number and the product's page opens
        next(ScanQRCodeActivity.class).handleDecode(HomeRoutes.productShareLink(server, "扫码真皮沙发"));
        ProductDetailActivity product = next(ProductDetailActivity.class);
        waitFor("the product", () -> "2680.00".equals(text(product, R.id.tv_price)));
        // from the Mine tab's scanner: a borrow-sale product's share code (v2) opens its detail in the warehouse region it names
        mineTab(main);
        click(main, R.id.fragment_mine_item_qr);
        next(ScanQRCodeActivity.class).handleDecode("https://m.lansarex.com/share/v2/ds/product/p1002?region_id=wr-east");
        BorrowSaleDetailActivity detail = next(BorrowSaleDetailActivity.class);
        waitFor("the borrow-sale product", () -> shows(detail.getWindow().getDecorView(), "紫砂茶壶"));
    }
}
