/*
 * Checks and requests Android runtime permissions for an activity or a support fragment, and sends
 * every outcome through onRequestPermissionsResult: a request that is already satisfied, the
 * system's answer forwarded by the host, and a rationale dialog that is declined. That method
 * splits the permissions into granted and denied lists for receivers that implement
 * PermissionCallback. When none was denied, it also runs the receivers' no-argument methods
 * annotated with PermissionRequest for the same code, by reflection.
 */
package com.norvarel.photopicker.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission checks and requests for activities and support fragments. Results come back
 * through the host's onRequestPermissionsResult, which hands them to
 * {@link #onRequestPermissionsResult(int, String[], int[], Object...)}.
 */
public class PermissionUtils {

    /**
     * For one result onPermissionsGranted comes before onPermissionsDenied, and each is called
     * only when its list is non-empty.
     */
    public interface PermissionCallback {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    /**
     * Below API 23 permissions are granted at install time, so nothing is checked. An empty list
     * also yields true.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * When everything is held already, the result for the activity is delivered synchronously,
     * before this returns. Otherwise the system's answer goes to the activity's own
     * onRequestPermissionsResult.
     */
    public static void requestPermissions(final Activity activity, String rationale, final int requestCode, final String... perms) {
        if (hasPermissions(activity, perms)) {
            notifyAlreadyGranted(activity, requestCode, perms);
            return;
        }
        // The dialog shows if the system advises a rationale for at least one of the permissions
        // and the rationale text is non-empty.
        boolean showRationale = false;
        for (String perm : perms) {
            showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
        }
        Runnable request = new Runnable() {
            @Override
            public void run() {
                ActivityCompat.requestPermissions(activity, perms, requestCode);
            }
        };
        if (showRationale && !TextUtils.isEmpty(rationale)) {
            showRationale(activity, activity, rationale, requestCode, perms, request);
        } else {
            request.run();
        }
    }

    /**
     * Requests through the fragment, so the answer goes to the fragment's
     * onRequestPermissionsResult and the fragment is the receiver of every result.
     */
    public static void requestPermissions(final Fragment fragment, String rationale, final int requestCode, final String... perms) {
        if (hasPermissions(fragment.getContext(), perms)) {
            notifyAlreadyGranted(fragment, requestCode, perms);
            return;
        }
        boolean showRationale = false;
        for (String perm : perms) {
            showRationale |= fragment.shouldShowRequestPermissionRationale(perm);
        }
        Runnable request = new Runnable() {
            @Override
            public void run() {
                fragment.requestPermissions(perms, requestCode);
            }
        };
        if (showRationale && !TextUtils.isEmpty(rationale)) {
            showRationale(fragment.getActivity(), fragment, rationale, requestCode, perms, request);
        } else {
            request.run();
        }
    }

    /**
     * Splits the result into granted and denied permissions and reports them to every receiver that
     * is a PermissionCallback. When nothing was denied, the receivers' methods annotated with
     * {@link PermissionRequest} for this request code are run.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // A permission with no matching grant entry counts as denied. Two permissions with one
        // GRANTED entry give one granted and one denied, and an empty grantResults, as from an
        // interrupted request, denies all of them.
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallback) {
                if (!granted.isEmpty()) {
                    ((PermissionCallback) receiver).onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((PermissionCallback) receiver).onPermissionsDenied(requestCode, denied);
                }
            }
            // This runs for every receiver, whether or not it is a PermissionCallback. With no
            // permissions at all, both lists are empty and nothing is called.
            if (denied.isEmpty() && !granted.isEmpty()) {
                runAnnotatedMethods(receiver, requestCode);
            }
        }
    }

    private static void notifyAlreadyGranted(Object receiver, int requestCode, String[] perms) {
        int[] results = new int[perms.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        onRequestPermissionsResult(requestCode, perms, results, receiver);
    }

    private static void showRationale(Activity activity, final Object receiver, String rationale, final int requestCode,
                                      final String[] perms, final Runnable request) {
        // A detached fragment has no activity to host a dialog, so the request goes ahead without
        // one.
        if (activity == null) {
            request.run();
            return;
        }
        // The dialog is not cancelable, so a button decides. OK asks the system, while Cancel
        // reports every permission as denied without asking.
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.run();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int[] results = new int[perms.length];
                        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                        onRequestPermissionsResult(requestCode, perms, results, receiver);
                    }
                })
                .show();
    }

    private static void runAnnotatedMethods(Object receiver, int requestCode) {
        // Subclass methods run before those of its parents. The walk stops before Object and at
        // the first class whose name starts with "android.", so framework base classes are not
        // scanned.
        for (Class<?> clazz = receiver.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            if (clazz.getName().startsWith("android.")) {
                break;
            }
            // Declared methods include private ones, hence setAccessible below. Their order within
            // one class is not fixed.
            for (Method method : clazz.getDeclaredMethods()) {
                PermissionRequest annotation = method.getAnnotation(PermissionRequest.class);
                if (annotation == null || annotation.value() != requestCode) {
                    continue;
                }
                if (method.getParameterTypes().length > 0) {
                    throw new IllegalStateException("@PermissionRequest method " + method.getName() + " must take no arguments");
                }
                try {
                    method.setAccessible(true);
                    method.invoke(receiver);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    // Rethrows the annotated method's own exception as the cause, rather than the
                    // reflection wrapper.
                    throw new RuntimeException(e.getCause());
                }
            }
        }
    }
}
