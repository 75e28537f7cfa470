package com.lorlenix.sdk.ui.floatball;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.CallbackManager;
import com.lorlenix.sdk.base.SdkConfig;
import com.lorlenix.sdk.ui.CustomWebview;
import com.lorlenix.sdk.ui.WebBridge;
import com.lorlenix.sdk.utils.ResourceUtils;

/**
 * The account centre the float ball opens: layout wy_float_ball_sidebar put over the activity's
 * content, a panel with the user-centre page in a CustomWebview whose JS object "WyGameSdk" is a
 * WebBridge. A tap on the dimmed backdrop closes it.
 */
public class FloatBallSidebarFrameLayout {
    /** Page to open instead of the user-centre URL of the init answer. */
    public static String webUrl;
    public static boolean isShowing;
    /** Set by a phone bind; the page is reloaded when the panel shows again. */
    public static boolean isPhoneBound;
    /** True while the panel is set aside for a login page (bind phone, change password). */
    public static boolean needHideFloatingView;
    /** Facebook share callbacks, handed on by FusionAdTrackingManager.onActivityResult. */
    public static CallbackManager callbackManager;
    private static FloatBallSidebarFrameLayout current;

    private View layout;
    private CustomWebview webView;

    /** A panel left set aside by an earlier open is taken down first. */
    public static FloatBallSidebarFrameLayout newInstance() {
        if (current != null) {
            current.onRemove();
        }
        current = new FloatBallSidebarFrameLayout();
        return current;
    }

    public void show(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        layout = LayoutInflater.from(activity).inflate(ResourceUtils.getId("wy_float_ball_sidebar", "layout"), content, false);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FloatingMagnetView.remove();
            }
        });
        webView = (CustomWebview) layout.findViewById(ResourceUtils.getId("wy_sidebar_web_view", "id"));
        webView.addJavascriptInterface(new WebBridge(activity), "WyGameSdk");
        content.addView(layout);
        setShown(true);
        refreshWebView();
    }

    public void refreshWebView() {
        if (webView != null) {
            webView.loadUrl(TextUtils.isEmpty(webUrl) ? SdkConfig.userCenterUrl : webUrl);
        }
    }

    public void setShown(boolean shown) {
        if (layout == null) {
            return;
        }
        layout.setVisibility(shown ? View.VISIBLE : View.GONE);
        isShowing = shown;
        needHideFloatingView = !shown;
        if (shown && isPhoneBound) {
            isPhoneBound = false;
            refreshWebView();
        }
    }

    public void onRemove() {
        if (layout != null && layout.getParent() != null) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
        layout = null;
        webView = null;
        isShowing = false;
        needHideFloatingView = false;
        if (current == this) {
            current = null;
        }
    }
}
