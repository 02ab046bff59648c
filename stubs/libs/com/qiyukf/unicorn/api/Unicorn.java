/*
 * Stand-in for Qiyu customer service (com.qiyukf.unicorn.api.Unicorn), which is not served and
 * needs Qiyu's servers. The service is never available here: openServiceActivity opens nothing,
 * there are no messages; user info, options and unread listeners are only kept.
 */
package com.qiyukf.unicorn.api;

import android.content.Context;

import com.qiyukf.unicorn.api.msg.UnicornMessage;

import java.util.ArrayList;
import java.util.List;

public class Unicorn {

    private static YSFOptions options;
    private static YSFUserInfo userInfo;
    private static UnicornImageLoader imageLoader;
    private static final List<UnreadCountChangeListener> unreadListeners = new ArrayList<>();

    /**
     * Keeps the options and image loader; without Qiyu's servers the service stays unavailable.
     */
    public static boolean init(Context context, String appKey, YSFOptions ysfOptions, UnicornImageLoader loader) {
        options = ysfOptions;
        imageLoader = loader;
        return false;
    }

    public static boolean isServiceAvailable() {
        return false;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
    }

    public static void updateOptions(YSFOptions newOptions) {
        options = newOptions;
    }

    public static void setUserInfo(YSFUserInfo info) {
        userInfo = info;
    }

    public static void logout() {
        userInfo = null;
    }

    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
        if (add) {
            if (!unreadListeners.contains(listener)) {
                unreadListeners.add(listener);
            }
        } else {
            unreadListeners.remove(listener);
        }
    }

    public static UnicornMessage queryLastMessage() {
        return null;
    }
}
