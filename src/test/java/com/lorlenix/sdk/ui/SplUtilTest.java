package com.lorlenix.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Looper;
import android.webkit.WebView;

import com.lorlenix.backend.Backend;
import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.base.SdkConfig;
import com.lorlenix.sdk.user.login.LoginViewDialogFrame;
import com.lorlenix.sdk.utils.ResourceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** SplUtil started as a game's first screen, with a game URL on 127.0.0.1 and the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SplUtilTest.TopLevelAssets.class)
public class SplUtilTest {
    /** Robolectric lists every file under "" where a device lists the top-level names ("wyasdata"). */
    @Implements(AssetManager.class)
    public static class TopLevelAssets extends ShadowArscAssetManager14 {
        /**
         * For a root listing, each name is cut to its first path segment and duplicates are
         * dropped, so "wyasdata/index.html" yields "wyasdata"; any other path is listed unchanged.
         */
        @Implementation
        protected static String[] nativeList(long ptr, String path) throws IOException {
            String[] names = ShadowArscAssetManager14.nativeList(ptr, path);
            return path.isEmpty() ? Arrays.stream(names).map(n -> n.split("/")[0]).distinct().toArray(String[]::new) : names;
        }
    }

    private SplUtil activity;
    private ShadowWebView page;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // The app id a game's WySDK.init keeps.
        SdkConfig.appId = Backend.APP_ID;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplUtil.class)
                .putExtra("webGameUrl", "http://127.0.0.1:18490/?from=test");
        activity = Robolectric.buildActivity(SplUtil.class, intent).setup().get();
        page = shadowOf((WebView) activity.findViewById(ResourceUtils.getResourceId("web_game_view", "id")));
        // The page loads after the asset server starts, so setUp waits for the first loaded URL.
        await(() -> page.getLastLoadedUrl() != null);
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void servesTheGamePageWithItsQueryAndAnswers404ForAMissingAsset() throws Exception {
        String url = page.getLastLoadedUrl();
        // The served URL keeps the "?from=test" query on the root path of a loopback port.
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/\\?from=test"));
        HttpURLConnection entry = get(url);
        assertEquals(200, entry.getResponseCode());
        // The root path answers with wyasdata/index.html byte for byte, read as UTF-8.
        assertEquals(read(activity.getAssets().open("wyasdata/index.html")), read(entry.getInputStream()));
        // An asset that does not exist answers 404.
        assertEquals(404, get(url.replace("/?from=test", "/no-such.js")).getResponseCode());
    }

    @Test
    public void aClientThatStopsBeforeItsHeaderEndsIsLetGo() throws Exception {
        URL url = new URL(page.getLastLoadedUrl());
        get(url.toString());
        // A first full GET above makes sure the server is listening. This socket then sends only
        // the request line, never the blank line that ends the header, and closes its output. The
        // server closing the connection makes read return -1, and the 5 s timeout fails the test
        // instead of hanging it.
        try (Socket client = new Socket(url.getHost(), url.getPort())) {
            client.getOutputStream().write("GET / HTTP/1.1\r\n".getBytes(StandardCharsets.US_ASCII));
            client.shutdownOutput();
            client.setSoTimeout(5000);
            assertEquals(-1, client.getInputStream().read());
        }
    }

    @Test
    public void linksStayOnTheGameSite() {
        WebView view = (WebView) activity.findViewById(ResourceUtils.getResourceId("web_game_view", "id"));
        String level = page.getLastLoadedUrl().replace("/?from=test", "/level2.html");
        // false lets the WebView load a page on the game's own host and port.
        assertFalse(page.getWebViewClient().shouldOverrideUrlLoading(view, level));
        // Another site would get the bridge (the player's uid and token): it does not load here.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(view, "https://example.com/news"));
    }

    @Test
    public void pageLogsInPaysAndSwitchesAccountThroughTheBridge() throws Exception {
        // The bridge object the page sees under "WyGameSdk".
        SplUtil.GameJsInterface bridge = (SplUtil.GameJsInterface) page.getJavascriptInterface("WyGameSdk");
        fromPage(bridge::wyLogin);
        // wyLogin inits the SDK against the backend, then opens login; the player picks guest.
        await(() -> LoginViewDialogFrame.isShowing);
        assertTrue(SdkConfig.initSuccess);
        // Clicking the visitor button logs in as a guest.
        LoginViewDialogFrame.getInstance().getView()
                .findViewById(ResourceUtils.getResourceId("wy_visitor_login_iv", "id")).performClick();
        await(() -> page.getLastLoadedUrl().startsWith("javascript:wyLogin_Success_Callback"));
        // The success callback carries the new uid and token as two quoted arguments.
        assertEquals("javascript:wyLogin_Success_Callback('" + SdkConfig.uid + "','" + SdkConfig.token + "')",
                page.getLastLoadedUrl());

        // One Google method: the order is made, the billing stand-in leaves it unpaid.
        Backend.setPayMethods("google");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        fromPage(() -> bridge.wyPay("{\"order\":{\"item_id\":\"gems_60\",\"cp_order_id\":\"cp1\",\"amount\":\"0.99\"},"
                + "\"user\":{\"id\":\"" + SdkConfig.uid + "\"}}"));
        // Only the start of the failure callback is matched; the rest of its text is not checked.
        await(() -> page.getLastLoadedUrl().startsWith("javascript:wyPay_Callback('Payment failed"));

        fromPage(bridge::wySwitchAccount);
        await(() -> LoginViewDialogFrame.isShowing);
        // By the time the login dialog shows again, the uid is an empty string.
        assertEquals("", SdkConfig.uid);
        // The account centre's re-login tells the page.
        WySDK.sSwitchAccountListener.onLogout();
        // The page gets a call to its wySwitchAccountListener function.
        assertEquals("javascript:wySwitchAccountListener()", page.getLastLoadedUrl());
    }

    /** Runs a bridge call on a thread of its own, as the WebView's JavaBridge does. */
    private static void fromPage(Runnable call) throws InterruptedException {
        // join waits for the call itself to return; work it posts to the main looper runs only
        // through await's idling.
        Thread thread = new Thread(call);
        thread.start();
        thread.join();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of a 10 ms real sleep and 100 ms of looper time, about 3 s real and 30
        // s of looper time, before the final assertion fails.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    private static HttpURLConnection get(String url) throws Exception {
        // Retries while the connection is refused, up to 51 attempts 20 ms apart, then throws the
        // last ConnectException; any other I/O failure is thrown at once.
        for (int i = 0; ; i++) {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.getResponseCode();
                return connection;
            } catch (ConnectException e) {
                if (i == 50) throw e;
                Thread.sleep(20);
            }
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // transferTo reads to the end of the stream without closing it.
        in.transferTo(out);
        return out.toString("UTF-8");
    }
}
