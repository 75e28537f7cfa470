package com.lorlenix.sdk.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorlenix.io.reactivex.Observer;
import com.lorlenix.okhttp3.ResponseBody;
import com.lorlenix.sdk.utils.LogUtils;

/**
 * Base observer of an ApiClient request. onNext keeps the answer's text so that getBody can parse
 * it; subclasses call super.onNext first. ApiClient calls every method on the main thread.
 */
public abstract class WyObserver<T> implements Observer<T> {
    private final String tag;
    private String body;

    public WyObserver() {
        this("");
    }

    /**
     * @param tag prefixes the log line of a failed request
     */
    public WyObserver(String tag) {
        this.tag = tag;
    }

    @Override
    public void onNext(T value) {
        body = null;
        if (value instanceof ResponseBody) {
            try {
                body = ((ResponseBody) value).string();
            } catch (Exception e) {
                LogUtils.logError(tag + "read answer: " + e);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.logError(tag + "request failed: " + e);
    }

    @Override
    public void onComplete() {
    }

    /**
     * The answer parsed into the given class, or null when it is empty or not that JSON.
     */
    public <R> R getBody(Class<R> type) {
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        try {
            return new Gson().fromJson(body, type);
        } catch (RuntimeException e) {
            LogUtils.logError(tag + "parse answer: " + e);
            return null;
        }
    }
}
