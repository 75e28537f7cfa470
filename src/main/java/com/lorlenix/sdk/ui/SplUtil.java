package com.lorlenix.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.api.info.WyPayInfo;
import com.lorlenix.sdk.api.info.WyRoleInfo;
import com.lorlenix.sdk.api.info.WyUserInfo;
import com.lorlenix.sdk.api.listener.CallBackListener;
import com.lorlenix.sdk.api.listener.OnExitListener;
import com.lorlenix.sdk.api.listener.SwitchAccountListener;
import com.lorlenix.sdk.base.BaseActivity;
import com.lorlenix.sdk.base.SdkConfig;
import com.lorlenix.sdk.net.req.ReqCreateOrder.ReqCreateOrderBody;
import com.lorlenix.sdk.net.req.ReqSendRoleInfo.ReqSendRoleInfoBody;
import com.lorlenix.sdk.utils.JsonUtil;
import com.lorlenix.sdk.utils.LogUtils;
import com.lorlenix.sdk.utils.ResourceUtils;
import com.lorlenix.sdk.utils.ToastUtils;
import com.lorlenix.sdk.utils.UriUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class SplUtil extends BaseActivity {

    /**
     * Written from page script through wyAutoSwitchLogin; being static, the value is shared by
     * every instance and outlives this activity.
     */
    public static boolean autoSwitchLogin = true;
    /**
     * Remembered from the last successful login in wyLogin.
     */
    private String uid, token;

    /**
     * Told the local server's URL once its socket is bound, or onFail when no free port is found;
     * startLocalServer sets it before its worker thread reads it.
     */
    private CallBackListener<String> startCallback;
    /**
     * Static so that the static notifySwitchAccount can reach the page; it holds the view of
     * whichever instance last ran initWebView.
     */
    private static WebView gameView;
    private String gameUrl;
    /**
     * "1" means landscape and "2" portrait; onCreate records the launch orientation here and
     * onConfigurationChanged locks it again.
     */
    private String orientation = "2";
    private Window window;
    /**
     * Volatile because the server thread assigns it while onDestroy closes it on the main thread.
     */
    private volatile ServerSocket serverSocket;


    /**
     * Tries up to 999 ports in a row from the given start and returns the first one
     * ResourceUtils.isPortAvailable accepts, or 0 when none does; with 8080 and 8081 taken, a
     * start of 8080 yields 8082.
     */
    private int findAvailablePort(int port) {
        for (int index = 1; index < 1000; ++index) {
            if (ResourceUtils.isPortAvailable(port)) {
                return port;
            }
            port++;
        }
        return 0;
    }

    /**
     * Picks the Content-Type value by case-sensitive suffix, so a path such as /INDEX.HTML or any
     * extension not listed gets the empty string and an empty Content-Type header.
     */
    private String getMimeType(String uri) {
        if (uri.endsWith(".html")) {
            return "text/html;charset=utf-8";
        } else if (uri.endsWith(".css")) {
            return "text/css;charset=utf-8";
        } else if (uri.endsWith(".js")) {
            return "application/javascript";
        } else if (uri.endsWith(".swf")) {
            return "application/octet-stream";
        } else if (uri.endsWith(".png")) {
            return "application/x-png";
        } else if (uri.endsWith(".woff")) {
            return "application/x-font-woff";
        } else if (uri.endsWith(".ttf")) {
            return "application/x-font-truetype";
        } else if (uri.endsWith(".svg")) {
            return "image/svg+xml";
        } else if (uri.endsWith(".eot")) {
            return "image/vnd.ms-fontobject";
        } else if (uri.endsWith(".mp3")) {
            return "audio/mp3";
        } else if (uri.endsWith(".mp4")) {
            return "video/mpeg4";
        } else if (uri.endsWith(".ico")) {
            return "image/x-icon";
        }
        return "";
    }


    /**
     * Hides the status and navigation bars. From KITKAT on, IMMERSIVE_STICKY lets a swipe show the
     * bars only briefly, while older releases use LOW_PROFILE instead. A null window is allowed,
     * because callers pass the window field before initWebView may have set it.
     */
    public static void setImmersive(Window window) {
        int systemUiVisibility;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //19及以上使用背景可以绘制到导航栏的方式  SYSTEM_UI_FLAG_HIDE_NAVIGATION：隐藏导航栏
            systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        if (window != null) {
            window.getDecorView().setSystemUiVisibility(systemUiVisibility);
        }
    }

    private void showToast(String msg) {
        ToastUtils.showToast(msg);
    }

    /**
     * Escapes a value for use inside a single-quoted JavaScript string literal.
     */
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Finishes this activity and then, only when SdkConfig.initSuccess is set and an init listener
     * is registered, reports success with the wy_init_success text.
     */
    private void closeSplash() {
        finish();
        if (SdkConfig.initSuccess && WyMiddle.sInitCallbackListener != null) {
            WyMiddle.sInitCallbackListener.onSuccess(ResourceUtils.getString(ResourceUtils.getResourceId("wy_init_success", "string")));
        }
    }

    /**
     * Must run on the UI thread and before loadGameUrl or any javascript: callback, because it
     * sets the static gameView, the window field, the WyGameSdk bridge and the URL filter.
     */
    private void initWebView() {
        window = getWindow();
        setImmersive(window);
        gameView = (WebView) findViewById(ResourceUtils.getResourceId("web_game_view", "id"));
        gameView.getSettings().setJavaScriptEnabled(true);
        // Page scripts call the annotated methods of GameJsInterface as window.WyGameSdk.
        gameView.addJavascriptInterface(new GameJsInterface(this), "WyGameSdk");

        // LOAD_NO_CACHE sends every load to the network or the local server instead of the WebView
        // cache.
        gameView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        gameView.setScrollContainer(true);
        gameView.setVerticalScrollBarEnabled(true);
        gameView.setHorizontalScrollBarEnabled(true);
        gameView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        gameView.getSettings().setDomStorageEnabled(true);
        gameView.requestFocus(View.FOCUS_DOWN);
        gameView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A URL starting with the wy_close_splash text is a signal, not a page: it closes
                // this activity and is consumed without loading.
                if (url.startsWith(ResourceUtils.getString(ResourceUtils.getResourceId("wy_close_splash", "string")))) {
                    LogUtils.log("wy_eg");
                    closeSplash();
                    return true;
                }

                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // The page reaches the login and pay bridge, so only the game's own site loads here
                    if (!UriUtils.isSameSite(url, gameUrl)) {
                        return true;
                    }
                    // Same-site URLs get the WebView's default handling.
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    // Schemes other than http and https are swallowed without loading anything.
                    return true;
                }
            }
        });
    }

    /**
     * True when the root of the app's assets lists an entry named wyasdata, the folder the local
     * server reads from; a listing error counts as absent.
     */
    private boolean hasAssetsData() {
        try {
            AssetManager am = ResourceUtils.getContext().getAssets();
            String[] list = am.list("");
            for (String name : list) {
                if ("wyasdata".equals(name)) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Needs initWebView to have run first, since gameView is null until then.
     */
    private void loadGameUrl() {
        gameView.loadUrl(gameUrl);
    }

    /**
     * 传输切换账号的回调
     */
    public static void notifySwitchAccount() {
        // Calls the page's global wySwitchAccountListener function; it is reached from the logout
        // listener registered in onCreate and needs gameView to be set already.
        gameView.loadUrl("javascript:wySwitchAccountListener()");
    }


    public void startLocalServer(final String protocol, final String host, final int port, final String param, final CallBackListener<String> callBack) {
        startCallback = callBack;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int realPort = findAvailablePort(port);
                    if (realPort != 0) {
                        if (!TextUtils.isEmpty(param)) {
                            gameUrl = protocol + "://" + host + ":" + realPort + "/?" + param;
                        } else {
                            gameUrl = protocol + "://" + host + ":" + realPort;
                        }
                        // A backlog of 0 makes ServerSocket use its default queue length, and
                        // binding to host limits the server to that address.
                        final ServerSocket socket = new ServerSocket(realPort, 0, InetAddress.getByName(host));
                        serverSocket = socket;
                        if (startCallback != null) {
                            // Runs on the server thread before the first accept; the WebView's
                            // connection waits in the backlog until accept picks it up.
                            startCallback.onSuccess(gameUrl);
                        }
                        while (true) {
                            final Socket clientSocket = socket.accept();
                            if (clientSocket != null) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            InputStream inputStream = clientSocket.getInputStream();
                                            OutputStream outputStream = clientSocket.getOutputStream();
                                            //resolve request message from client
                                            StringBuffer msg = new StringBuffer();
                                            String clientMsg;
                                            // Keeps reading until the text gathered so far holds
                                            // the blank line that ends the HTTP headers; any
                                            // request body is never read.
                                            while (true) {
                                                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                                                int BUFFER_SIZE = 1024 * 4;
                                                byte[] buffer = new byte[BUFFER_SIZE];
                                                // waits for the client's next bytes; -1: it closed before its header ended
                                                int len = inputStream.read(buffer, 0, BUFFER_SIZE);
                                                // Returning here still runs the finally block below,
                                                // which closes the client socket.
                                                if (len == -1) {
                                                    return;
                                                }
                                                outStream.write(buffer, 0, len);
                                                // Drains whatever is already buffered, in chunks of
                                                // at most 4 KB, so that one pass collects a header
                                                // that arrived in several pieces.
                                                int total = inputStream.available();
                                                while (total > 0 && (len = inputStream.read(buffer, 0, total > BUFFER_SIZE ? BUFFER_SIZE : total)) > 0) {
                                                    outStream.write(buffer, 0, len);
                                                    total -= len;
                                                }
                                                msg.append(outStream.toString());

                                                // An indexOf of -1 means the header is not complete
                                                // yet, so the loop blocks in another read.
                                                if (-1 == msg.indexOf("\r\n\r\n")) {
                                                    continue;
                                                } else {
                                                    clientMsg = new String(msg);
                                                    break;
                                                }
                                            }
                                            // Takes the path from the request line and drops the
                                            // query, so "GET /js/app.js?v=3 HTTP/1.1" yields
                                            // /js/app.js. A request line with no space throws, and
                                            // that connection is closed with no reply.
                                            String uri = clientMsg.split("\r\n")[0].split(" ")[1].split("\\?")[0];
                                            if (uri.equals("/")) {
                                                uri = "/index.html";
                                            }
                                            //request resource
                                            ByteArrayOutputStream outStreamFile = new ByteArrayOutputStream();
                                            BufferedInputStream bis = null;
                                            try {
                                                // Paths map straight under the wyasdata asset
                                                // folder; a request for / opens wyasdata/index.html.
                                                bis = new BufferedInputStream(ResourceUtils.getContext().getAssets().open("wyasdata" + uri));
                                                int BUFFER_SIZE = 1024 * 4;
                                                byte[] buffer = new byte[BUFFER_SIZE];
                                                int readBytes = 0;
                                                int total = bis.available();

                                                // keep reading until the stream reports nothing more available
                                                while (total > 0) {
                                                    while (total > 0 && (readBytes = bis.read(buffer, 0, total > BUFFER_SIZE ? BUFFER_SIZE : total)) > 0) {
                                                        outStreamFile.write(buffer, 0, readBytes);
                                                        total -= readBytes;
                                                    }
                                                    total = bis.available();
                                                }
                                            } catch (IOException e) {
                                                // a missing asset leaves the body empty and is answered with 404
                                            } finally {
                                                if (bis != null) {
                                                    bis.close();
                                                }
                                            }
                                            // An empty result covers both a missing asset and a
                                            // zero-length file, and both get the 404 reply.
                                            byte[] result = outStreamFile.toByteArray();
                                            int bytesSize = result.length;
                                            String contentType = getMimeType(uri);

                                            if (bytesSize > 0) {
                                                // The exact byte count and Connection: close let the
                                                // client read one complete response before the
                                                // socket is closed.
                                                String stateLine = "HTTP/1.1 200 Connection established\r\n";
                                                String serviceLine = "Server: nginx\r\n";
                                                String messageHeader1 = "Content-Type: " + contentType + "\r\n";
                                                String messageHeader2 = "Content-Length: " + bytesSize + "\r\n";
                                                String messageHeader3 = "Connection: close" + "\r\n";
                                                String messageHeader4 = "\r\n";
                                                String outMessage = stateLine + serviceLine + messageHeader1 + messageHeader2 + messageHeader3 + messageHeader4;
                                                outputStream.write(outMessage.getBytes());
                                                outputStream.write(result);
                                            } else {
                                                // The 404 has no body and no Content-Length, so
                                                // closing the connection marks the end of the reply.
                                                String stateLine = "HTTP/1.1 404 Not Found\r\n";
                                                String serviceLine = "Server: nginx\r\n";
                                                String messageHeader1 = "Content-Type: text/html; charset=UTF-8\r\n";
                                                String messageHeader2 = "Connection: close" + "\r\n";
                                                String messageHeader3 = "\r\n";
                                                String outMessage = stateLine + serviceLine + messageHeader1 + messageHeader2 + messageHeader3;
                                                outputStream.write(outMessage.getBytes());
                                            }
                                            outputStream.flush();
                                            outputStream.close();
                                            inputStream.close();
                                            clientSocket.shutdownInput();
                                            clientSocket.shutdownOutput();
                                            clientSocket.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } finally {
                                            try {
                                                // Runs on every path, including the early return and
                                                // caught exceptions, so each client socket is
                                                // released; closing a socket that is already closed
                                                // has no effect.
                                                clientSocket.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }).start();
                            } else {
                                try {
                                    socket.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                        }
                    } else {
                        // No free port in the probed range: onFail makes the listener in onCreate
                        // close the activity instead of loading the game.
                        if (startCallback != null) {
                            startCallback.onFail("");
                        }
                    }

                } catch (IOException e) {
                    // A failure to bind or accept, including the one raised after onDestroy closes
                    // the socket, ends the server thread here with a stack trace only, and neither
                    // callback is called.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes on to WySDK after the framework's own handling.
        WySDK.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Locks the orientation recorded in onCreate again on each configuration change, so the
        // game stays in the orientation it started in.
        if (orientation.equals("1")) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (orientation.equals("2")) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WySDK.onCreate(this);
        // Passing 0, 0 turns off the transition animation; the same call is repeated after setup
        // below.
        overridePendingTransition(0, 0);
        setContentView(ResourceUtils.getResourceId("wy_activity_spl_util", "layout"));
        // Locks the activity to the orientation the device has at launch and records it as "1" or
        // "2"; any other value keeps the default "2" and sets no lock.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = "1";
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientation = "2";
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Keeps the screen on for as long as this window is visible.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        overridePendingTransition(0, 0);

        // The SDK's logout listener tells the page about the account switch through
        // notifySwitchAccount, which needs gameView to be set.
        WySDK.setSwitchAccountListener(new SwitchAccountListener() {
            @Override
            public void onLogout() {
                notifySwitchAccount();
            }
        });
        // Fallback order: the intent's webGameUrl extra, then SdkConfig.webGameUrl, then
        // SdkConfig.defaultWebGameUrl, each used only when the one before is null or empty.
        if (getIntent() != null) {
            gameUrl = getIntent().getStringExtra("webGameUrl");
        }
        if (TextUtils.isEmpty(gameUrl)) {
            gameUrl = SdkConfig.webGameUrl;
        }
        if (TextUtils.isEmpty(gameUrl)) {
            gameUrl = SdkConfig.defaultWebGameUrl;
        }


        // A loopback URL with bundled wyasdata assets is served locally. The server may pick a
        // different port, so the WebView loads only after onSuccess. For a URL with no port,
        // Uri.getPort() returns -1 and the probe starts there.
        if (gameUrl.contains("127.0.0.1") && hasAssetsData()) {
            Uri uri = Uri.parse(gameUrl);
            String protocol = uri.getScheme();
            String host = uri.getHost();
            int port = uri.getPort();
            String query = uri.getQuery();
            startLocalServer(protocol, host, port, query, new CallBackListener<String>() {
                @Override
                public void onSuccess(String result) {
                    // The server calls back on its own thread, so WebView setup and loading are
                    // posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initWebView();
                            loadGameUrl();
                        }
                    });

                }

                @Override
                public void onFail(String msg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the game never loads: the view is set up and the activity
                            // is closed straight away.
                            initWebView();
                            closeSplash();
                        }
                    });

                }
            });
        } else {
            // Remote URLs, and loopback URLs without wyasdata assets, are loaded directly.
            initWebView();
            loadGameUrl();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WySDK.onDestroy(this);
        // closing the server ends its accept loop
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // gameView is set only once the local server's answer has run initWebView
        if (gameView != null) {
            gameView.removeAllViews();
            gameView.destroy();
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView history. On the first page it starts WySDK.exit and
        // sets immersive mode again after 500 ms. Every key, handled or not, returns false and
        // super is not called.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            //goBack() 表示返回webView的上一页面
            if (gameView.canGoBack()) {
                gameView.goBack();
                return true;
            } else {
                // new Handler() binds to the looper of the calling thread, here the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setImmersive(window);
                    }
                }, 500L);
                // The exit listener does nothing; what happens on exit is left to WySDK.
                WySDK.exit(this, new OnExitListener() {
                    @Override
                    public void onExit() {

                    }
                });
            }
            return false;
        }
        return false;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WySDK.onNewIntent(this, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WySDK.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        WySDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        WySDK.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the system bars again each time the activity comes back to the foreground; while
        // the local server is still starting, window can be null, and setImmersive then does
        // nothing.
        setImmersive(window);
        WySDK.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        WySDK.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        WySDK.onStop(this);
    }

    class GameJsInterface {
        public GameJsInterface(Context c) {
        }

        @JavascriptInterface
        public void wyAutoSwitchLogin(boolean autoSwitchLoginPage) {
            // Sets the static autoSwitchLogin flag from page script.
            autoSwitchLogin = autoSwitchLoginPage;
        }

        @JavascriptInterface
        public void wyCommitRoleInfo(String params) {
            try {
                WyRoleInfo sdkRoleInfo = new WyRoleInfo();
                ReqSendRoleInfoBody reqSendRoleInfoBody = JsonUtil.fromJson(params, ReqSendRoleInfoBody.class);
                if (reqSendRoleInfoBody != null) {
                    if (reqSendRoleInfoBody.getRole() != null) {
                        sdkRoleInfo.setGameServerId(reqSendRoleInfoBody.getRole().getServer());
                        sdkRoleInfo.setRoleLev(reqSendRoleInfoBody.getRole().getLevel());
                        sdkRoleInfo.setRoleName(reqSendRoleInfoBody.getRole().getName());
                        sdkRoleInfo.setRoleId(reqSendRoleInfoBody.getRole().getId());

                        if (reqSendRoleInfoBody.getRole().getExtend() != null) {
                            sdkRoleInfo.setExtend(reqSendRoleInfoBody.getRole().getExtend());
                        }
                    }
                    if (reqSendRoleInfoBody.getUser() != null) {
                        sdkRoleInfo.setUid(reqSendRoleInfoBody.getUser().getId());
                    }
                }

                WySDK.commitRoleInfo(sdkRoleInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @JavascriptInterface
        public void wyLogin() {
            // Login runs on the UI thread. On success, uid and token are stored and passed to
            // wyLogin_Success_Callback as quoted literals, escaped by escapeJs. A null value is
            // formatted as the text 'null'.
            runOnUiThread(() -> WySDK.login(SplUtil.this, new CallBackListener<WyUserInfo>() {
                @Override
                public void onSuccess(WyUserInfo userInfo) {
                    SplUtil.this.uid = userInfo.getUid();
                    SplUtil.this.token = userInfo.getToken();
                    String loginCallbackUrl = String.format("javascript:wyLogin_Success_Callback('%s','%s')", escapeJs(userInfo.getUid()), escapeJs(userInfo.getToken()));
                    gameView.loadUrl(loginCallbackUrl);
                }

                @Override
                public void onFail(String msg) {
                    showToast(ResourceUtils.getString(ResourceUtils.getResourceId("wy_login_fail", "string")));
                    // On failure the user sees the wy_login_fail toast and the page gets the SDK's
                    // message through wyLogin_Fail_Callback.
                    String loginCallbackUrl = String.format("javascript:wyLogin_Fail_Callback('%s')", escapeJs(msg));
                    gameView.loadUrl(loginCallbackUrl);
                }
            }));
        }


        @JavascriptInterface
        public void wyPay(String params) {

            try {
                WyPayInfo payInfo = new WyPayInfo();
                ReqCreateOrderBody reqCreateOrderBody = JsonUtil.fromJson(params, ReqCreateOrderBody.class);
                if (reqCreateOrderBody != null) {
                    if (reqCreateOrderBody.getOrder() != null) {
                        payInfo.setServerId(reqCreateOrderBody.getOrder().getServer());
                        payInfo.setItem(reqCreateOrderBody.getOrder().getItem());
                        payInfo.setItemId(reqCreateOrderBody.getOrder().getItem_id());
                        payInfo.setRoleId(reqCreateOrderBody.getOrder().getRole_id());
                        payInfo.setRoleLevel(reqCreateOrderBody.getOrder().getRole_level());
                        payInfo.setRoleName(reqCreateOrderBody.getOrder().getRole_name());
                        payInfo.setCpBillNo(reqCreateOrderBody.getOrder().getCp_order_id());
                        payInfo.setOrderAmount(reqCreateOrderBody.getOrder().getAmount());
                        payInfo.setExtraInfo(reqCreateOrderBody.getOrder().getCp_extra_info());
                    }
                    if (reqCreateOrderBody.getUser() != null) {
                        payInfo.setUid(reqCreateOrderBody.getUser().getId());
                    }
                }

                runOnUiThread(() -> WySDK.pay(SplUtil.this, payInfo, new CallBackListener<String>() {
                    @Override
                    public void onSuccess(String billNo) {
                        showToast(ResourceUtils.getString(ResourceUtils.getResourceId("wy_pay_success", "string")));
                        // Success and failure call the same wyPay_Callback, so the page gets
                        // either the bill number or the failure message as its single argument,
                        // and only the toast shows which one it was.
                        String payCallbackUrl = String.format("javascript:wyPay_Callback('%s')", escapeJs(billNo));
                        gameView.loadUrl(payCallbackUrl);
                    }

                    @Override
                    public void onFail(String msg) {
                        showToast(ResourceUtils.getString(ResourceUtils.getResourceId("wy_pay_fail", "string")));
                        String payCallbackUrl = String.format("javascript:wyPay_Callback('%s')", escapeJs(msg));
                        gameView.loadUrl(payCallbackUrl);
                    }
                }));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void wySwitchAccount() {
            // The switch itself runs on the UI thread; the page hears about it through
            // wySwitchAccountListener only if the SDK's logout listener fires.
            runOnUiThread(WySDK::switchAccount);
        }

    }

}
