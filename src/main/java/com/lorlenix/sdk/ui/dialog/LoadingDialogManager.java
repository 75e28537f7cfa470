/*
 * Both calls post to the main looper, so the dialog field is only touched on the UI thread and a
 * show followed by a dismiss runs in that order whatever thread called them.
 */
package com.lorlenix.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * One modal spinner over an activity while the SDK waits; show and dismiss may come from any thread.
 */
public class LoadingDialogManager {
    private static final LoadingDialogManager INSTANCE = new LoadingDialogManager();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Dialog dialog;

    public static LoadingDialogManager getInstance() {
        return INSTANCE;
    }

    public void show(final Activity activity) {
        main.post(() -> {
            // Skips a null or finishing activity and a spinner already up, so repeated shows never
            // stack dialogs.
            if (activity == null || activity.isFinishing() || (dialog != null && dialog.isShowing())) {
                return;
            }
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(new ProgressBar(activity));
            dialog.setCancelable(false);
            dialog.show();
        });
    }

    public void dismiss() {
        main.post(() -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // Cleared even when nothing was showing, so the next show builds a fresh dialog.
            dialog = null;
        });
    }
}
