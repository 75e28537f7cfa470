// Stand-in for the Facebook SDK FriendFinderDialog: show() opens the Facebook screen for a result under the registered request code; that screen returns RESULT_OK, so once the host forwards the result the callback gets onSuccess, once per show.
package com.facebook.gamingservices;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;

public class FriendFinderDialog {
    private final Activity activity;
    private int requestCode;
    private boolean pending;

    public FriendFinderDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback, int requestCode) {
        this.requestCode = requestCode;
        ((CallbackManager.Impl) callbackManager).register(requestCode, (resultCode, data) -> {
            if (!pending) {
                return;
            }
            pending = false;
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Result());
            } else {
                callback.onCancel();
            }
        });
    }

    public void show() {
        pending = true;
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class), requestCode);
    }

    public static final class Result {
    }
}
