// Part of the stand-in for the NetEase IM SDK (NIM): the in-process store and client behind NIMClient.
package com.netease.nimlib.stub;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;

/**
 * Runs its work on the main thread (network work on a thread of its own) and hands the outcome to
 * the callback on the main thread, as the SDK calls back there. The work runs whether or not a callback is set.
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
        this(work, false);
    }

    /** offMain: the work (it waits on the network) runs on a thread of its own; the outcome still comes on the main thread. */
    ImFuture(final Work<T> work, final boolean offMain) {
        final Runnable finish = new Runnable() {
            @Override
            public void run() {
                done = true;
                deliver();
            }
        };
        Runnable task = new Runnable() {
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
                if (offMain) {
                    ImCore.post(finish);
                } else {
                    finish.run();
                }
            }
        };
        if (offMain) {
            new Thread(task, "ImFuture").start();
        } else {
            ImCore.post(task);
        }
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
