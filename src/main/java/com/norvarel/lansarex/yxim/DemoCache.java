package com.norvarel.lansarex.yxim;

import com.netease.nim.uikit.api.NimUIKit;

/**
 * The IM account logged in; set after each IM login and handed on to the UIKit.
 */
public class DemoCache {
    private static String account;

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        DemoCache.account = account;
        NimUIKit.setAccount(account);
    }
}
