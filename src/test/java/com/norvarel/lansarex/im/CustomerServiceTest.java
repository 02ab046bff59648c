/*
 * Drives the customer-service popup of a borrow-sale product detail, reached through the
 * BorrowDriver helpers, and the start of the app from a notification intent. The first test checks
 * that both popup rows are large enough to tap, that the online row shows a toast and closes the
 * popup, and that the phone row starts a dial intent. The second starts the splash screen with the
 * notification's extra, checks that the extra has been removed, and waits for the splash to start
 * the next screen. Robolectric's application shadow keeps the latest popup and the queue of
 * started intents, so each one is read right after the tap that produced it.
 */
package com.norvarel.lansarex.im;

import android.content.Intent;
import android.widget.PopupWindow;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.borrow.BorrowDriver;
import com.norvarel.lansarex.jiangpin.JiangpinMainActivity;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.SplashActivity;
import com.norvarel.lansarex.ui.activity.borrow_v2.detail.BorrowSaleDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Customer service from a borrow-sale product: online chat (Qiyu, which can't be had here,
 * answers unavailable) and the service phone; a Qiyu notification opening the app.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest extends BorrowDriver {

    @Test
    public void onlineServiceUnavailableAndPhoneDialled() {
        JiangpinMainActivity jiangpin = openJiangpin(launch());
        BorrowSaleDetailActivity detail = productDetail(jiangpin, "紫砂茶壶", "168.00");

        click(detail, R.id.tv_customer_service);
        // The latest popup window is the one shown by this click, so it must be read before
        // anything else opens a popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // each option is a row a finger can hit (48dp high)
        settle();
        // Density turns 48dp into pixels: at a density of 2.0 each row must be at least 96 px
        // high.
        float density = detail.getResources().getDisplayMetrics().density;
        assertTrue(popup.getContentView().findViewById(R.id.ll_online).getHeight() >= 48 * density
                && popup.getContentView().findViewById(R.id.ll_phone).getHeight() >= 48 * density);
        tap(popup.getContentView().findViewById(R.id.ll_online));
        assertEquals("客服暂时无法接入，请稍后再试", toast());
        // The online row dismisses its popup, so the phone row needs a second click and a new
        // popup.
        assertFalse(popup.isShowing());

        click(detail, R.id.tv_customer_service);
        PopupWindow again = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(again.getContentView().findViewById(R.id.ll_phone));
        // getNextStartedActivity takes the intent off the queue, so the dial intent must be the
        // first activity started after the tap.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The whole Uri string is compared, so the data must be the bare number with no scheme in
        // front.
        assertEquals("400-000-0000", dial.getData().toString());
    }

    @Test
    public void qiyuNotificationOpensTheApp() {
        // ACTION_MAIN aimed at SplashActivity by class name, with the notification key present
        // even though its value is empty, is how this launch is marked as coming from the
        // notification.
        Intent notification = new Intent(Intent.ACTION_MAIN)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName())
                .putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN", "");
        // setup() runs create, start and resume, so the screen has already handled its intent
        // before the assertion.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, notification).setup().get();
        // handled once: the notification's extra is gone from the screen's intent
        assertFalse(splash.getIntent().hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN"));
        // Each poll moves the main looper's clock forward 500 ms, so the splash delay passes in
        // simulated time; peek leaves the intent on the queue for next() to take.
        waitFor("splash delay", () -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        next(MainActivityTemp.class);
    }
}
