/*
 * Hosts the payment web page and routes the user out of it. onCreate reads the order id into
 * WyMiddle.wyOrderId, along with the pay URL and the is_show_web_pay flag. onCreateView forces
 * portrait and records whether the screen was landscape. onActivityCreated configures the WebView,
 * exposes JsBridge to page script as WyGameSdk and loads the URL. shouldOverrideUrlLoading and
 * handleUrlOverride filter links: http and https stay in the WebView, intent: links are resolved
 * to an app or a fallback, and other schemes go to an outside app. The close button, main-frame
 * load errors, the return-to-game URL and a hidden web page all end in exitPay.
 */
package com.lorlenix.sdk.user.order.web;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.api.info.WyPayInfo;
import com.lorlenix.sdk.base.BaseFragment;
import com.lorlenix.sdk.base.SdkConfig;
import com.lorlenix.sdk.utils.AppInstallChecker;
import com.lorlenix.sdk.utils.FragmentUtils;
import com.lorlenix.sdk.utils.ResourceUtils;
import com.lorlenix.sdk.utils.ToastUtils;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 网页支付页面
 */
public class WebPayFragment extends BaseFragment implements View.OnClickListener {
    /**
     * 展示网页支付页面WebView的RelativeLayout布局
     */
    private RelativeLayout h5PayLayout;
    /**
     * 展示支付网页的WebView
     */
    private WebView        webView;
    /**
     * 关闭支付页面的按钮
     */
    private Button         closeButton;
    /**
     * 默认不展示WebView网页
     */
    private boolean        showWebPay   = false;
    /**
     * 判断是否是支付关闭的Boolean参数
     */
    private boolean        payClosed    = false;
    /**
     * 判断当前支付页面是横屏还是竖屏的boolean类型变量
     */
    private boolean        landscape    = false;
    /**
     * 网页支付展示的url
     */
    private String         payUrl;
    /**
     * 在WebView内加载的协议，其他协议交给外部应用打开
     */
    private List<String> allowedSchemes = Arrays.asList("http", "https");

    /**
     * 退出支付页面的方法
     */
    private void exitPay() {
        // Restores landscape only when onCreateView found it, undoing the portrait orientation
        // forced there; this runs on every call, even after payClosed is set.
        if (getActivity() != null) {
            if (landscape) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
        // payClosed makes the exit step run once; for example, tapping close after onReceivedError
        // has already exited does nothing beyond the orientation restore.
        if (!payClosed) {
            // The status page opens only when the web page was shown and an order id is known;
            // otherwise the pay activity is removed and no pay result is reported from here.
            if (showWebPay && !TextUtils.isEmpty(WyMiddle.wyOrderId)) {
                openCheckPayStatus();
            } else {
                WyMiddle.isReturnGame = false;
                WyMiddle.removePayActivity();
            }
            payClosed = true;
        }
    }

    /**
     * 拉起Google Play商店的跳转方法
     */
    public static void openMarketUrl(Context context, String marketUrl, boolean forcePlayStore) {

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
            // Pins the intent to com.android.vending only when forced, or when that package has an
            // activity that can handle the URL; otherwise the system chooses the handler.
            if (forcePlayStore || isPackageInstalled(context, intent, "com.android.vending")) {
                intent.setPackage("com.android.vending");
            }

            // FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // On any failure, retries as a plain view intent with no package set; a failure there
            // is ignored.
            try {
                openUrl(context, marketUrl, true);
            } catch (Exception exception) {

            }
        }
    }

    /**
     * 查找控件
     */
    private void initViews(View view) {
        h5PayLayout = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId("wy_h5_pay_ll", "id"));
        webView     = (WebView) view.findViewById(ResourceUtils.getResourceId("wy_pay_wv", "id"));
        closeButton = (Button) view.findViewById(ResourceUtils.getResourceId("wy_close_btn", "id"));
        closeButton.setOnClickListener(this);

