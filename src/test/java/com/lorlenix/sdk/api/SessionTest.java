/*
 * Robolectric tests of the SDK's session-wide calls on a game activity, built on the inherited
 * GameTest helpers such as init, initAndLogin, idle, await and record. Listeners made by
 * record(tag) leave lines such as "share fail: …" in results. Each test drives WySDK's static
 * calls, then checks what a player or the backend would see: toasts, the float ball, dialogs,
 * started activities and the reports Backend collected. The referrer test registers the Play Store
 * package, its bind intent and its service before init, so the binding that leads to the report
 * can find them.
 */
package com.lorlenix.sdk.api;

import com.lorlenix.sdk.GameTest;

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
import com.lorlenix.sdk.api.info.WyRoleInfo;
import com.lorlenix.sdk.base.SdkConfig;
import com.lorlenix.sdk.ui.floatball.FloatingMagnetView;
import com.lorlenix.sdk.utils.ResourceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class SessionTest extends GameTest {

    /**
     * Finds the float ball among the direct children of the activity's content view, and returns
     * null when none was added; the tests here only call it after a login.
     */
    private View floatBall() {
        ViewGroup content = game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof FloatingMagnetView) {
                return content.getChildAt(i);
            }
        }
        return null;
    }

    /** call shows one toast, "Please log in first". */
    private static void assertLoginFirst(Runnable call) {
        // The count is taken first so the check is that this call added exactly one toast; the
        // text check then reads the newest one.
        int shown = ShadowToast.shownToastCount();
        call.run();
        // Toasts are posted to the main looper, so they only show once it has run.
        idle();
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals(string("wy_please_login_first"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutToastsHidesTheBallAndTheNextLoginSwitchesAccount() throws Exception {
        initAndLogin();
        WySDK.logout();
        idle();
        assertEquals(string("wy_please_login_exit"), ShadowToast.getTextOfLatestToast());
        // The ball is hidden, not removed: floatBall still finds it after logout.
        assertEquals(View.GONE, floatBall().getVisibility());
        WySDK.login(game, record("login"));
        idle();
        // After logout, the next login leaves a fragment tagged "1" in the game's fragment
        // manager, which is what this test checks as the sign of switching account.
        assertNotNull(game.getFragmentManager().findFragmentByTag("1"));
    }

    @Test
    public void exitAsksAndConfirmingCallsTheGamesOnExit() throws Exception {
        initAndLogin();
        boolean[] exited = {false};
        // The callback stores whether the process was still alive when it ran, so exited[0] being
        // true shows onExit runs before the process is killed.
        WySDK.exit(game, () -> exited[0] = !ShadowProcess.wasKilled(Process.myPid()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Clicking the dialog's sure button is the confirmation; the callback has already run when
        // the click returns, since no idle comes before the checks.
        dialog.findViewById(ResourceUtils.getId("wy_common_dialog_sure", "id")).performClick();
        assertTrue(exited[0]);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void idGettersAnswerWhatInitSet() throws Exception {
        // ANDROID_ID is written before init, so getWyDeviceId echoing "a1b2c3d4" shows the device
        // id is read from it.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        init();
        assertEquals("a1b2c3d4", WySDK.getWyDeviceId());
        // OAID and Google ad id answer empty strings here, not null.
        assertEquals("", WySDK.getWyOaid());
        assertEquals("", WySDK.getGoogleAdid());
        assertEquals("US", WySDK.getCountryCode());
        assertEquals("3001", WySDK.getWyPackageId());
        assertEquals("5001", WySDK.getWyCampaignId());
        assertEquals(SdkConfig.sdkVersion, WySDK.getWySdkVersion());
        // The H5 URL points at the local backend: loopback, Backend.PORT and the /h5 path.
        assertEquals("http://127.0.0.1:" + Backend.PORT + "/h5", WySDK.getH5GameUrl());
    }

    @Test
    public void installReferrerAfterInitReachesTheBackend() throws Exception {
        // the Play Store is installed and answers the install referrer
        PackageInfo store = new PackageInfo();
        store.packageName = PlayStoreReferrerService.PACKAGE;
        store.versionCode = 80837300;
        // Makes the store's package visible to installed-package lookups.
        shadowOf(game.getPackageManager()).installPackage(store);
        ComponentName component = new ComponentName(PlayStoreReferrerService.PACKAGE, PlayStoreReferrerService.SERVICE);
        Intent bind = new Intent(PlayStoreReferrerService.ACTION).setComponent(component);
        ResolveInfo resolve = new ResolveInfo();
        resolve.serviceInfo = new ServiceInfo();
        resolve.serviceInfo.packageName = PlayStoreReferrerService.PACKAGE;
        resolve.serviceInfo.name = PlayStoreReferrerService.SERVICE;
        // Lets the bind intent resolve to the store's referrer service.
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(bind, resolve);
        // Hands bindService this service, which answers with the given referrer string and click
        // time.
        shadowOf(game.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, component,
                new PlayStoreReferrerService("utm_source=ads&utm_campaign=spring", 1700000000L));

        init();
        // The report is not there right after init returns, so the test waits for exactly one.
        await(() -> Backend.reports("referrer").size() == 1);
        JsonObject report = Backend.reports("referrer").get(0);
        assertEquals("utm_source=ads&utm_campaign=spring", report.get("install_referrer").getAsString());
        // The click time goes out as its decimal string, 1700000000 unchanged.
        assertEquals("1700000000", report.get("referrer_click_timestamp_seconds").getAsString());
    }

    @Test
    public void goingToTheBackgroundAndBackRecordsTheActiveTime() throws Exception {
        initAndLogin();
        // Pausing and stopping sends the first openclose report, whose close array holds a
        // non-empty time; restart and resume send the second, with an open time.
        controller.pause().stop();
        await(() -> Backend.reports("openclose").size() == 1);
        controller.restart().resume();
        await(() -> Backend.reports("openclose").size() == 2);
        List<JsonObject> reports = Backend.reports("openclose");
        assertFalse(reports.get(0).getAsJsonArray("close").get(0).getAsString().isEmpty());
        assertFalse(reports.get(1).getAsJsonArray("open").get(0).getAsString().isEmpty());
    }

    @Test
    public void callsBeforeLoginToastLoginFirstAndFailTheirListeners() throws Exception {
        // Only init runs here, so every call below meets the not-logged-in branch.
        init();
        String loginFirst = string("wy_please_login_first");
        assertLoginFirst(() -> WySDK.facebookShare(game, "", "https://example.org/game", record("share")));
        assertLoginFirst(() -> WySDK.facebookInvite(game, record("invite")));
        assertLoginFirst(() -> WySDK.fbBind(game, record("bind")));
        assertLoginFirst(() -> WySDK.wyShowAds(game, "1", "0", "0", "coins", "", record("ad")));
        assertLoginFirst(() -> WySDK.facebookPage(game, "204060"));
        assertLoginFirst(() -> WySDK.sendSms(game, "+15551234567", "Join me"));
        assertLoginFirst(() -> WySDK.sendSystem(game, "0", "https://example.org/game"));
        assertLoginFirst(() -> WySDK.adView("banner", "320x50", "3", "15", "level-end"));
        assertLoginFirst(() -> WySDK.commitRoleInfo(new WyRoleInfo()));
        assertLoginFirst(WySDK::logout);
        // Only share, invite and bind add fail lines, each with the toast text as message; the ad
        // call's listener adds nothing, and the list starts with init's own success.
        assertEquals(Arrays.asList("init ok: Init succeeded", "share fail: " + loginFirst, "invite fail: " + loginFirst, "bind fail: " + loginFirst), results);
        // None of the calls opened an activity or sent an adview or role report.
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(Backend.reports("adview").isEmpty());
        assertTrue(Backend.reports("role").isEmpty());
    }
}
