package com.norvarel.lansarex.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lzy.okgo.OkGo;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.LocationHelper;
import com.norvarel.lansarex.module.notice.NoticeBean;
import com.norvarel.lansarex.module.notice.NoticeManager;
import com.norvarel.lansarex.ui.activity.AddDeliveryAddressActivity;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.ProStyleChooseActivity;
import com.norvarel.lansarex.ui.activity.SettingActivity;
import com.norvarel.lansarex.ui.activity.SplashActivity;
import com.norvarel.lansarex.ui.activity.account.LoginActivity;
import com.norvarel.lansarex.ui.activity.account.SubmitUserInfoActivity;
import com.norvarel.lansarex.ui.activity.authentication.FactoryAuthStep1Activity;
import com.norvarel.lansarex.ui.activity.transaction.TradingOrderListActivity;
import com.norvarel.lansarex.ui.activity.wallet.FundDealResultActivity;
import com.norvarel.lansarex.ui.activity.wallet.RechargeActivity;
import com.norvarel.lansarex.ui.fragment.MineFragment;
import com.norvarel.lansarex.ui.fragment.MineFragmentSwitch;
import com.norvarel.lansarex.ui.fragment.transaction.TradingOrderListFragment;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.RepeatGuard;
import com.norvarel.photopicker.activity.BGAPhotoPickerActivityNew;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import okhttp3.Dispatcher;
import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app the way a user does: from the launcher through the app's screens, with the
 * replacement server (started here, before the Application) answering its requests.
 */
public abstract class AppDriver {

    protected static Server server;

    /** Starts the server once per test class and points the app at it. */
    @BeforeClass
    public static void startServer() throws IOException {
        server = Server.start(0);
        System.setProperty("lansarex.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Alipay answers unpaid again for the next test. */
    @After
    public void unpaid() {
        PayTask.setPaid(false);
    }

    /** The test's requests are answered before it ends: a reply coming late reaches the next test's app (a login logs it in). */
    @After
    public void repliesCome() {
        settle();
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next screen the app starts, checks its class and creates it from that intent. */
    protected static <T extends Activity> T next(final Class<T> screen) {
        return nextScreen(screen).get();
    }

    /** Like next(), keeping the screen's controller (to pause and resume it as Android does on returning). */
    protected static <T extends Activity> ActivityController<T> nextScreen(final Class<T> screen) {
        final Intent[] started = new Intent[1];
        waitFor(screen.getSimpleName(), () -> {
            started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return started[0] != null;
        });
        assertNotNull(started[0].getComponent());
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        ActivityController<T> open = openSingleTask(screen, started[0]);
        if (open != null) {
            return open;
        }
        ActivityController<T> controller = Robolectric.buildActivity(screen, started[0]).setup();
        CONTROLLERS.put(controller.get(), controller);
        return controller;
    }

    /** The screens opened, in the order they were opened. */
    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new LinkedHashMap<>();

    /**
     * Robolectric keeps no task: as Android does, a screen the manifest declares singleTask that is
     * open comes back with the new intent (onNewIntent), the screens opened above it closing.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> openSingleTask(Class<T> screen, Intent intent) {
        ActivityInfo info;
        try {
            info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        if (info.launchMode != ActivityInfo.LAUNCH_SINGLE_TASK) {
            return null;
        }
        ActivityController<T> found = null;
        for (Map.Entry<Activity, ActivityController<?>> opened : CONTROLLERS.entrySet()) {
            Activity activity = opened.getKey();
            if (activity.isFinishing() || activity.isDestroyed() || activity.getApplication() != RuntimeEnvironment.getApplication()) {
                continue;
            }
            if (found == null && activity.getClass() == screen) {
                found = (ActivityController<T>) opened.getValue();
            } else if (found != null) {
                activity.finish();
                opened.getValue().pause().stop().destroy();
            }
        }
        if (found != null) {
            found.newIntent(intent);
            settle();
        }
        return found;
    }

    /** The user comes back to this screen from the one it opened: Android stops and resumes it. */
    protected static void comeBackTo(Activity screen) {
        CONTROLLERS.get(screen).pause().stop().restart().start().resume();
        settle();
    }

    /** The user closes this screen (back): Android finishes and destroys it. */
    protected static void close(Activity screen) {
        screen.finish();
        CONTROLLERS.get(screen).pause().stop().destroy();
        settle();
    }

    /** A notice of this many unread messages arrives from the server, as the IM passes it on. */
    protected static void noticeArrives(int unread) {
        NoticeBean notice = new NoticeBean();
        notice.setServerUnreadCount(unread);
        NoticeManager.publish(notice);
        settle();
    }

    /** Launcher -> SplashActivity -> MainActivityTemp, as Android starts the app. */
    protected static MainActivityTemp launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        waitFor("splash delay", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        return next(MainActivityTemp.class);
    }

    /** Opens the Mine tab of the main screen, once the tabs' first requests have been answered. */
    protected static void mineTab(MainActivityTemp main) {
        settle(); // the splash's settings too: the Mine page binds its entries from them when its tab shows
        click(main, R.id.main_rb_mine);
        settle();
    }

    /** The picture grid lays out this many pictures, each shown whole once scrolled to. */
    protected static boolean allPicturesShow(ViewGroup grid, int count) {
        Rect seen = new Rect();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            cell.requestRectangleOnScreen(new Rect(0, 0, cell.getWidth(), cell.getHeight()), true);
            settle();
            if (cell.getHeight() == 0 || !cell.getGlobalVisibleRect(seen) || seen.height() < cell.getHeight()) {
                return false;
            }
        }
        return grid.getChildCount() == count;
    }

    /** What a scanner reads off the QR code this picture shows as drawn. */
    protected static String scanned(ImageView code) throws Exception {
        Bitmap drawn = Bitmap.createBitmap(code.getWidth(), code.getHeight(), Bitmap.Config.ARGB_8888);
        code.draw(new Canvas(drawn));
        int[] pixels = new int[drawn.getWidth() * drawn.getHeight()];
        drawn.getPixels(pixels, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(drawn.getWidth(), drawn.getHeight(), pixels)))).getText();
    }

