package com.norvarel.lansarex.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.SplashActivity;
import com.norvarel.lansarex.ui.activity.account.LoginActivity;
import com.norvarel.lansarex.ui.activity.account.SubmitUserInfoActivity;
import com.norvarel.photopicker.activity.BGAPhotoPickerActivityNew;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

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
        final Intent[] started = new Intent[1];
        waitFor(screen.getSimpleName(), () -> {
            started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return started[0] != null;
        });
        assertNotNull(started[0].getComponent());
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, started[0]).setup().get();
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
        click(main, R.id.main_rb_mine);
        settle();
    }

    /**
     * Lets the replies to the screens' own requests arrive.
     */
    protected static void settle() {
        long end = System.currentTimeMillis() + 800;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Confirms the dialog the app shows (DialogHelper's confirm / retry dialogs). */
    protected static void confirmDialog() {
        waitFor("a dialog to confirm", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dialog_bt_confirm) != null;
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bt_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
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
            return main;
        }
        SubmitUserInfoActivity submit = next(SubmitUserInfoActivity.class);
        type(submit, R.id.identity_et_name, name);
        click(submit, R.id.identity_bt_finish);
        return next(MainActivityTemp.class);
    }

    /** Taps the entry showing this text (a list row, a chip ...); the last one when several show it. */
    protected static void tapText(View root, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<View> found = new ArrayList<>();
        findText(root, text, found);
        assertFalse("nothing shows " + text, found.isEmpty());
        View view = found.get(found.size() - 1);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void findText(View view, String text, List<View> found) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findText(group.getChildAt(i), text, found);
            }
        }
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
        cells.getChildAt(cells.getChildCount() - 1).performClick();
        ShadowActivity.IntentForResult pick = startedForResult(screen);
        ArrayList<String> paths = new ArrayList<>();
        for (String name : names) {
            File file = new File(screen.getFilesDir(), name + ".jpg");
            Files.write(file.toPath(), (name + " photo").getBytes("UTF-8"));
            paths.add(file.getPath());
        }
        Intent chosen = BGAPhotoPickerActivityNew.b(screen, null, paths.size(), paths, false);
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
}
