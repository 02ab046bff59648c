package com.norvarel.lansarex.shop;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.text.Html;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.account.AppDriver;
import com.norvarel.lansarex.helper.javascript.FactoryJsInterface;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.RechargeSuccessActivity;
import com.norvarel.lansarex.ui.activity.authentication.AuthenticatingActivity;
import com.norvarel.lansarex.ui.activity.authentication.FactoryAuthStep1Activity;
import com.norvarel.lansarex.ui.activity.authentication.FactoryAuthStep2Activity;
import com.norvarel.lansarex.ui.activity.authentication.FactoryAuthStep3Activity;
import com.norvarel.lansarex.ui.activity.factory.FactoryWebViewActivity;
import com.norvarel.lansarex.ui.activity.issue.IssueFactoryProActivity;
import com.norvarel.lansarex.ui.activity.wallet.FactoryRechargeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the shop jobs: opens a shop the way a user does (shop VIP paid, the three entry steps,
 * the platform's review) and reads the H5 pages the web view shows, tapping their links by
 * running the bridge calls they hold (Robolectric's WebView runs no JavaScript).
 */
public abstract class ShopDriver extends AppDriver {

    /** Logs in a new user and opens a certified shop for it; returns the main screen of the app started again. */
    protected static MainActivityTemp openShop(String mobile, String name, String shopName) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MainActivityTemp main = loginFromMine(mobile, name);
        mineTab(main);
        click(main, R.id.fragment_mine_bt_shop);
        FactoryWebViewActivity vip = next(FactoryWebViewActivity.class);
        bridge(vip).pay_for_vip();
        FactoryRechargeActivity recharge = next(FactoryRechargeActivity.class);
        waitFor("VIP price", () -> recharge.findViewById(R.id.mine_recharge_bt_recharge).isEnabled());
        try {
            payForReal(recharge.findViewById(R.id.mine_recharge_bt_recharge));
            RechargeSuccessActivity success = next(RechargeSuccessActivity.class);
            click(success, R.id.recharge_success_bt_finish);
        } finally {
            PayTask.setPaid(false);
        }
        confirmDialog();
        FactoryAuthStep1Activity step1 = next(FactoryAuthStep1Activity.class);
        waitFor("entry rule", () -> step1.findViewById(R.id.authentication_tv_next).isShown());
        fillFactoryBasics(step1, shopName, name, mobile);
        click(step1, R.id.authentication_tv_next);
        FactoryAuthStep2Activity step2 = next(FactoryAuthStep2Activity.class);
        addPhotos(step2, R.id.authentication_f_logo, "logo");
        addPhotos(step2, R.id.authentication_f_image, "front");
        addPhotos(step2, R.id.authentication_f_product_image, "sofa");
        click(step2, R.id.authentication_tv_next);
        FactoryAuthStep3Activity step3 = next(FactoryAuthStep3Activity.class);
        addPhotos(step3, R.id.authentication_f_business_card, "licence");
        addPhotos(step3, R.id.authentication_f_id_card, "id-front", "id-back");
        click(step3, R.id.authentication_tv_next);
        next(AuthenticatingActivity.class).finish();
        server.approve(mobile);
        // the profile with the certified shop is read when the app starts again
        main.finish();
        return launch();
    }

    /** From the own shop page's "add product" link: publishes a product (name, model and price filled in). */
    protected static void publishProduct(FactoryWebViewActivity page, String name, String model, String price) throws Exception {
        tapLink(page, html(page), "add_product");
        IssueFactoryProActivity form = next(IssueFactoryProActivity.class);
        waitFor("product rule", () -> form.findViewById(R.id.issue_product_bt_confirm).isShown());
        ShopProductTest.fillProduct(form, name, model, price);
        ShopProductTest.confirm(form);
        waitFor("published", () -> "发布成功".equals(toast()) && form.isFinishing());
    }

    /** Mine -> settings -> log out, closing the main screen. */
    protected static void logOut(MainActivityTemp main) {
        AppDriver.logOut(main);
        main.finish();
    }

    /** Opens a link (a shared card, a QR code) with the app, as Android starts it: the launcher screen with the link. */
    protected static void openLink(String link) {
        android.content.Intent view = new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(link))
                .setClassName(RuntimeEnvironment.getApplication(), com.norvarel.lansarex.ui.activity.SplashActivity.class.getName());
        Robolectric.buildActivity(com.norvarel.lansarex.ui.activity.SplashActivity.class, view).setup();
        waitFor("the link opened", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
    }

    /** Mine -> shop button: the own shop's page (the Mine tab reloads the profile first). */
    protected static FactoryWebViewActivity myShopPage(MainActivityTemp main) throws InterruptedException {
        Thread.sleep(1000); // the shop button ignores a second tap within a second
        mineTab(main);
        click(main, R.id.fragment_mine_bt_shop);
        FactoryWebViewActivity page = next(FactoryWebViewActivity.class);
        assertTrue(url(page), url(page).startsWith(server.baseUrl() + "/h5/shop?"));
        return page;
    }

    protected static FactoryJsInterface bridge(FactoryWebViewActivity page) {
        WebView web = page.findViewById(R.id.factory_webview_show);
        FactoryJsInterface bridge = (FactoryJsInterface) shadowOf(web).getJavascriptInterface("lansarex");
        assertNotNull(bridge);
        return bridge;
    }

    protected static String url(FactoryWebViewActivity page) {
        WebView web = page.findViewById(R.id.factory_webview_show);
        return shadowOf(web).getLastLoadedUrl();
    }

    /** The page the web view loaded, fetched with the headers it sent. */
    protected static String html(FactoryWebViewActivity page) throws IOException {
        WebView web = page.findViewById(R.id.factory_webview_show);
        HttpURLConnection c = (HttpURLConnection) new URL(url(page)).openConnection();
        Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                c.setRequestProperty(h.getKey(), h.getValue());
            }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** Taps the page's element with this id: runs the bridge call of its onclick. */
    protected static void tapLink(FactoryWebViewActivity page, String html, String id) throws Exception {
        Matcher m = Pattern.compile("id=\"" + Pattern.quote(id) + "\"[^>]*onclick=\"([^\"]*)\"").matcher(html);
        assertTrue("the page has no link " + id, m.find());
        runBridgeCall(page, m.group(1));
    }

    /** Runs the page's onload bridge call. */
    protected static void load(FactoryWebViewActivity page, String html) throws Exception {
        Matcher m = Pattern.compile("<body onload=\"([^\"]*)\"").matcher(html);
        assertTrue("the page has no onload", m.find());
        runBridgeCall(page, m.group(1));
    }

    protected static boolean hasLink(String html, String id) {
        return html.contains("id=\"" + id + "\"");
    }

    /** Runs "lansarex.name('a', 'b'); ..." on the page's bridge, as the page's JavaScript would. */
    private static void runBridgeCall(FactoryWebViewActivity page, String onclick) throws Exception {
        String js = Html.fromHtml(onclick.replace("\n", "&#10;"), Html.FROM_HTML_MODE_LEGACY).toString();
        Matcher call = Pattern.compile("lansarex\\.(\\w+)\\(").matcher(js);
        assertTrue(js, call.find());
        List<String> args = new ArrayList<>();
        int i = call.end();
        while (js.charAt(i) != ')') {
            if (js.charAt(i) == '\'') {
                StringBuilder sb = new StringBuilder();
                for (i++; js.charAt(i) != '\''; i++) {
                    char ch = js.charAt(i);
                    if (ch == '\\') {
                        ch = js.charAt(++i);
                        sb.append(ch == 'n' ? '\n' : ch);
                    } else {
                        sb.append(ch);
                    }
                }
                args.add(sb.toString());
            }
            i++;
        }
        FactoryJsInterface bridge = bridge(page);
        for (Method method : FactoryJsInterface.class.getMethods()) {
            if (method.getName().equals(call.group(1)) && method.getParameterCount() == args.size()) {
                Object[] values = new Object[args.size()];
                for (int k = 0; k < values.length; k++) {
                    Class<?> t = method.getParameterTypes()[k];
                    String v = args.get(k);
                    values[k] = t == int.class ? (Object) Integer.parseInt(v) : t == long.class ? (Object) Long.parseLong(v)
                            : t == boolean.class ? (Object) Boolean.parseBoolean(v) : v;
                }
                method.invoke(bridge, values);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("the bridge has no " + call.group(1) + " with " + args.size() + " arguments");
    }

    /** Taps the row of a list (ListView, GridView) that shows this text. */
    protected static void tapRow(Activity screen, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        for (android.view.View v : viewsShowing(screen.getWindow().getDecorView(), text)) {
            android.view.View row = v;
            while (row.getParent() instanceof android.view.View && !(row.getParent() instanceof android.widget.AdapterView)) {
                row = (android.view.View) row.getParent();
            }
            if (row.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                tapItem((android.widget.AbsListView) list, position);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no list row shows " + text);
    }

    /** The first view under this one (itself included) that reacts to a tap; null when none does. */
    protected static android.view.View firstClickable(android.view.View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = firstClickable(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A copy of the intent as it arrives on a device: its extras written to a parcel and read back. */
    protected static android.content.Intent parceled(android.content.Intent intent) {
        if (intent == null) {
            return null;
        }
        android.os.Parcel parcel = android.os.Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return android.content.Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

}
