// Stand-in for the Facebook SDK ShareDialog: show() logs the content and opens the Facebook screen for a result under the registered request code; that screen posts nothing and returns RESULT_OK, so once the host forwards the result the callback gets onSuccess, once per show.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
    public enum Mode { AUTOMATIC }

    private final Activity activity;
    private int requestCode;
    private boolean pending;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback, int requestCode) {
        this.requestCode = requestCode;
        ((CallbackManager.Impl) callbackManager).register(requestCode, (resultCode, data) -> {
            if (!pending) {
                return;
            }
            pending = false;
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Sharer.Result());
            } else {
                callback.onCancel();
            }
        });
    }

    public void show(ShareContent content, Mode mode) {
        Log.i("Facebook", "share " + content);
        activity.runOnUiThread(() -> {
            pending = true;
            activity.startActivityForResult(new Intent(activity, FacebookActivity.class), requestCode);
        });
    }
}
