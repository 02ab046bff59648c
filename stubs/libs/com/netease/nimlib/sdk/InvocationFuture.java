// Stand-in for the NetEase IM SDK (NIM, com.netease.nimlib.sdk), which needs its server and native libraries.
// In-process replacement; the work is done by com.netease.nimlib.stub.ImCore.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
