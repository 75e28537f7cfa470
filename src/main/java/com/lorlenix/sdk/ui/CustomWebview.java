/*
 * Hosts the SDK's web account centre: a focusable WebView with JavaScript on, a progress dialog
 * during page loads, and a URL router that turns special links into native actions. initWebView,
 * called from both constructors, installs the settings, a touch listener, a WebViewClient and a
 * WebChromeClient. shouldOverrideUrlLoading compares each link with string resources in a fixed
 * order and handles the first match natively. Plain http(s) links load only when on the same site
 * as the current page, and any other unmatched link is swallowed. onPageStarted records the last
 * URL so reloadPage can load it again.
 */
package com.lorlenix.sdk.ui;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.api.listener.SwitchAccountListener;
import com.lorlenix.sdk.ui.floatball.FloatingMagnetView;
import com.lorlenix.sdk.utils.LogUtils;
import com.lorlenix.sdk.utils.ResourceUtils;
import com.lorlenix.sdk.utils.ToastUtils;
import com.lorlenix.sdk.utils.UriUtils;

public class CustomWebview extends WebView {
    // 页面加载的url
    String url;

    // 切换账号dialog
    CustomMyDialog switchAccountDialog ;
    /**
     * Construction context, used for the progress dialog, the toasts and the switch-account
     * dialog.
     */
    Context context;

    // 构造函数
    public CustomWebview(Context context) {
        super(context);
        this.context = context;
        initWebView();
    }

