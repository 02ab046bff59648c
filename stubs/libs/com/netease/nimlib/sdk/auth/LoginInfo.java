// Stand-in for the NetEase IM SDK (NIM, com.netease.nimlib.sdk), which needs its server and native libraries.
// In-process replacement; the work is done by com.netease.nimlib.stub.ImCore.
package com.netease.nimlib.sdk.auth;

import java.io.Serializable;

public class LoginInfo implements Serializable {
    private final String account;
    private final String token;

    public LoginInfo(String account, String token) {
        this.account = account;
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }

    public boolean valid() {
        return account != null && account.length() > 0 && token != null && token.length() > 0;
    }
}
