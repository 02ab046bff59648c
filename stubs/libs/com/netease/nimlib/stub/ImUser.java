// Part of the stand-in for the NetEase IM SDK (NIM): the in-process store and client behind NIMClient.
package com.netease.nimlib.stub;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/** An IM account known to the store. Name and avatar stay empty: nothing in the app sets them on the IM side. */
class ImUser implements NimUserInfo {
    private final String account;

    ImUser(String account) {
        this.account = account;
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getAvatar() {
        return null;
    }
}