    public CustomWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initWebView();
    }

    // 页面重新加载
    public void reloadPage () {
        // Loads the URL last recorded by onPageStarted.
        this.loadUrl(url);
    }

    // 初始化WebView
    boolean initWebView() {
        setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        setFocusable(true); //可以获取焦点
        setFocusableInTouchMode(true); //设置触屏
        requestFocus(View.FOCUS_DOWN);

        WebSettings websettings = getSettings();
        websettings.setSavePassword(false); //是否保存密码
        websettings.setSaveFormData(false); //是否保存表单数据
        websettings.setJavaScriptEnabled(true); //是否支持js
        websettings.setSupportZoom(false); //是否支持缩放
        // A wide viewport lets the page use its own viewport meta width rather than the device
        // width.
        websettings.setUseWideViewPort(true);
        //设置触摸事件listener
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                //交给父类处理
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        // Taking focus on down and up lets text fields in the page get keyboard
                        // input. Returning false leaves the event to the WebView's normal touch
                        // handling.
                        if (!view.hasFocus())
                            view.requestFocus();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        setWebViewClient(new WebViewClient() {
            //为了对话框可以初始化
            ProgressDialog progressDialog = new ProgressDialog(context);

            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressDialog != null)
                    // 关闭进度条
                    progressDialog.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each navigation that starts updates the URL that reloadPage uses.
                CustomWebview.this.url = url;
                if (progressDialog != null) {
                    // 提示消息
                    progressDialog.setMessage("Loading...");
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(true);
                    progressDialog.show();
                }
            }

            // The error description from this callback is shown as a short toast.
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                //显示错误提示
                Toast.makeText(context, "Oh no! " + description, Toast.LENGTH_SHORT).show();
            }

            // Returning true stops the WebView from loading the link. Branches are tried in order
            // and the first match wins, so an earlier prefix check catches any later link that
            // shares that prefix.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 确认切换账号
                if (url.equals(ResourceUtils.getString(ResourceUtils.getResId("wy_switch_account_url", "string")))) {
                    switchAccountDialog = new CustomMyDialog(2, context,
                            ResourceUtils.getString(ResourceUtils.getResId("wy_is_switch_account", "string")),
                            ResourceUtils.getString(ResourceUtils.getResId("wy_switch_account_hint", "string")),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Confirm: close the account centre, tell the game, switch account
                                    switchAccountDialog.dismiss();
                                    FloatingMagnetView.remove();
                                    if (WySDK.sSwitchAccountListener != null)
                                        WySDK.sSwitchAccountListener.onLogout();
                                    WySDK.switchAccount();
                                }
                            }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 关闭
                            switchAccountDialog.dismiss();
                        }
                    }, null, ResourceUtils.getString(ResourceUtils.getResId("wy_game_confirm", "string")), ResourceUtils.getString(ResourceUtils.getResId("wy_game_cancel", "string")), "");
                    // 弹窗时不能关闭
                    switchAccountDialog.blockBackKey();
                    // With the back key blocked and outside taps ignored, the dialog closes only
                    // through one of its two buttons.
                    switchAccountDialog.setCanceledOnTouchOutside(false);
                    switchAccountDialog.show();
                    return true;
                } else if (url.equals(ResourceUtils.getString(ResourceUtils.getResId("wy_re_login_url", "string")))) {
                    // Same logout and switch as the confirm path, but without asking and without
                    // calling FloatingMagnetView.remove.
                    SwitchAccountListener switchAccountListener = WySDK.sSwitchAccountListener ;
                    if (switchAccountListener != null)
                            switchAccountListener.onLogout();
                    WySDK.switchAccount();
                    return true ;
                } else if (url.startsWith(ResourceUtils.getString(ResourceUtils.getResId("wy_bind_phone_url", "string")))) {
                    FloatingMagnetView.restore();
                    WyMiddle.showBindMobileFragment();
                    return true ;
                } else if (url.startsWith(ResourceUtils.getString(ResourceUtils.getResId("wy_change_password_url", "string")))) {
                    FloatingMagnetView.restore();
                    WyMiddle.showChangePwdFragment();
                    return true ;
                } else if (url.startsWith(ResourceUtils.getString(ResourceUtils.getResId("wy_call_phone_url","string")))) {
                    // Everything after the prefix is passed on; with a 10-character prefix, a
                    // 21-character link yields its last 11 characters.
                    ResourceUtils.callPhone(url.substring(ResourceUtils.getString(ResourceUtils.getResId("wy_call_phone_url","string")).length()));
                    return true;
                } else if (url.startsWith(ResourceUtils.getString(ResourceUtils.getResId("wy_open_other_url","string")))) {
                    // The prefix length is cut from the normalized link, and the rest is opened as
                    // a browsable VIEW intent. NEW_TASK lets startActivity run from a context that
                    // may not be an Activity. If no app handles the intent, a toast from a string
                    // resource is shown.
                    String urlHandle = ResourceUtils.normalizeUrl(url).substring(ResourceUtils.getString(ResourceUtils.getResId("wy_open_other_url","string")).length()) ;
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlHandle)) ;
                    viewIntent.addCategory(Intent.CATEGORY_BROWSABLE) ;
                    viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ;
                    try {
                        ResourceUtils.getContext().startActivity(viewIntent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.showLong(ResourceUtils.getString(ResourceUtils.getResId("wy_check_client_install", "string")));
                    }
                    return true ;
                } else if (url.equals(ResourceUtils.getString(ResourceUtils.getResId("wy_app_back", "string")))
                        || url.equals(ResourceUtils.getString(ResourceUtils.getResId("wy_app_close", "string")))) {
                    // 退出账号中心
                    FloatingMagnetView.remove();
                    return true;
                } else if(url.startsWith(ResourceUtils.getString(ResourceUtils.getResId("wy_copy_text","string")))) {
                    try {
                        ClipboardManager myClipboard = (ClipboardManager) ResourceUtils.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        // The text after the prefix is normalized and put on the clipboard. Any
                        // failure is only logged, and the link is still consumed.
                        ClipData myClip = ClipData.newPlainText("Label", ResourceUtils.normalizeUrl(url.substring(ResourceUtils.getString(ResourceUtils.getResId("wy_copy_text","string")).length())));
                        myClipboard.setPrimaryClip(myClip);
                        ToastUtils.showShort(ResourceUtils.getString(ResourceUtils.getResId("wy_copy_success","string")));
                    } catch(Exception e) {
                        LogUtils.e("copy text error");
                    }
                    return true;
                } else if (url.startsWith("mqqwpa:") || url.startsWith("mqqapi:")){
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ResourceUtils.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.showLong(ResourceUtils.getString(ResourceUtils.getResId("wy_check_client_install", "string")));
                    }
                    return true;
                } else if (ResourceUtils.getString(ResourceUtils.getResId("wy_return_game", "string")).endsWith(url)) {
                    reloadPage();
                    return true;
                } else if (url.startsWith(ResourceUtils.getString(ResourceUtils.getResId("wy_click_popup_web_view", "string")))) {
                    // 响应点击事件
                    WyMiddle.analysisUrl(url);
                    return true ;
                } else if (url.startsWith(ResourceUtils.getString(ResourceUtils.getResId("wy_click_open_center", "string")))) {
                    // 点击打开webView
                    String urlOpen = UriUtils.getQueryParameter(Uri.parse(url), "url");
                    // Only the url query parameter is used; an empty or missing one is ignored,
                    // but the link is still consumed.
                    if (!TextUtils.isEmpty(urlOpen)) {
                        FloatingMagnetView.show(ResourceUtils.normalizeUrl(urlOpen));
                    }
                    return true ;
                } else if (url.startsWith("http://") || url.startsWith("https://")) {
                    // The page reaches WyGameSdk (uid and token), so only the open page's site loads here
                    if (!UriUtils.isSameSite(url, String.valueOf(view.getUrl()))) {
                        // Links judged off-site by UriUtils.isSameSite are dropped silently.
                        // String.valueOf turns a null current URL into the text "null" before the
                        // comparison.
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }
                // Any other scheme not matched above is consumed and never loaded.
                return true;
            }
        });
        // webView状态监听
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Alerts are only printed to stdout and confirmed at once, so the page's alert()
                // returns without any dialog appearing.
                System.out.println("+-------------------------------");
                System.out.println("|WebChromeClient onJsAlert    " + message);
                System.out.println("+-------------------------------");
                result.confirm();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

        });
        // Always true; the constructors ignore the result.
        return true;
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // Reporting a text editor lets the input method connect to this view, so text fields in
        // the page can open the keyboard.
        return true;
    }
}
