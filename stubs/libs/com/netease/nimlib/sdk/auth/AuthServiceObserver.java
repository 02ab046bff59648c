// Stand-in for the NetEase IM SDK (NIM, com.netease.nimlib.sdk), which needs its server and native libraries.
// In-process replacement; the work is done by com.netease.nimlib.stub.ImCore.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

public interface AuthServiceObserver {
    void observeOnlineStatus(Observer<StatusCode> observer, boolean register);
}
