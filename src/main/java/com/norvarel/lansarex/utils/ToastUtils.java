/*
 * Shows short or long toasts through one shared Toast built from the application context; once it
 * exists, it is reused by changing its text and duration.
 */
package com.norvarel.lansarex.utils;

import android.widget.Toast;

import com.norvarel.lansarex.NorvaRelApplication;

public class ToastUtils {
    private static Toast toast;

    public static void show(String text) {
        if (toast == null) {
            toast = Toast.makeText(NorvaRelApplication.getInstance().getApplicationContext(),
                    text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public static void showAt(String text, int gravity, int xOffset, int yOffset) {
        if (toast == null) {
            toast = Toast.makeText(NorvaRelApplication.getInstance().getApplicationContext(),
                    text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        // This gravity stays on the shared toast, so later show calls use it too until a new toast
        // is built.
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }

    public static void showLongAt(String text, int gravity, int xOffset, int yOffset) {
        if (toast == null) {
            toast = Toast.makeText(NorvaRelApplication.getInstance().getApplicationContext(),
                    text, Toast.LENGTH_LONG);
        } else {
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }

    public static void showResource(int redId) {
        // The string resource is resolved through the application instance.
        show(NorvaRelApplication.getInstance().getString(redId));
    }

    public static void cancel() {
        if (toast != null) {
            // Only drops the reference: a toast already on screen stays until its duration ends,
            // and the next call builds a new one.
            toast = null;
        }
    }
}
