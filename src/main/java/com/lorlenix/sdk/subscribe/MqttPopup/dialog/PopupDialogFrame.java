/*
 * Builds a dialog without a title from a layout, loads pageUrl into its WebView, shows or hides
 * the close button, and calls the listener's onSuccess with pageUrl whenever the dialog is
 * cancelled. The close button cancels rather than dismisses, so it reaches the same cancel
 * listener as the back key or an outside touch when those are allowed; onRemove dismisses, which
 * does not report to the listener.
 */
package com.lorlenix.sdk.subscribe.MqttPopup.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorlenix.sdk.api.listener.CallBackListener;
import com.lorlenix.sdk.utils.ResourceUtils;

/**
 * popupDialog本地图片弹窗: a dialog showing a page (such as an image page). Closing it, by its
 * button or the back key, tells the listener with the page's url.
 */
public class PopupDialogFrame {
    /**
     * Holds the dialog from the latest showPopupDialog call; onRemove acts only on this one.
     */
    private Dialog dialog;

    /**
     * Width and height are pixels; 0 fills the screen.
     */
    public void showPopupDialog(Activity activity, int width, int height, final String pageUrl, boolean isNative,
                                boolean isGravity, boolean isShowCloseBtn, String rollingTimes,
                                boolean isCanceledOnTouchOutside, boolean isCancelable, String btnPosition,
                                final CallBackListener<String> listener) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceUtils.getResId("wy_popup_dialog", "layout"));
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        dialog.setCancelable(isCancelable);
        WebView webView = dialog.findViewById(ResourceUtils.getResId("wy_popup_dialog_wv", "id"));
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(pageUrl);
        View close = dialog.findViewById(ResourceUtils.getResId("wy_popup_dialog_close_btn", "id"));
        close.setVisibility(isShowCloseBtn ? View.VISIBLE : View.GONE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener != null)
                    listener.onSuccess(pageUrl);
            }
        });
        dialog.show();
        // Width 0 and height 600, for example, give a window as wide as the screen and 600 pixels
        // tall; negative values also become MATCH_PARENT.
        dialog.getWindow().setLayout(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void onRemove() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        // The reference is cleared even when the dialog was not showing, so a second onRemove call
        // does nothing.
        dialog = null;
    }
}
