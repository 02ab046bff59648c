package com.norvarel.lansarex.ui.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.norvarel.lansarex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: typed view lookup, slide transitions, status bar style, and a
 * register of open screens so that finishAll() can close them.
 */
public class BaseActivity extends AppCompatActivity {

    // Screens created and not yet destroyed, oldest first.
    private static final List<Activity> openActivities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openActivities.add(this);
    }

    @Override
    protected void onDestroy() {
        openActivities.remove(this);
        super.onDestroy();
    }

    /**
     * findViewById with the result cast to the type the caller assigns it to.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewTyped(int id) {
        return (T) findViewById(id);
    }

    /**
     * Transparent status bar for screens that draw under it, else the colour of getStatusBarColor().
     */
    protected void applyStatusBarStyle() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (isTransparentStatusBar()) {
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.setStatusBarColor(getStatusBarColor());
        }
    }

    protected boolean isTransparentStatusBar() {
        return false;
    }

    /**
     * Defaults to the status bar colour of the screen's theme.
     */
    protected int getStatusBarColor() {
        return getWindow().getStatusBarColor();
    }

    /**
     * When enabled, the status bar takes the screen's colour and dark icons, matching the light
     * title bars; when disabled the icons go back to light.
     */
    protected void setThemeSyncEnabled(boolean enabled) {
        View decorView = getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (enabled) {
            applyStatusBarStyle();
            flags = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * Called by FinishCurrentActReceiver with the broadcast it got. Returning true means the screen
     * handled it itself; false lets the receiver finish the screen.
     */
    public boolean interceptIntent(Intent intent) {
        return false;
    }

    public static void startActivityWithSlide(Activity activity, Intent intent) {
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public static void finishActivityWithSlide(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Finishes every open screen.
     */
    public static void finishAll() {
        for (Activity activity : new ArrayList<>(openActivities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        openActivities.clear();
    }

    /**
     * Closes its screen when one of the actions it was registered for arrives, unless the screen's
     * interceptIntent handles the broadcast.
     */
    public class FinishCurrentActReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!interceptIntent(intent)) {
                finish();
            }
        }
    }
}