    /** The control shows and is a finger (48dp) high. */
    protected static void fingerHigh(View control) {
        assertTrue(control + " a finger high", control.isShown() && control.getHeight() >= 48 * control.getResources().getDisplayMetrics().density);
    }

    /**
     * Lets the replies to the screens' own requests arrive: runs the main looper until no request
     * is on its way and nothing is left to run.
     */
    protected static void settle() {
        Dispatcher requests = OkGo.getInstance().getOkHttpClient().dispatcher();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor("the screens' requests", () -> requests.runningCallsCount() + requests.queuedCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /**
     * Taps the view with this id that shows (a hidden page may hold another one), once the screen
     * shows it (a screen may show its content only when its data has come).
     */
    protected static void click(Activity activity, int id) {
        tap(shownView(activity, id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The view with this id that the screen shows (a hidden page may hold another one), once it
     * shows it or 5 seconds have passed (then the first one, for the tap or read to fail on).
     */
    private static View shownView(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        View root = activity.getWindow().getDecorView();
        long end = System.currentTimeMillis() + 5000;
        while (shown(root, id, null) == null && System.currentTimeMillis() < end && !activity.isFinishing()) {
            settle();
        }
        return shown(root, id, view);
    }

    private static View shown(View root, int id, View first) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), id, null);
                if (found != null) {
                    return found;
                }
            }
        }
        return first;
    }

    /**
     * Taps a control as a user can: once its screen is laid out it must be shown and have a size
     * (scrolled into sight where it sits in a scrolling view). The looper is not run after the tap.
     */
    public static void tap(View view) {
        reachable(view);
        view.performClick();
    }

    /** Presses and holds a control, which must be reachable as for a tap. */
    protected static void longTap(View view) {
        reachable(view);
        view.performLongClick();
    }