        // With the layout hidden, onResume calls exitPay right away.
        if (!showWebPay) {
            //如果showWebPay配置为false，隐藏H5支付界面，留下透明界面，用来轮询查询
            h5PayLayout.setVisibility(View.GONE);
        }
    }

    public static boolean isPackageInstalled(Context context, Intent intent, String packageName) {
        PackageManager manager = context.getPackageManager();
        // Only activities matching MATCH_DEFAULT_ONLY are counted, so this returns true when the
        // named package has an activity that can handle this intent, not merely when it is
        // installed.
        List<ResolveInfo> info = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        for (ResolveInfo ri : info) {
            if (ri.activityInfo.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    class JsBridge {


        public JsBridge(Context context) {

        }

        /**
         * 有融合支付回调时返回订单号，否则回调支付失败
         */
        @JavascriptInterface
        public void wyGooglePay() {
            // The order id goes to the fusion-pay listener only when that listener and
            // WyMiddle.wyOrderId are both set; otherwise the failure text goes to
            // WySDK.sCallBackListenerPay.
            if (WySDK.sCallBackListenerFusionPay != null && !TextUtils.isEmpty(WyMiddle.wyOrderId)) {
                WySDK.sCallBackListenerFusionPay.onSuccess(WyMiddle.wyOrderId);
            } else {
                WySDK.sCallBackListenerPay.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_pay_fail", "string")));
            }

        }

        /**
         * 在WebView中加载指定的url
         * @param url 要加载的地址
         */
        @JavascriptInterface
        public void wyOtherPay(final String url) {
            // Only URLs that pass isAllowedUrl are loaded, so lowercase or uppercase http and
            // https work; any other URL is ignored without feedback to the page.
            if (isAllowedUrl(url)) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(url);
                    }
                });
            }
        }

        @JavascriptInterface
        public void getServices() {
            // Does nothing when SdkConfig.services is empty.
            if (!TextUtils.isEmpty(SdkConfig.services)) {
                ResourceUtils.showServices(SdkConfig.services);
            }
        }

        @JavascriptInterface
        public String getUid() {
            // Returns the uid currently held in SdkConfig, which may be null if it was never set.
            return SdkConfig.uid;
        }

        @JavascriptInterface
        public String getVersionCode() {
            return SdkConfig.versionCode;
        }

        /**
         * 分享到Line，qrPath不为空时换行拼接在imagePath之前
         */
        @JavascriptInterface
        public void lineShare(String qrPath, String sentText, String imagePath, String videoPath) {
            // The share needs the package jp.naver.line.android installed. The text is URL-encoded
            // as UTF-8; for example, qrPath "A" and imagePath "B" become "A\nB", which is sent as
            // A%0AB.
            if (AppInstallChecker.isInstalled(getActivity(), "jp.naver.line.android")) {
                // An empty imagePath returns with no toast, while a missing app or a failed launch
                // falls through to the toast below.
                if (TextUtils.isEmpty(imagePath)) {
                    return;
                }
                try {
                    Uri uri = Uri.parse("line://msg/" + "text/" + (!TextUtils.isEmpty(qrPath)
                            ? URLEncoder.encode(qrPath + "\n" + imagePath, "UTF-8")
                            : URLEncoder.encode(imagePath, "UTF-8")));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    getActivity().startActivity(intent);
                    return;
                } catch (Exception e) {
                }
            }
            ToastUtils.showMessage(ResourceUtils.getString(ResourceUtils.getResourceId("wy_line_share_fail", "string")));
        }

    }

    /**
     * 通过url过滤判断，处理Intent协议拉起的链接跳转
     */
    private boolean handleUrlOverride(WebView view, String url) {
        // Returns true when the URL has been handed to something outside the WebView and the
        // WebView should not load it; false lets the caller continue its own checks.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                if ("intent".equals(uri.getScheme())) {
                    try {
                        // Parses an intent: URI into an Intent; a malformed URI throws, is caught
                        // below, and the code falls through to the scheme check.
                        Intent intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Adding BROWSABLE and clearing the component and selector make resolution
                        // depend only on the action, data and categories, so only activities that
                        // accept browsable view intents can match.
                        intent.setComponent(null);
                        intent.setSelector(null);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (intent != null) {
                            PackageManager packageManager = ResourceUtils.getContext().getPackageManager();
                            // When no activity resolves, a toast is shown and the
                            // browser_fallback_url extra is tried instead.
                            ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                            if (resolveInfo != null) {
                                getActivity().startActivity(intent);
                                return true;
                            } else {
                                ToastUtils.showToast(ResourceUtils.getString(ResourceUtils.getResourceId("wy_check_client_install", "string")));
                                String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                                if (!TextUtils.isEmpty(fallbackUrl)) {
                                    if (fallbackUrl.startsWith("market://")) {
                                        openMarketUrl(getActivity(), fallbackUrl, false);
                                        return true;
                                    }
                                    if (isAllowedUrl(fallbackUrl)) {
                                        view.loadUrl(fallbackUrl);
                                        // Returns false after loading the fallback itself.
                                        // shouldOverrideUrlLoading then finds that the intent: URL
                                        // does not start with http and returns true, so only the
                                        // fallback page loads.
                                        return false;
                                    }
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }

                // Also reached when an intent: link failed to parse or had no usable fallback.
                // This check is case-sensitive, unlike isAllowedUrl, so any scheme other than
                // lowercase http or https, including a null scheme, is handed to openUrl.
                if (!allowedSchemes.contains(uri.getScheme())) {
                    openUrl(getActivity(), url, true);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断url是否使用可在WebView内加载的协议
     */
    private boolean isAllowedUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return scheme != null && allowedSchemes.contains(scheme.toLowerCase(Locale.ROOT));
    }

    public static void openUrl(Context context, String url, boolean newTask) {
        // Returns without effect for a null context or an empty url, and any exception from
        // startActivity is swallowed.
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

            if (newTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * 配置webView的方法
     */
    private void setupWebView() {
        webView.setScrollContainer(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.requestFocus(View.FOCUS_DOWN);
        // Registered before loadUrl, so the first page already sees window.WyGameSdk; the
        // interface is available to pages loaded in this WebView.
        webView.addJavascriptInterface(new JsBridge(ResourceUtils.getContext()), "WyGameSdk");

        final WebSettings settings = webView.getSettings();

        //支持JavaScript
        settings.setJavaScriptEnabled(true);

        //这样设置后，Javascript可以自动打开windows：
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setDisplayZoomControls(false);
        // A fixed text zoom of 100 keeps page text at the same size whatever the system font scale
        // is.
        settings.setTextZoom(100);
        settings.setSaveFormData(true);

        //支持viewport属性
        settings.setUseWideViewPort(true);

        //缩放至屏幕大小
        settings.setLoadWithOverviewMode(true);

        //允许访问文件
        settings.setAllowFileAccess(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21, an https page may not load http sub-resources, and this WebView accepts
            // third-party cookies.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // From API 16, scripts in file: pages cannot read content from other origins.
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        //启用应用缓存，上限20MB
        settings.setAppCacheEnabled(true);
        // The cache lives in a private app directory obtained by getDir("cache"), capped at 20 *
        // 1024 * 1024 = 20971520 bytes.
        settings.setAppCachePath(getActivity().getDir("cache", Context.MODE_PRIVATE).getPath());
        settings.setAppCacheMaxSize(20 * 1024 * 1024);

        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        try {
            // Removes these interface names in case they are registered; any exception is ignored.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        } catch (Exception e) {
        }

        //绘制完整的页面内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }

        //复写WebViewClient类
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(webView, request, error);
                // Only main-frame failures end the payment; errors on images, scripts or other
                // sub-resources are ignored.
                if (request.isForMainFrame()) {
                    exitPay();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (request.isForMainFrame()) {
                    exitPay();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Matches when the wy_return_game string ends with the requested URL, so both an
                // exact match and any tail of that string exit the payment.
                if (ResourceUtils.getString(ResourceUtils.getResourceId("wy_return_game", "string")).endsWith(url)) {
                    exitPay();
                    return true;
                }

                if (handleUrlOverride(view, url)) {
                    return true;
                }

                // A non-http URL that handleUrlOverride did not take is blocked by returning true,
                // so the WebView never loads it.
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        // payUrl is loaded only after the settings, the bridge and the client are in place.
        webView.loadUrl(payUrl);
    }

    public static WebPayFragment newInstance() {
        return new WebPayFragment();
    }

    /**
     * 打开查询支付结果页面
     */
    private void openCheckPayStatus() {
        Fragment fragment = new CheckPayStatusFragment();
        Bundle args = new Bundle();
        // Stores the order id under the same wy_order_id key resource that
        // CheckPayStatusFragment.onCreateView reads; that fragment then clears WyMiddle.wyOrderId.
        args.putString(ResourceUtils.getString(ResourceUtils.getResourceId("wy_order_id", "string")), WyMiddle.wyOrderId);
        fragment.setArguments(args);

        FragmentUtils.showFragment(getFragmentManager(), fragment, ResourceUtils.getResourceId("wy_base_fragment", "id"));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because setupWebView needs the webView found in
        // initViews and calls getActivity for the cache directory.
        setupWebView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getResourceId("wy_close_btn", "id")) {
            exitPay();
        }
    }

    /**
     * 读取订单号、支付地址和是否展示网页支付
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // WyMiddle.wyOrderId is a shared static that each new instance overwrites, and it is
            // null when the key is missing. showWebPay defaults to false when is_show_web_pay is
            // absent.
            WyMiddle.wyOrderId = arguments.getString(ResourceUtils.getString(ResourceUtils.getResourceId("wy_order_id", "string")));
            payUrl = arguments.getString(ResourceUtils.getString(ResourceUtils.getResourceId("wy_key_pay_url", "string")));
            WyPayInfo paymentInfo = arguments.getParcelable("paymentInfo");
            showWebPay = arguments.getBoolean("is_show_web_pay");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getResourceId("wy_fragment_web_pay", "layout"), container, false);
        view.setOnTouchListener(this);
        //SDK横竖屏适配
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape = true;
            if (getActivity() != null) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            landscape = false;
        }
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Destroys the WebView when the fragment is destroyed to release its resources.
            webView.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //如果showWebPay配置为false，开始就打开查询页面
        if (!showWebPay) {
            // With showWebPay false, exitPay takes its else branch and removes the pay activity;
            // payClosed keeps later resumes from repeating this.
            exitPay();
        }
    }

}
