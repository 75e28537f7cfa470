/*
 * Reports an outcome: a typed result on success, a message on failure.
 */
package com.lorlenix.sdk.api.listener;

public interface CallBackListener<T> {
    void onSuccess(T result);

    void onFail(String message);
}
