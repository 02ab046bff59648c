/*
 * Shows short toasts with the application context from any thread. Calls made off the main thread
 * are posted to a Handler on the main looper and shown there.
 */
package com.norvarel.photopicker.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts of the photo saving flow; safe to call from any thread.
 */
public class PhotoToastUtils {

    public static void showSuccess(Context context, CharSequence text) {
        show(context.getApplicationContext(), text);
    }

    public static void showFailure(Context context, int textResId) {
        show(context.getApplicationContext(), context.getString(textResId));
    }

    private static void show(final Context context, final CharSequence text) {
        // On the main thread the toast is shown at once, before this returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
