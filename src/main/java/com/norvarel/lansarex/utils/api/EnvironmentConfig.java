/*
 * Chooses between two fixed sets of server base URLs depending on whether the installed app is a
 * debuggable build. Every URL field starts as null, so init must run before any of them is read.
 * init sets debuggable from the application flags and then calls applyEnvironment, which fills all
 * nine URL fields in either branch.
 */
package com.norvarel.lansarex.utils.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class EnvironmentConfig {

    public static boolean debuggable = false;

    public static String apiUrl = null;
    public static String rxApiUrl = null;
    public static String authApiUrl = null;
    public static String jxApiUrl = null;

    public static String authHostUrl = null;

    public static String jxHostUrl = null;
    public static String txHostUrl = null;
    public static String globalHostUrl = null;
    public static String mallHostUrl = null;

    public static void init(Context context) {
        debuggable = isDebugBuild(context);
        applyEnvironment();
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit of ApplicationInfo.flags. Any exception, such as one from a
     * null context, leaves the result false, so a failure falls back to the release URLs.
     */
    public static boolean isDebugBuild(Context context) {
        boolean debuggable = false;
        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            debuggable = (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
        }
        return debuggable;
    }

    /**
     * Reads only the static debuggable field, so setting that field and calling this method again
     * switches every URL. The api URLs end in /v1 and the host URLs do not. mallHostUrl is
     * identical in both branches.
     */
    public static void applyEnvironment() {
        if (EnvironmentConfig.debuggable) {
            apiUrl = "https://ax.app-server.example/v1";
            rxApiUrl = "https://rx.app-server.example/v1";
            authApiUrl = "https://ax.app-server.example/v1";
            jxApiUrl = "http://jx.app-server.example/v1";

            jxHostUrl = "http://jx.app-server.example";
            txHostUrl = "http://tx.app-server.example";
            globalHostUrl = "http://globalx.app-server.example";
            mallHostUrl = "https://mall.app-server.example";

            authHostUrl = "https://ax.app-server.example";
        } else {
            apiUrl = "https://a.app-server.example/v1";
            rxApiUrl = "https://r.app-server.example/v1";
            authApiUrl = "https://a.app-server.example/v1";
            jxApiUrl = "https://j.app-server.example/v1";

            jxHostUrl = "https://j.app-server.example";
            txHostUrl = "https://t.app-server.example";
            globalHostUrl = "https://global.app-server.example";
            mallHostUrl = "https://mall.app-server.example";

            authHostUrl = "https://a.app-server.example";
        }
    }
}
