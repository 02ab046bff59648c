package com.norvarel.lansarex.shop;

import android.support.v7.widget.RecyclerView;

import com.netease.nim.uikit.business.session.module.list.MsgAdapter;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.aftersale.AfterDriver;
import com.norvarel.lansarex.aftersale.ReviewTest;
import com.norvarel.lansarex.ui.activity.CodePriviewActivity;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.deal.product.ProductDetailActivity;
import com.norvarel.lansarex.ui.activity.factory.FactoryWebViewActivity;
import com.norvarel.lansarex.ui.activity.issue.IssueFactoryProActivity;
import com.norvarel.lansarex.ui.activity.recommend.RecommendImageDetailActivity;
import com.norvarel.lansarex.yxim.session.activity.HhjP2PMessageActivity;
import com.norvarel.lansarex.yxim.session.extension.ProductInfoAttachment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cn.sharesdk.framework.ShareSDK;
import server.HomeRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A trading product's page: images, specs, reviews, its QR poster and its shop; recommendations with their reviews, share, contact the seller. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest extends ShopDriver {

    @After
    public void noWeChat() {
        ShareSDK.setWechatAccount(null);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // words as tall as drawn: the rows and words a finger high
    public void visitorViewsProductReviewsQrAndShop() throws Exception {
        MainActivityTemp main = openShop("13700000021", "Li Si", "李氏沙发");
        FactoryWebViewActivity page = myShopPage(main);
        String shopUrl = url(page).split("&")[0];
        publishProduct(page, "功能沙发", "LS-09", "2680.5");
        publishProduct(page, "布艺沙发", "LS-10", "1880");
        // and a third one, out of stock
        tapLink(page, html(page), "add_product");
        IssueFactoryProActivity noStock = next(IssueFactoryProActivity.class);
        waitFor("product rule", () -> noStock.findViewById(R.id.issue_product_bt_confirm).isShown());
        ShopProductTest.fillProduct(noStock, "沙发床", "LS-11", "1560");
        // its photos are pictures 80 wide and 60 high
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "jpg", new File(noStock.getFilesDir(), "LS-11-a.jpg"));
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "jpg", new File(noStock.getFilesDir(), "LS-11-b.jpg"));
        click(noStock, R.id.rl_less);
        ShopProductTest.confirm(noStock);
        waitFor("published", () -> noStock.isFinishing());
        publishProduct(page, "转角沙发", "LS-12", "3280"); // a fourth: the page is long enough for each tab's part to come up under the title row
        logOut(main);

        // another buyer bought the second sofa three times, received it and reviewed it each time
        Phone seller = new Phone("13700000021", null);
        Phone earlier = new Phone("13700000023", "Qin Wu");
        for (int i = 0; i < 3; i++) {
            String number = AfterDriver.shipped(earlier, seller, 2, 1, "1880.00");
            AfterDriver.receive(earlier, number);
            earlier.json("/api/v1/comments/buyer_create_comment", ReviewTest.review(number, 2, 5, "做工不错"));
        }

        // a buyer (real-name certified, so that the seller may be contacted) opens the product's shared link
        certifiedBuyer("13700000022", "Wu Liu");
        loginFromMine("13700000022", null);
        openLink("lansarex://product?product_id=1&factory_id=" + shopUrl.substring(shopUrl.indexOf("=") + 1));
        ProductDetailActivity product = next(ProductDetailActivity.class);
        waitFor("product", () -> "2680.50".equals(text(product, R.id.tv_price)));
        assertEquals("成交有现货 库存1", text(product, R.id.tv_self));
        assertEquals("沙发->真皮沙发", text(product, R.id.tv_type));
        assertEquals("真皮", text(product, R.id.tv_pro_keyword));
        // the price and the specs read with their captions
        assertTrue(shows((android.view.View) product.findViewById(R.id.tv_price).getParent(), "¥"));
        assertTrue(shows((android.view.View) product.findViewById(R.id.tv_pro_keyword).getParent(), "关键词："));
        assertEquals("李氏沙发", text(product, R.id.tv_fname));
        assertEquals("人气0 产品4", text(product, R.id.tv_popular));
        assertEquals(2, ((RecyclerView) product.findViewById(R.id.imgListview)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) product.findViewById(R.id.contactListview)).getAdapter().getItemCount());
        // no empty picture band (the other product pages' banner) stands between the contact and the picture details
        assertTrue(!product.findViewById(R.id.bg_imgs).isShown());
        // the title row (shown once the page scrolls) holds only tabs that work: the n-th one shown selects the page's n-th tab and shows its part
        android.support.v4.widget.NestedScrollView scroll = product.findViewById(R.id.nestedScrollView);
        assertTrue(!product.findViewById(R.id.llTitle).isShown()); // not at the top, where it stood over the page's own tabs
        int[] top = new int[2], shownTop = new int[2];
        scroll.getLocationOnScreen(top);
        scroll.scrollTo(0, 400);
        settle();
        scroll.getLocationOnScreen(shownTop);
        assertEquals("the page moves as the title row shows", top[1], shownTop[1]); // it stands over the page
        android.view.ViewGroup titleRow = product.findViewById(R.id.llTitle);
        java.util.List<android.view.View> shownTabs = new java.util.ArrayList<>();
        for (int id : new int[] {R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4}) {
            if (titleRow.findViewById(id).isShown()) {
                shownTabs.add(titleRow.findViewById(id));
            }
        }
        int[] parts = {R.id.rl_info, R.id.imgListview, R.id.rlListview};
        for (int i = shownTabs.size() - 1; i >= 0; i--) {
            fingerHigh(shownTabs.get(i));
            String label = readText(shownTabs.get(i));
            tap(shownTabs.get(i));
            int n = i;
            // the host draws no frames: the page scrolls as each frame would move it
            waitFor(label + "'s part", () -> {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                scroll.computeScroll();
                android.graphics.Rect seen = new android.graphics.Rect();
                int[] at = new int[2];
                if (n < parts.length) {
                    product.findViewById(parts[n]).getLocationOnScreen(at);
                }
                // its part shows from its top
                return ((android.support.design.widget.TabLayout) product.findViewById(R.id.tab)).getSelectedTabPosition() == n
                        && n < parts.length && product.findViewById(parts[n]).getGlobalVisibleRect(seen) && seen.top == at[1];
            });
        }

        // all reviews
        click(product, R.id.btn_all);
        waitFor("reviews", () -> shows(product, "当前产品没有评价"));
        // they cover the page: an opaque panel, and a finger put on the buy bar's 立即购买 under it lands on the panel
        android.view.View panel = product.getSupportFragmentManager().findFragmentById(R.id.rl_fragment).getView();
        assertTrue(panel.getBackground() != null && panel.getBackground().getOpacity() == android.graphics.PixelFormat.OPAQUE);
        int[] at = new int[2];
        product.findViewById(R.id.tv_buynow).getLocationInWindow(at);
        long now = android.os.SystemClock.uptimeMillis();
        panel.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0));
        panel.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10, 0));
        settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        product.onBackPressed();

        // the QR poster and the shop
        // 二维码 is a 48dp row (it was a 37dp line)
        fingerHigh(product.findViewById(R.id.ll_code));
        click(product, R.id.ll_code);
        CodePriviewActivity poster = next(CodePriviewActivity.class);
        // its picture is the product's QR code (not the placeholder), large enough to read: it scans to the product's share link, which the scan screen opens
        android.widget.ImageView code = poster.findViewById(R.id.iv_qrcode);
        waitFor("QR code picture", () -> code.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && shadowOf(code.getDrawable()).getCreatedFromResId() != R.drawable.picture_null_icon);
        assertTrue(code.isShown() && code.getWidth() >= 160 * code.getResources().getDisplayMetrics().density);
        assertEquals(HomeRoutes.productShareLink(server, "功能沙发"), scanned(code));
        click(product, R.id.tv_shop);
        FactoryWebViewActivity shop = next(FactoryWebViewActivity.class);
        assertTrue(url(shop).startsWith(shopUrl + "&"));
        assertTrue(html(shop).contains("功能沙发 ¥2680.50"));

        // the banner's images open full screen
        tap(firstClickable(product.findViewById(R.id.bgImgs)));
        next(RecommendImageDetailActivity.class);

        // share to WeChat from the overflow menu
        ShareSDK.setWechatAccount("wu-liu");
        click(product, R.id.tv_point);
        android.view.View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // its rows (分享, 消息, 首页, 意见反馈) are each 48dp high
        settle();
        for (int row : new int[] {R.id.popup_share, R.id.popup_ll_news, R.id.popup_ll_home, R.id.popup_ll_feedback}) {
            assertEquals(48 * product.getResources().getDisplayMetrics().density, menu.findViewById(row).getHeight(), 0.5);
        }
        tap(menu.findViewById(R.id.popup_share));
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信好友");
        assertEquals("分享成功", toast());

        // contact the seller: the chat opens with the product's card
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION);
        tap(row(product.findViewById(R.id.contactListview), 0).findViewById(R.id.btn_contact));
        HhjP2PMessageActivity chat = next(HhjP2PMessageActivity.class);
        RecyclerView messages = chat.findViewById(R.id.messageListView);
        waitFor("card sent", () -> messages.getAdapter() != null && messages.getAdapter().getItemCount() == 2);
        assertTrue(((MsgAdapter) messages.getAdapter()).getItem(1).getAttachment() instanceof ProductInfoAttachment);
        chat.finish();

        // the shop's other sofas are recommended, the newest first; the one in stock opens its own page
        RecyclerView recommends = product.findViewById(R.id.rlListview);
        waitFor("recommends", () -> rowCount(recommends) > 2 && row(recommends, 2) != null);
        assertEquals("布艺沙发", rowText(recommends, 2, R.id.tv_name));
        // the pieces the earlier buyer bought count as sold
        assertEquals("已售3件", rowText(recommends, 2, R.id.tv_xq));
        tap(row(recommends, 2).findViewById(R.id.ll_content));
        ProductDetailActivity other = next(ProductDetailActivity.class);
        waitFor("recommended product", () -> "1880.00".equals(text(other, R.id.tv_price)));
        // its review shows on its page
        waitFor("review", () -> "做工不错".equals(text(other, R.id.tv_content)));
        assertEquals("Qin Wu", text(other, R.id.tv_nick));
        assertEquals("采购1件产品", text(other, R.id.tv_shopcount));
        // the count is of all its reviews, as 全部评价 lists them
        assertEquals("产品评价（3）", text(other, R.id.tv_ctitle));

        // the out-of-stock one offers contact only: its price stands apart from the count of those interested
        openLink("lansarex://product?product_id=3&factory_id=" + shopUrl.substring(shopUrl.indexOf("=") + 1));
        ProductDetailActivity third = next(ProductDetailActivity.class);
        waitFor("contact bar", () -> third.findViewById(R.id.rl_contact).isShown());
        assertEquals("1560.00", text(third, R.id.tv_bmprice));
        assertTrue(third.findViewById(R.id.tb_bmin).getLeft() > third.findViewById(R.id.tv_bmprice).getRight());
        // its picture details show at the pictures' height (the screen's width x 60 / 80), across the row
        RecyclerView details = third.findViewById(R.id.imgListview);
        int height = third.getResources().getDisplayMetrics().widthPixels * 60 / 80;
        waitFor("picture details", () -> row(details, 1) != null && row(details, 0).findViewById(R.id.iv).getHeight() == height
                && row(details, 1).findViewById(R.id.iv).getHeight() == height);
        assertEquals("the picture is cut at the sides", third.getResources().getDisplayMetrics().widthPixels, row(details, 0).findViewById(R.id.iv).getWidth());
    }
}
