/*
 * Runs one shop-page flow as three users in turn, each logged out before the next logs in. The
 * owner opens a shop, publishes a product and shares the page through the bridge's onload call. A
 * visitor then opens the shared link, dials, views the product and starts a chat. Finally the
 * owner logs back in and finds the visit counted and listed. All page checks read the HTML fetched
 * again with the web view's headers, since Robolectric's WebView renders and runs nothing.
 */
package com.norvarel.lansarex.shop;

import android.content.Intent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.deal.product.ProductDetailActivity;
import com.norvarel.lansarex.ui.activity.factory.FactoryWebViewActivity;
import com.norvarel.lansarex.yxim.session.activity.HhjP2PMessageActivity;
import com.norvarel.lansarex.yxim.session.extension.FactoryAttachment;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.sharesdk.framework.ShareSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A factory's shop page (H5) and its bridge: share, call, products, chat, who viewed me. */
@RunWith(RobolectricTestRunner.class)
public class ShopPageTest extends ShopDriver {

    /**
     * Clears the WeChat account set mid-test, so later tests start with no account.
     */
    @After
    public void noWeChat() {
        ShareSDK.setWechatAccount(null);
    }

    @Test
    public void ownerSharesVisitorCallsAndOpensProductOwnerSeesVisitor() throws Exception {
        MainActivityTemp main = openShop("13700000011", "Sun Er", "孙氏家具");
        FactoryWebViewActivity page = myShopPage(main);
        // Keeps the URL only up to its first '&', so the link handed to the visitor carries just
        // the page path and first query parameter.
        String shopUrl = url(page).split("&")[0];
        publishProduct(page, "实木餐桌", "SM-02", "1280");

        // the page hands its share card to the app: the share icon shows and shares to WeChat
        String html = html(page);
        // A new shop starts with no viewers; the same text reads 1 at the end, after exactly one
        // visitor.
        assertTrue(html, html.contains("谁看过我(0)"));
        assertFalse(hasLink(html, "chat"));
        // Only the onload bridge call hands the share card to the app, and the share icon waits
        // for it.
        load(page, html);
        View share = page.findViewById(R.id.factory_noStatus_webview_iv_share);
        waitFor("share icon", () -> share.getVisibility() == View.VISIBLE);
        ShareSDK.setWechatAccount("sun-er");
        tap(share);
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信好友");
        assertEquals("分享成功", toast());
        logOut(main);

        // a visitor opens the shared shop link: no edit links, a call link and the products
        MainActivityTemp visitorMain = loginFromMine("13700000012", "Zhou San");
        openLink("lansarex://factory?url=" + shopUrl + "&is_vip=1");
        FactoryWebViewActivity visit = next(FactoryWebViewActivity.class);
        String visitorHtml = html(visit);
        assertTrue(visitorHtml.contains("孙氏家具"));
        assertFalse(hasLink(visitorHtml, "add_product"));
        assertTrue(hasLink(visitorHtml, "chat"));
        WebView web = visit.findViewById(R.id.factory_webview_show);
        java.util.regex.Matcher tel = java.util.regex.Pattern.compile("href=\"(tel:[^\"]*)\"").matcher(visitorHtml);
        assertTrue(tel.find());
        // Robolectric's WebView follows no links, so the tel: href goes straight to the page's
        // WebViewClient, which must start the dial screen itself.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, tel.group(1));
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        // The number dialled is the owner's mobile given to openShop above.
        assertEquals("tel:13700000011", dial.getDataString());
        tapLink(visit, visitorHtml, "product_1");
        ProductDetailActivity product = next(ProductDetailActivity.class);
        waitFor("product", () -> "1280.00".equals(text(product, R.id.tv_price)));
        // 在线咨询: the enquiry topic is added and the chat opens with the shop's card
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION);
        tapLink(visit, visitorHtml, "chat");
        HhjP2PMessageActivity chat = next(HhjP2PMessageActivity.class);
        RecyclerView messages = chat.findViewById(R.id.messageListView);
        // Two messages are expected: the enquiry topic first, then the shop's card.
        waitFor("card sent", () -> messages.getAdapter() != null && messages.getAdapter().getItemCount() == 2);
        assertEquals("询价", ((MsgAdapter) messages.getAdapter()).getItem(0).getContent());
        assertTrue(((MsgAdapter) messages.getAdapter()).getItem(1).getAttachment() instanceof FactoryAttachment);
        chat.finish();
        logOut(visitorMain);

        // the owner sees who viewed the shop
        main = loginFromMine("13700000011", null);
        // myShopPage waits a second first, because the shop button ignores a second tap within a
        // second.
        page = myShopPage(main);
        html = html(page);
        assertTrue(html, html.contains("谁看过我(1)"));
        tapLink(page, html, "who_watch_me");
        FactoryWebViewActivity visitors = next(FactoryWebViewActivity.class);
        // The viewer list is a separate H5 page, so its HTML is fetched on its own.
        assertTrue(html(visitors).contains("Zhou San"));
    }
}
