// Stand-in for NetEase NIM UIKit (com.netease.nim.uikit), which is not served: a small working version
// with only the members the app uses.
package com.netease.nim.uikit.impl;

import com.netease.nim.uikit.api.model.contact.ContactProvider;
import com.netease.nim.uikit.api.model.main.OnlineStateContentProvider;
import com.netease.nim.uikit.api.model.recent.RecentCustomization;

public final class NimUIKitImpl {
    private static String account;
    /** The IM store keeps no friend aliases, so no account has one. */
    private static final ContactProvider contactProvider = new ContactProvider() {
        @Override
        public String getAlias(String account) {
            return null;
        }
    };
    private static final RecentCustomization recentCustomization = new RecentCustomization();

    public static void setAccount(String account) {
        NimUIKitImpl.account = account;
    }

    public static String getAccount() {
        return account;
    }

    /** Online state of contacts is not subscribed to in this app. */
    public static boolean enableOnlineState() {
        return false;
    }

    /** Only asked for when enableOnlineState is true; there is none here. */
    public static OnlineStateContentProvider getOnlineStateContentProvider() {
        return null;
    }

    public static ContactProvider getContactProvider() {
        return contactProvider;
    }

    public static RecentCustomization getRecentCustomization() {
        return recentCustomization;
    }
}
