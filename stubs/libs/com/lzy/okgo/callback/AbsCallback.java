/*
 * Stand-in for OkGo 2.x's com.lzy.okgo.callback.AbsCallback (OkGo is not served). Order of calls:
 * onBefore on the caller's thread before the request is sent; convertSuccess on the network
 * thread; then onSuccess or onError, then onAfter, on the main thread.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    public void onBefore(BaseRequest request) {
    }

    /** Turns the response of a 2xx status into the result; runs on the network thread. */
    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    /** response is null when no answer came (network error); e is what went wrong. */
    public void onError(Call call, Response response, Exception e) {
    }

    /** Called last, after onSuccess (t set) or onError (e set). */
    public void onAfter(T t, Exception e) {
    }

    /** Download progress on the main thread; progress is the fraction done (0..1), speed in bytes/s. */
    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }
}
