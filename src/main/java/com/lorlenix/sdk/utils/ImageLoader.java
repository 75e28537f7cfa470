package com.lorlenix.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs off the main thread and sets them on views on the main thread.
 */
public class ImageLoader {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void load(String url, ImageView view) {
        loadInto(url, view, false);
    }

    public static void loadImage(String url, ImageView view) {
        loadInto(url, view, false);
    }

    /**
     * Sets the image as view's background.
     */
    public static void loadBackground(String url, View view) {
        loadInto(url, view, true);
    }

    private static void loadInto(final String url, final View view, final boolean background) {
        POOL.execute(() -> {
            final Bitmap bitmap = loadBitmap(url);
            if (bitmap == null) {
                return;
            }
            MAIN.post(() -> {
                if (background) {
                    view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
                } else {
                    ((ImageView) view).setImageBitmap(bitmap);
                }
            });
        });
    }

    /**
     * Downloads url and decodes it, on the calling thread (not the main one); null when it fails.
     */
    public static Bitmap loadBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            LogUtils.debug("image load failed: " + url + " " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
