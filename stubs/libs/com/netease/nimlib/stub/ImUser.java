// Part of the stand-in for the NetEase IM SDK (NIM): the in-process store and client behind NIMClient.
package com.netease.nimlib.stub;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/** An IM account known to the store, with the name and avatar the app's backend holds for it (null until fetched). */
class ImUser implements NimUserInfo {
    private final String account;
    private final String name;
    private final String avatar;

    ImUser(String account, String name, String avatar) {
        this.account = account;
        this.name = name;
        this.avatar = avatar;
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }
}
