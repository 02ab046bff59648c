/*
 * Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK), which is not served and needs the
 * WeChat app. It keeps one Platform per name. WeChat counts as installed only once a test or the
 * user has named the WeChat account that authorizes (setWechatAccount); sign-in then hands the app
 * that account (see Platform.showUser).
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

    private static final Map<String, Platform> platforms = new HashMap<>();
    private static String wechatAccount;

    public static void initSDK(Context context) {
    }

    /**
     * Names the WeChat account the user authorizes in WeChat; null means WeChat is not installed.
     */
    public static synchronized void setWechatAccount(String accountName) {
        wechatAccount = accountName;
    }

    static synchronized String getWechatAccount() {
        return wechatAccount;
    }

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }

    public static Platform getPlatform(Context context, String name) {
        return getPlatform(name);
    }
}
