package com.lorlenix.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.facebook.FacebookActivity;
import com.lorlenix.sdk.api.info.FbUserInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {
    private Game game;

    @Before
    public void setUp() throws Exception {
        game = new Game();
        game.login();
    }

    @After
    public void tearDown() {
        game.close();
    }

    private void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        shadowOf(game.activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void facebookShareOfALinkReportsTheShare() {
        Game.Result<String> result = new Game.Result<>();
        WySDK.facebookShare(game.activity, "Come and play", "https://example.org/game", result);
        game.answerFacebook();
        assertEquals(Game.string("wy_fb_share_success"), result.success);
    }

    @Test
    public void facebookShareOfAPictureDownloadsItAndReportsTheShare() throws Exception {
        // a 1x1 PNG, served over HTTP as a game's picture would be
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            Game.Result<String> result = new Game.Result<>();
            WySDK.facebookShare(game.activity, "http://127.0.0.1:" + server.getAddress().getPort() + "/p.png", result);
            Game.await(() -> shadowOf(game.activity).peekNextStartedActivityForResult() != null);
            game.answerFacebook();
            assertEquals(Game.string("wy_fb_share_success"), result.success);
            assertTrue(ShadowLog.getLogsForTag("Facebook").stream().anyMatch(log -> log.msg.equals("share photos [1x1 picture]")));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void facebookInviteReportsTheFriendFinderResult() {
        Game.Result<String> result = new Game.Result<>();
        WySDK.facebookInvite(game.activity, result);
        game.answerFacebook();
        assertEquals(Game.string("wy_fb_share_success"), result.success);
    }

    @Test
    public void facebookPageOpensThePageInTheFacebookAppOrTheBrowser() {
        WySDK.facebookPage(game.activity, "https://www.facebook.com/lorlenix");
        assertEquals("https://www.facebook.com/lorlenix", shadowOf(game.activity).getNextStartedActivity().getDataString());
        install("com.facebook.katana", 1);
        WySDK.facebookPage(game.activity, "204060");
        assertEquals("fb://page/204060", shadowOf(game.activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void sendSmsOpensTheComposerForTheNumber() {
        WySDK.sendSms(game.activity, "+15551234567", "Join me");
        Intent sms = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:+15551234567", sms.getDataString());
        assertEquals("Join me", sms.getStringExtra("sms_body"));
    }

    @Test
    public void sendSystemSharesToAnInstalledAppOnly() {
        install("com.facebook.katana", 1);
        WySDK.sendSystem(game.activity, "0", "https://example.org/game");
        Intent share = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.facebook.katana", share.getPackage());
        assertEquals("https://example.org/game", share.getStringExtra(Intent.EXTRA_TEXT));

        WySDK.sendSystem(game.activity, "2", "https://example.org/game");
        assertNull(shadowOf(game.activity).getNextStartedActivity());
        Game.idle();
        assertEquals(Game.string("wy_check_client_install"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fbBindBindsTheFacebookUserToTheAccount() {
        Game.Result<FbUserInfo> result = new Game.Result<>();
        WySDK.fbBind(game.activity, result);
        Intent facebookUser = game.answerFacebook();
        Game.await(result::called);
        assertNull(result.fail);
        assertEquals(facebookUser.getStringExtra(FacebookActivity.USER_ID), result.success.getUid());
    }
}
