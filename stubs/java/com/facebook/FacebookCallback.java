// Stand-in for the Facebook SDK FacebookCallback: how a login or dialog reports its outcome.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
