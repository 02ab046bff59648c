/*
 * Receives either the result of an asynchronous call as T or, on failure, an error message string.
 */
package com.norvarel.lansarex.module.callback;

/**
 * 异步操作的结果回调
 */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onError(String error);
}
