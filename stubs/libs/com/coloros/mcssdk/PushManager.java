/*
 * Stand-in for OPPO push (com.coloros.mcssdk.PushManager), which is not served. Push is supported
 * only where OPPO's push service app (com.coloros.mcs) is installed, so here it normally reports
 * unsupported; register and setAliases only keep what they are given.
 */
package com.coloros.mcssdk;

import android.content.Context;
import android.content.pm.PackageManager;

import com.coloros.mcssdk.callback.PushCallback;

import java.util.ArrayList;
import java.util.List;

public class PushManager {

    private static final String MCS_PACKAGE = "com.coloros.mcs";
    private static final PushManager INSTANCE = new PushManager();

    private String appKey;
    private String appSecret;
    private PushCallback pushCallback;
    private final List<String> aliases = new ArrayList<>();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public static boolean isSupportPush(Context context) {
        try {
            context.getPackageManager().getPackageInfo(MCS_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.pushCallback = callback;
    }

    public void setAliases(List<String> aliasList) {
        aliases.clear();
        if (aliasList != null) {
            aliases.addAll(aliasList);
        }
    }
}
