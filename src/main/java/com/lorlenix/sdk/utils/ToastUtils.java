package com.lorlenix.sdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toasts over the application context, posted to the main thread so any thread may call them.
 */
public class ToastUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    public static void show(String msg) {
        showShort(msg);
    }

    public static void showToast(String msg) {
        showShort(msg);
    }

    public static void showMessage(String msg) {
        showShort(msg);
    }

    public static void showError(String msg) {
        showLong(msg);
    }

    private static void show(final String msg, final int duration) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (ResourceUtils.getContext() == null) {
            // Before WySDK.onCreate there is no context to show it in.
            LogUtils.w(msg);
            return;
        }
        MAIN.post(() -> Toast.makeText(ResourceUtils.getContext(), msg, duration).show());
    }
}
