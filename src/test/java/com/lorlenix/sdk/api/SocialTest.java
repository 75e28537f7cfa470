/*
 * Robolectric tests of the SDK's social calls, each run after @Before has initialised the SDK and
 * logged a player in. Facebook calls start the Facebook screen, and the inherited answerFacebook
 * completes it so the listener made by record(tag) reports through awaitResult. Other calls are
 * checked by the intent they start, with the Robolectric package manager deciding which apps count
 * as installed.
 */
package com.lorlenix.sdk.api;

import com.lorlenix.sdk.GameTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.facebook.FacebookActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.Base64;

public class SocialTest extends GameTest {

    @Before
    public void logIn() throws Exception {
        initAndLogin();
    }

    /**
     * Registers a package with the Robolectric package manager so the SDK's installed-app checks
     * find it; the version code only needs to be set.
     */
    private void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        shadowOf(game.getPackageManager()).installPackage(info);
    }

    @Test
    public void facebookShareOfALinkReportsTheShare() throws Exception {
        WySDK.facebookShare(game, "Come and play", "https://example.org/game", record("share"));
        answerFacebook();
        assertEquals("share ok: " + string("wy_fb_share_success"), awaitResult("share"));
    }

    @Test
    public void facebookShareOfAPictureDownloadsItAndReportsTheShare() throws Exception {
        // a 1x1 PNG, served over HTTP as a game's picture would be
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");
        // Port 0 lets the system pick a free port, which getAddress().getPort() reads back when
        // the picture URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Every path gets the same bytes, with Content-Length equal to their count.
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            WySDK.facebookShare(game, "http://127.0.0.1:" + server.getAddress().getPort() + "/p.png", record("share"));
            // The picture is fetched before the Facebook screen starts, so the test waits for that
            // start before answering it.
            await(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
            answerFacebook();
            assertEquals("share ok: " + string("wy_fb_share_success"), awaitResult("share"));
            // The Facebook log line shows the share went out as a photo built from the downloaded
            // bytes, not as a link.
            assertTrue(ShadowLog.getLogsForTag("Facebook").stream().anyMatch(log -> log.msg.equals("share photos [1x1 picture]")));
        } finally {
            // Stopped in finally so the server ends even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void facebookInviteReportsTheFriendFinderResult() throws Exception {
        WySDK.facebookInvite(game, record("invite"));
        answerFacebook();
        assertEquals("invite ok: " + string("wy_fb_share_success"), awaitResult("invite"));
    }

    @Test
    public void facebookPageOpensThePageInTheFacebookAppOrTheBrowser() throws Exception {
        WySDK.facebookPage(game, "https://www.facebook.com/lorlenix");
        // Without the Facebook app installed, the argument is opened as given.
        assertEquals("https://www.facebook.com/lorlenix", shadowOf(game).getNextStartedActivity().getDataString());
        install("com.facebook.katana", 1);
        WySDK.facebookPage(game, "204060");
        assertEquals("fb://page/204060", shadowOf(game).getNextStartedActivity().getDataString());
    }

    @Test
    public void sendSmsOpensTheComposerForTheNumber() throws Exception {
        WySDK.sendSms(game, "+15551234567", "Join me");
        Intent sms = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:+15551234567", sms.getDataString());
        assertEquals("Join me", sms.getStringExtra("sms_body"));
    }

    @Test
    public void sendSystemSharesToAnInstalledAppOnly() throws Exception {
        install("com.facebook.katana", 1);
        // Type "0" targets com.facebook.katana, installed just above, so an ACTION_SEND carrying
        // the text is aimed at that package.
        WySDK.sendSystem(game, "0", "https://example.org/game");
        Intent share = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.facebook.katana", share.getPackage());
        assertEquals("https://example.org/game", share.getStringExtra(Intent.EXTRA_TEXT));

        WySDK.sendSystem(game, "2", "https://example.org/game");
        // Type "2" names an app that is not installed here: nothing starts, and a toast asks the
        // player to install the client.
        assertNull(shadowOf(game).getNextStartedActivity());
        idle();
        assertEquals(string("wy_check_client_install"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fbBindBindsTheFacebookUserToTheAccount() throws Exception {
        WySDK.fbBind(game, record("bind"));
        Intent facebookUser = answerFacebook();
        // The bind's success message is the Facebook user id carried by the answered intent.
        assertEquals("bind ok: " + facebookUser.getStringExtra(FacebookActivity.USER_ID), awaitResult("bind"));
    }
}
