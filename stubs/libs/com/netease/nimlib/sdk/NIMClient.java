// Stand-in for the NetEase IM SDK (NIM, com.netease.nimlib.sdk), which needs its server and native libraries.
// In-process replacement; the work is done by com.netease.nimlib.stub.ImCore.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.stub.ImCore;

public class NIMClient {

    /** A valid LoginInfo (a saved account and token) logs that account in, as the SDK's auto login does. */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        ImCore.get().init(context, info, options);
    }

    /** One in-process implementation serves every service interface. */
    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        if (!clazz.isInstance(ImCore.get())) {
            throw new IllegalArgumentException("no such service: " + clazz.getName());
        }
        return (T) ImCore.get();
    }

    public static StatusCode getStatus() {
        return ImCore.get().getStatus();
    }
}
