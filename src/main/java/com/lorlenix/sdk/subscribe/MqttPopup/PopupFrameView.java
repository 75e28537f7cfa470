/*
 * Keeps one shared instance that inflates a popup layout into the top activity's content view,
 * sizes its box, loads a page into its WebView with JavaScript on, and wires the close button.
 * Each added popup is appended to a list, so remove can close the last one added or all of them
 * from the newest down. Closing a popup takes it out of the list and out of its parent in one
 * step, whether by its button or by remove.
 */
package com.lorlenix.sdk.subscribe.MqttPopup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.lorlenix.sdk.ui.ActivityTracker;
import com.lorlenix.sdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 内部webview实现的popup: web pages shown over the top activity, each with a close button. A
 * later popup lies over the earlier ones.
 */
public class PopupFrameView {
    private static volatile PopupFrameView instance;
    /**
     * Popups in the order they were added; the last entry is the one on top.
     */
    private final List<View> popups = new ArrayList<>();

    /**
     * Double-checked creation: the volatile field lets another thread see the finished instance
     * without taking the lock.
     */
    public static PopupFrameView get() {
        if (instance == null) {
            synchronized (PopupFrameView.class) {
                if (instance == null) {
                    instance = new PopupFrameView();
                }
            }
        }
        return instance;
    }

    /**
     * Width and height are pixels; 0, or more than the screen holds (such as 10000), fills it.
     */
    public PopupFrameView add(int width, int height, String webviewUrl, boolean isLandscape,
                              boolean isHideLoading, boolean isGoneCloseChecked, String closePosition,
                              boolean isShowShadow, boolean isHideEdge) {
        // With no top activity there is nowhere to attach, so add does nothing and still returns
        // this.
        Activity activity = ActivityTracker.getInstance().getTopActivity();
        if (activity == null)
            return this;
        FrameLayout content = activity.findViewById(android.R.id.content);
        // Inflating with content as the parent but false for attach gives the layout its
        // FrameLayout params without adding it yet.
        final View popup = LayoutInflater.from(activity).inflate(ResourceUtils.getResId("wy_popup_frame", "layout"), content, false);
        View box = popup.findViewById(ResourceUtils.getResId("wy_popup_box_fl", "id"));
        ViewGroup.LayoutParams params = box.getLayoutParams();
        // On a screen 1080 pixels wide, for example, width 800 stays 800, while 0, or 1080 or
        // more, becomes MATCH_PARENT.
        params.width = size(width, activity.getResources().getDisplayMetrics().widthPixels);
        params.height = size(height, activity.getResources().getDisplayMetrics().heightPixels);
        WebView webView = popup.findViewById(ResourceUtils.getResId("wy_popup_wv", "id"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(webviewUrl);
        popup.findViewById(ResourceUtils.getResId("wy_popup_close_btn", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(popup);
            }
        });
        content.addView(popup);
        popups.add(popup);
        return this;
    }

    /**
     * Closes the top popup, or every popup when isRemoveAll.
     */
    public void remove(boolean isRemoveAll) {
        while (!popups.isEmpty()) {
            close(popups.get(popups.size() - 1));
            if (!isRemoveAll)
                break;
        }
    }

    private void close(View popup) {
        popups.remove(popup);
        if (popup.getParent() != null)
            ((ViewGroup) popup.getParent()).removeView(popup);
    }

    private static int size(int px, int screen) {
        return px <= 0 || px >= screen ? ViewGroup.LayoutParams.MATCH_PARENT : px;
    }
}
