// Part of the stand-in for the NetEase IM SDK (NIM): the in-process store and client behind NIMClient.
package com.netease.nimlib.stub;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;

/**
 * Runs its work on the main thread, as the SDK calls back there, and hands the outcome to the
 * callback. The work runs whether or not a callback is set.
 */
class ImFuture<T> implements AbortableFuture<T> {

    interface Work<T> {
        /** Returns the result, or throws ImError for a failure code. */
        T run() throws ImError;
    }

    static class ImError extends Exception {
        final int code;

        ImError(int code) {
            super("code " + code);
            this.code = code;
        }
    }

    private RequestCallback<T> callback;
    private boolean done;
    private boolean aborted;
    private T result;
    private int failCode;
    private Throwable exception;

    ImFuture(final Work<T> work) {
        ImCore.post(new Runnable() {
            @Override
            public void run() {
                if (aborted) {
                    return;
                }
                try {
                    result = work.run();
                } catch (ImError e) {
                    failCode = e.code;
                } catch (RuntimeException e) {
                    exception = e;
                }
                done = true;
                deliver();
            }
        });
    }

    @Override
    public void setCallback(RequestCallback<T> callback) {
        this.callback = callback;
        if (done) {
            ImCore.post(new Runnable() {
                @Override
                public void run() {
                    deliver();
                }
            });
        }
    }

    private void deliver() {
        RequestCallback<T> target = callback;
        if (target == null) {
            return;
        }
        callback = null;
        if (exception != null) {
            target.onException(exception);
        } else if (failCode != 0) {
            target.onFailed(failCode);
        } else {
            target.onSuccess(result);
        }
    }

    @Override
    public boolean abort() {
        if (done) {
            return false;
        }
        aborted = true;
        return true;
    }
}