    /** Taps the row of a ListView or GridView at this position, scrolled into sight. */
    protected static void tapItem(AbsListView list, int position) {
        View row = listRow(list, position);
        reachable(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /**
     * The text a user reads in this view (a name, a count, a label): once its screen is laid out it
     * must be shown and have a size (scrolled into sight where it sits in a scrolling view).
     */
    public static String readText(View view) {
        assertNotNull("nothing to read", view);
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            // not laid out yet: the looper runs first (a text already shown with a size is read as it
            // is, since running the looper can change what a list shows in the middle of reading it)
            visible(view);
        }
        return ((TextView) view).getText().toString();
    }

    /** The view is shown and has a size once laid out, scrolled into sight as a user scrolls. */
    private static void visible(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        String name = name(view);
        if (!view.isShown()) {
            View hidden = view;
            while (hidden.getVisibility() == View.VISIBLE && hidden.getParent() instanceof View) {
                hidden = (View) hidden.getParent();
            }
            fail(name + " is not shown (hidden: " + name(hidden) + ")");
        }
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertTrue(name + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
    }

    private static void reachable(View view) {
        assertNotNull("nothing to tap", view);
        visible(view);
        // a user doesn't tap the same button again within the second RepeatGuard ignores (on the
        // real clock): an earlier flow's tap of it (another login, the test before) is that long ago
        if (view.getId() == (int) ReflectionHelpers.getStaticField(RepeatGuard.class, "lastId")) {
            long lastTap = ReflectionHelpers.getStaticField(RepeatGuard.class, "lastTime");
            try {
                Thread.sleep(Math.max(0, lastTap + 1000 - System.currentTimeMillis()));
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static String name(View view) {
        return view.getId() > 0 && view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : view.toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Types these keys into the field one by one as a keyboard does (through its input connection, so the field's filters apply). */
    protected static void keyIn(View field, String keys) {
        android.view.inputmethod.InputConnection input = field.onCreateInputConnection(new android.view.inputmethod.EditorInfo());
        for (char key : keys.toCharArray()) {
            input.commitText(String.valueOf(key), 1);
        }
    }

    /** Confirms the dialog the app shows (DialogHelper's confirm / retry dialogs). */
    protected static void confirmDialog() {
        waitFor("a dialog to confirm", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dialog_bt_confirm) != null;
        });
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bt_confirm));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The text a user reads in the view with this id that shows (a hidden page may hold another
     * one), once the replies on their way have come and the screen shows it; read through readText.
     */
    protected static String text(Activity screen, int id) {
        settle();
        return readText(shownView(screen, id));
    }

    /** Scrolls the list to the row at this adapter position, as a user does; the row once laid out (null while it isn't there). */
    protected static View row(RecyclerView list, int position) {
        if (position >= rowCount(list)) {
            return null;
        }
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Scrolls the list (or grid) to the row at this position, headers counted; the row once laid out (null while it isn't there). */
    protected static View listRow(AbsListView list, int position) {
        if (position >= list.getCount()) {
            return null;
        }
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * The row of a RecyclerView, ListView or GridView that shows this text, the list scrolled
     * through to it as a user does (null when no row shows it).
     */
    protected static View rowShowing(ViewGroup list, String text) {
        int count = list instanceof RecyclerView ? rowCount((RecyclerView) list) : ((AbsListView) list).getCount();
        for (int i = 0; i < count; i++) {
            View row = list instanceof RecyclerView ? row((RecyclerView) list, i) : listRow((AbsListView) list, i);
            if (row != null && showsTextContaining(row, text)) {
                return row;
            }
        }
        return null;
    }

    public static int rowCount(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The text a user reads in this view of the list's row at this position, read through readText. */
    public static String rowText(RecyclerView list, int position, int id) {
        View row = row(list, position);
        assertNotNull("no row " + position, row);
        return readText(row.findViewById(id));
    }

    /** The order list of the tab the screen shows. */
    public static RecyclerView shownList(TradingOrderListActivity orders) {
        settle();
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (f instanceof TradingOrderListFragment && f.getUserVisibleHint() && f.getView() != null) {
                return f.getView().findViewById(R.id.content_view);
            }
        }
        throw new AssertionError("no order list shown");
    }

    /** All trades of the view (buyer or seller) the Mine tab shows. */
    public static RecyclerView tradeList(MainActivityTemp main) {
        tap(minePage(main).getView().findViewById(R.id.fragment_mine_rl_all_trade));
        return shownList(next(TradingOrderListActivity.class));
    }

    /** The Mine tab shows the seller's view (the page MineFragmentSwitch made for that identity). */
    protected static void assertSellerView(MainActivityTemp main) {
        assertEquals(LocationHelper.MODE_ALT, minePage(main).getArguments().getInt(ExtraKeys.currentIdentityKey));
    }

    /** The page (buyer's or seller's view) the Mine tab shows. */
    protected static Fragment minePage(MainActivityTemp main) {
        Fragment shown = null;
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof MineFragmentSwitch) {
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (page instanceof MineFragment && page.isAdded() && !page.isRemoving()) {
                        shown = page;
                    }
                }
            }
        }
        assertTrue("no Mine page", shown != null);
        return shown;
    }

    /** On the order form, a buyer without real-name authentication is offered it first: declined, for full payment. */
    protected static void declineAuthenticationOffer() {
        Dialog[] offer = new Dialog[1];
        waitFor("authentication offer", () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(R.id.dialog_bt_cancel) != null) {
                    offer[0] = dialog;
                }
            }
            return offer[0] != null;
        });
        tap(offer[0].findViewById(R.id.dialog_bt_cancel));
    }

    /** Fills in step 1 of the shop entry (its basic data: names, address, contact, area and style). */
    protected static void fillFactoryBasics(FactoryAuthStep1Activity step1, String shopName, String contact, String mobile) {
        type(step1, R.id.authentication_f_et_fullname, shopName + "有限公司");
        type(step1, R.id.authentication_f_et_brand_name, shopName);
        type(step1, R.id.authentication_f_et_address, "东四十条 8 号");
        type(step1, R.id.authentication_f_et_contact_name, contact);
        type(step1, R.id.authentication_f_et_contact_phone, mobile);
        click(step1, R.id.authentication_f_rl_area);
        Dialog area = ShadowDialog.getLatestDialog();
        tapText(area.getWindow().getDecorView(), "北京市");
        tapText(area.getWindow().getDecorView(), "北京市");
        tapText(area.getWindow().getDecorView(), "东城区");
        click(step1, R.id.authentication_f_rl_style);
        ShadowActivity.IntentForResult pickStyle = startedForResult(step1);
        ProStyleChooseActivity styles = Robolectric.buildActivity(ProStyleChooseActivity.class, pickStyle.intent).setup().get();
        tapText(styles.getWindow().getDecorView(), "新中式");
        shadowOf(step1).receiveResult(pickStyle.intent, shadowOf(styles).getResultCode(), shadowOf(styles).getResultIntent());
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps a "get code" control and waits for the app to report the code sent. */
    protected static void requestCode(Activity screen, int id) {
        ShadowToast.reset();
        click(screen, id);
        String sent = screen.getString(R.string.get_verifycode_success);
        waitFor("code sent", () -> sent.equals(toast()) || "获取语音验证码成功,请留意来电通知".equals(toast()));
    }

    /** Asks for an SMS code on the login screen and types the code the server sent. */
    protected static void enterPhoneAndCode(LoginActivity login, String mobile) {
        type(login, R.id.login_et_phonenumber, mobile);
        requestCode(login, R.id.login_tv_verifycode);
        type(login, R.id.login_et_verifycode, server.lastSmsCode(mobile));
    }

    /**
     * From the Mine tab's login button: logs in (registering unknown numbers) and, for a new
     * account, submits the first-time profile with the given name. Returns the main screen shown after.
     */
    protected static MainActivityTemp loginFromMine(String mobile, String name) {
        MainActivityTemp main = launch();
        mineTab(main);
        click(main, R.id.fragment_mine_bt_login);
        LoginActivity login = next(LoginActivity.class);
        enterPhoneAndCode(login, mobile);
        click(login, R.id.login_bt_login);
        if (name == null) {
            waitFor("login", login::isFinishing);
            comeBackTo(main);
            return main;
        }
        SubmitUserInfoActivity submit = next(SubmitUserInfoActivity.class);
        type(submit, R.id.identity_et_name, name);
        click(submit, R.id.identity_bt_finish);
        return next(MainActivityTemp.class);
    }

    /** Mine -> settings -> log out, so that another user can log in. */
    protected static void logOut(MainActivityTemp main) {
        mineTab(main);
        click(main, R.id.fragment_mine_item_set);
        click(next(SettingActivity.class), R.id.setting_rl_out_login);
        confirmDialog();
        comeBackTo(main);
    }

    /** Taps the entry showing this text (a list row, a chip ...); the last one when several show it. */
    protected static void tapText(View root, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<TextView> found = viewsShowing(root, text);
        assertFalse("nothing shows " + text, found.isEmpty());
        View view = found.get(found.size() - 1);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        tap(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a text view under root that shows reads exactly this text. */
    protected static boolean shows(View root, String text) {
        return !viewsShowing(root, text).isEmpty();
    }

    /** Whether a text view of the screen that shows reads exactly this text. */
    protected static boolean shows(Activity screen, String text) {
        return shows(screen.getWindow().getDecorView(), text);
    }

    /** Whether a text view under root that shows has this text in what it reads (a title within a longer line). */
    protected static boolean showsTextContaining(View root, String part) {
        return !viewsShowingTextContaining(root, part).isEmpty();
    }

    /** Whether a text view of the screen that shows has this text in what it reads. */
    protected static boolean showsTextContaining(Activity screen, String part) {
        return showsTextContaining(screen.getWindow().getDecorView(), part);
    }

    /** The text views under root that show and have this text in what they read, in the order of the view tree. */
    protected static List<TextView> viewsShowingTextContaining(View root, String part) {
        List<TextView> found = new ArrayList<>();
        findText(root, read -> read.contains(part), found);
        return found;
    }

    /**
     * The text views under root that show and read exactly this text, in the order of the view
     * tree (a text a user can't see doesn't count).
     */
    protected static List<TextView> viewsShowing(View root, String text) {
        List<TextView> found = new ArrayList<>();
        findText(root, text::equals, found);
        return found;
    }

    /** The first text view under root that shows and reads exactly this text (null when none does). */
    protected static TextView firstViewShowing(View root, String text) {
        List<TextView> found = viewsShowing(root, text);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The text a user reads in the first shown text view under root that starts with this prefix (null when none shows). */
    protected static String shownTextStartingWith(View root, String prefix) {
        List<TextView> found = new ArrayList<>();
        findText(root, read -> read.startsWith(prefix), found);
        return found.isEmpty() ? null : readText(found.get(0));
    }

    /** Collects the text views under view that show and whose text passes the check, skipping what doesn't show. */
    private static void findText(View view, Predicate<String> reads, List<TextView> found) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && reads.test(((TextView) view).getText().toString())) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findText(group.getChildAt(i), reads, found);
            }
        }
    }

    /** Opens the new-address form from the screen's control that opens it (an address list, picker or order form). */
    public static AddDeliveryAddressActivity newAddress(Activity list, int opener) {
        click(list, opener);
        ShadowActivity.IntentForResult started = startedForResult(list);
        AddDeliveryAddressActivity add = Robolectric.buildActivity(AddDeliveryAddressActivity.class, started.intent).setup().get();
        // a first form loads the regions, the loading view over it until they come
        waitFor("the form", () -> add.findViewById(R.id.add_address_tv_auto_extract).isShown());
        return add;
    }

    /** Sets the region (the area picker's text) and saves; the screen that opened the form gets its result. */
    public static void saveAddress(Activity list, AddDeliveryAddressActivity add, String region) {
        type(add, R.id.add_address_tv_area, region);
        click(add, R.id.add_address_tv_save);
        waitFor("address saved", add::isFinishing);
        ShadowActivity shadow = shadowOf(add);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        shadowOf(list).receiveResult(new Intent(list, AddDeliveryAddressActivity.class), Activity.RESULT_OK,
                shadow.getResultIntent());
    }

    public static void addAddress(Activity list, int opener, String name, String phone, String region, String detail) {
        AddDeliveryAddressActivity add = newAddress(list, opener);
        type(add, R.id.add_address_et_name, name);
        type(add, R.id.add_address_et_phone, phone);
        type(add, R.id.add_address_et_detail, detail);
        saveAddress(list, add, region);
    }

    /** The mark reads * and stands in the row of what it marks, right beside it. */
    protected static void markBeside(Activity screen, int mark, int marked) {
        View m = screen.findViewById(mark), f = screen.findViewById(marked);
        assertEquals("*", readText(m));
        int[] a = new int[2], b = new int[2];
        m.getLocationOnScreen(a);
        f.getLocationOnScreen(b);
        int gap = Math.max(b[0] - a[0] - m.getWidth(), a[0] - b[0] - f.getWidth());
        assertTrue("mark at " + a[0] + "," + a[1] + ", its field at " + b[0] + "," + b[1],
                a[1] < b[1] + f.getHeight() && b[1] < a[1] + m.getHeight() && gap >= 0 && gap <= 8 * m.getResources().getDisplayMetrics().density);
    }

    /** The caption stands right over its photo grid, and the grid over what follows it. */
    protected static void captionOver(Activity screen, int caption, int grid, int following) {
        int[] c = new int[2], g = new int[2], f = new int[2];
        screen.findViewById(caption).getLocationOnScreen(c);
        screen.findViewById(grid).getLocationOnScreen(g);
        screen.findViewById(following).getLocationOnScreen(f);
        assertTrue(readText(screen.findViewById(caption)) + " at " + c[1] + ", its grid at " + g[1] + ", then " + f[1],
                c[1] + screen.findViewById(caption).getHeight() <= g[1] && g[1] + screen.findViewById(grid).getHeight() <= f[1]);
    }

    /** The screen the app opened for a result (it is taken off the app's list of started screens too). */
    protected static ShadowActivity.IntentForResult startedForResult(Activity screen) {
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("nothing started for a result", started);
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return started;
    }

    /**
     * Taps the "+" cell of a photo grid and answers the picker the app opens with these photos
     * (the device's gallery can't be had here).
     */
    protected static void addPhotos(Activity screen, int gridId, String... names) throws IOException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ViewGroup grid = screen.findViewById(gridId);
        RecyclerView cells = (RecyclerView) grid.getChildAt(0);
        waitFor("the photo grid", () -> cells.getChildCount() > 0);
        tap(cells.getChildAt(cells.getChildCount() - 1));
        ShadowActivity.IntentForResult pick = startedForResult(screen);
        ArrayList<String> paths = new ArrayList<>();
        for (String name : names) {
            File file = new File(screen.getFilesDir(), name + ".jpg");
            Files.write(file.toPath(), (name + " photo").getBytes("UTF-8"));
            paths.add(file.getPath());
        }
        Intent chosen = BGAPhotoPickerActivityNew.newIntent(screen, null, paths.size(), paths, false);
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, chosen);
    }

    /**
     * The gateway gets the money for the payment order the app asks for next, before the app hears
     * back (the tap is made without running the main looper, so the app reads no reply until then).
     */
    protected static void gatewayPays(String previous) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (Objects.equals(previous, server.lastOrderNumber())) {
            assertTrue("no new payment order", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        server.markPaid(server.lastOrderNumber());
    }

    /** Pays the screen's payment for real: the gateway has it paid before the app asks the server. */
    protected static void payForReal(View confirm) throws InterruptedException {
        PayTask.setPaid(true);
        String previous = server.lastOrderNumber();
        tap(confirm);
        gatewayPays(previous);
    }

    /**
     * Tops up the balance by one of the recharge screen's amounts, paid through Alipay (set paid by
     * the test, the gateway having the payment order paid); returns the result screen.
     */
    protected static FundDealResultActivity payTopUp(RechargeActivity recharge, String amount) throws InterruptedException {
        tapText(recharge.getWindow().getDecorView(), amount);
        try {
            payForReal(recharge.findViewById(R.id.mine_recharge_bt_recharge));
            return next(FundDealResultActivity.class);
        } finally {
            PayTask.setPaid(false);
        }
    }

    /** Registers the buyer and has the platform approve its real-name authentication. */
    protected static Phone certifiedBuyer(String mobile, String name) {
        Phone buyer = new Phone(mobile, name);
        JsonArray images = new JsonArray();
        images.add("id.jpg");
        JsonObject auth = new JsonObject();
        auth.addProperty("real_name", name);
        auth.addProperty("identity_card_number", "110101199003071234");
        auth.add("identity_card_images", images);
        buyer.json("/api/v1/trading/buyer/user_authenticate", auth);
        server.approve(mobile);
        return buyer;
    }

    /** Another phone logged in to the server (the other side of a trade, steps before a job), over HTTP. */
    protected static final class Phone {
        public final String token;
        public final String mobile;
        public final int userId;

        /** Registers the number (with this name) or, when it is known, logs it in. */
        public Phone(String mobile, String name) {
            this.mobile = mobile;
            send("POST", "/v1/send-veri-code", "mobile=" + mobile, null, null);
            String code = server.lastSmsCode(mobile);
            JsonObject login = send("POST", name == null ? "/v1/login-auth" : "/v1/reg-auth",
                    "mobile=" + mobile + "&code=" + code, null, null).getAsJsonObject();
            token = login.get("token").getAsString();
            userId = login.get("user_id").getAsInt();
            if (name != null) {
                send("POST", "/v1/user/register", "username=" + enc(name), null, token);
            }
        }

        /** This phone's user submits a shop entry of this style and city, and the platform's review passes it. */
        public Phone openShop(String shopName, int styleId, String province, String city) {
            String entry = "{\"data\":{\"is_draft\":\"0\",\"shop_name\":\"" + shopName + "\",\"company_name\":\"" + shopName
                    + "有限公司\",\"shopuser_name\":\"老板\",\"mobile\":\"" + mobile + "\",\"shop_style_id\":\"" + styleId
                    + "\",\"shop_province\":\"" + province + "\",\"shop_city\":\"" + city + "\",\"shop_addr\":\"工业路 1 号\""
                    + ",\"shop_descript\":\"\",\"shop_logo\":[\"logo\"],\"product_image\":[\"p1\"],\"factory_front_image\":[\"f\"]"
                    + ",\"corporate_identity_img\":[\"id1\",\"id2\"],\"license_img\":[\"l\"]}}";
            send("POST", "/shop-api/v1/shop/enter/submit", entry, "application/json", token);
            server.approve(mobile);
            return this;
        }

        /**
         * This phone's shop buys a year of shop VIP as the app's payment screen does (Alipay), the
         * test having the gateway mark the payment paid; a verified shop then has its VIP mark.
         */
        public Phone buyShopVip() {
            JsonObject order = form("/shop-api/v1/shop/vip/pay", "amount", "2800.0", "channel", "alipay")
                    .getAsJsonObject().getAsJsonObject("order");
            server.markPaid(order.get("out_trade_no").getAsString());
            assertEquals("success", form("/shop-api/v1/shop/vip/pay/verify", "order", order.toString())
                    .getAsJsonObject().get("status").getAsString());
            return this;
        }

        public JsonElement form(String path, String... nameValues) {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < nameValues.length; i += 2) {
                body.append(body.length() == 0 ? "" : "&").append(nameValues[i]).append('=').append(enc(nameValues[i + 1]));
            }
            return send("POST", path, body.toString(), null, token);
        }

        public JsonElement json(String path, JsonObject data) {
            JsonObject body = new JsonObject();
            body.add("data", data);
            return send("POST", path, body.toString(), "application/json", token);
        }
    }

    protected static JsonElement send(String method, String path, String body, String type, String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Content-Type", type == null ? "application/x-www-form-urlencoded" : type);
            if (token != null) {
                c.setRequestProperty("Authorization", "Token " + token);
            }
            if (!body.isEmpty()) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    reply.write(buf, 0, n);
                }
            }
            JsonObject envelope = new JsonParser().parse(new String(reply.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
            if (!"0".equals(envelope.get("err_code").getAsString())) {
                throw new ApiFailure(envelope.get("err_code").getAsString(), envelope.get("err_msg").getAsString());
            }
            return envelope.get("data");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A reply of the server other than err_code 0. */
    protected static final class ApiFailure extends RuntimeException {
        public final String code;

        ApiFailure(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    protected static String enc(String v) {
        try {
            return URLEncoder.encode(v, "UTF-8");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A device content provider the tests stand in for (contacts, the gallery): it only answers queries. */
    public abstract static class ReadOnlyProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
