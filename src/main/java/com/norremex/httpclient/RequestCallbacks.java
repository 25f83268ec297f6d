/*
 * Callbacks the request loaders report to: a typed success result, or one error kind with message
 * and HTTP status code.
 */
package com.norremex.httpclient;

public interface RequestCallbacks<T> {
    void onSuccess(T response);

    void onNetworkError(String errorMsg, int errorCode);

    void onServerError(String errorMsg, int errorCode);

    void onTimeoutError(String errorMsg, int errorCode);

    void onUnknownError(String errorMsg, int errorCode);
}
