package com.lorlenix.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.lorlenix.backend.Backend;
import com.lorlenix.sdk.api.info.FbUserInfo;
import com.lorlenix.sdk.api.info.WyRoleInfo;
import com.lorlenix.sdk.base.SdkConfig;
import com.lorlenix.sdk.ui.floatball.FloatingMagnetView;
import com.lorlenix.sdk.utils.ResourceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private Game game;

    @Before
    public void setUp() throws Exception {
        game = new Game();
    }

    @After
    public void tearDown() {
        game.close();
    }

    private View floatBall() {
        ViewGroup content = game.activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof FloatingMagnetView) {
                return content.getChildAt(i);
            }
        }
        return null;
    }

    /** call shows one toast, "Please log in first". */
    private static void assertLoginFirst(Runnable call) {
        int shown = ShadowToast.shownToastCount();
        call.run();
        Game.idle();
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals(Game.string("wy_please_login_first"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutToastsHidesTheBallAndTheNextLoginSwitchesAccount() {
        game.login();
        WySDK.logout();
        Game.idle();
        assertEquals(Game.string("wy_please_login_exit"), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, floatBall().getVisibility());
        WySDK.login(game.activity, new Game.Result<>());
        Game.idle();
        assertNotNull(game.activity.getFragmentManager().findFragmentByTag("1"));
    }

    @Test
    public void exitAsksAndConfirmingCallsTheGamesOnExit() {
        game.login();
        boolean[] exited = {false};
        WySDK.exit(game.activity, () -> exited[0] = !ShadowProcess.wasKilled(Process.myPid()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(ResourceUtils.getId("wy_common_dialog_sure", "id")).performClick();
        assertTrue(exited[0]);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void idGettersAnswerWhatInitSet() {
        Settings.Secure.putString(game.activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        game.init();
        assertEquals("a1b2c3d4", WySDK.getWyDeviceId());
        assertEquals("", WySDK.getWyOaid());
        assertEquals("", WySDK.getGoogleAdid());
        assertEquals("US", WySDK.getCountryCode());
        assertEquals("3001", WySDK.getWyPackageId());
        assertEquals("5001", WySDK.getWyCampaignId());
        assertEquals(SdkConfig.sdkVersion, WySDK.getWySdkVersion());
        assertEquals("http://127.0.0.1:" + Backend.PORT + "/h5", WySDK.getH5GameUrl());
    }

    @Test
    public void installReferrerAfterInitReachesTheBackend() {
        // the Play Store is installed and answers the install referrer
        PackageInfo store = new PackageInfo();
        store.packageName = PlayStoreReferrerService.PACKAGE;
        store.versionCode = 80837300;
        shadowOf(game.activity.getPackageManager()).installPackage(store);
        ComponentName component = new ComponentName(PlayStoreReferrerService.PACKAGE, PlayStoreReferrerService.SERVICE);
        Intent bind = new Intent(PlayStoreReferrerService.ACTION).setComponent(component);
        ResolveInfo resolve = new ResolveInfo();
        resolve.serviceInfo = new ServiceInfo();
        resolve.serviceInfo.packageName = PlayStoreReferrerService.PACKAGE;
        resolve.serviceInfo.name = PlayStoreReferrerService.SERVICE;
        shadowOf(game.activity.getPackageManager()).addResolveInfoForIntent(bind, resolve);
        shadowOf(game.activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, component,
                new PlayStoreReferrerService("utm_source=ads&utm_campaign=spring", 1700000000L));

        game.init();
        Game.await(() -> Backend.reports("referrer").size() == 1);
        JsonObject report = Backend.reports("referrer").get(0);
        assertEquals("utm_source=ads&utm_campaign=spring", report.get("install_referrer").getAsString());
        assertEquals("1700000000", report.get("referrer_click_timestamp_seconds").getAsString());
    }

    @Test
    public void goingToTheBackgroundAndBackRecordsTheActiveTime() {
        game.login();
        game.controller.pause().stop();
        game.controller.restart().resume();
        Game.await(() -> Backend.reports("openclose").size() == 2);
        List<JsonObject> reports = Backend.reports("openclose");
        assertFalse(reports.get(0).getAsJsonArray("close").get(0).getAsString().isEmpty());
        assertFalse(reports.get(1).getAsJsonArray("open").get(0).getAsString().isEmpty());
    }

    @Test
    public void callsBeforeLoginToastLoginFirstAndFailTheirListeners() {
        game.init();
        String loginFirst = Game.string("wy_please_login_first");
        Game.Result<String> share = new Game.Result<>();
        Game.Result<String> invite = new Game.Result<>();
        Game.Result<FbUserInfo> bind = new Game.Result<>();
        assertLoginFirst(() -> WySDK.facebookShare(game.activity, "", "https://example.org/game", share));
        assertLoginFirst(() -> WySDK.facebookInvite(game.activity, invite));
        assertLoginFirst(() -> WySDK.fbBind(game.activity, bind));
        assertLoginFirst(() -> WySDK.wyShowAds(game.activity, "1", "0", "0", "coins", "", new Game.Result<>()));
        assertLoginFirst(() -> WySDK.facebookPage(game.activity, "204060"));
        assertLoginFirst(() -> WySDK.sendSms(game.activity, "+15551234567", "Join me"));
        assertLoginFirst(() -> WySDK.sendSystem(game.activity, "0", "https://example.org/game"));
        assertLoginFirst(() -> WySDK.adView("banner", "320x50", "3", "15", "level-end"));
        assertLoginFirst(() -> WySDK.commitRoleInfo(new WyRoleInfo()));
        assertLoginFirst(WySDK::logout);
        assertEquals(loginFirst, share.fail);
        assertEquals(loginFirst, invite.fail);
        assertEquals(loginFirst, bind.fail);
        assertNull(shadowOf(game.activity).getNextStartedActivity());
        assertTrue(Backend.reports("adview").isEmpty());
        assertTrue(Backend.reports("role").isEmpty());
    }
}
