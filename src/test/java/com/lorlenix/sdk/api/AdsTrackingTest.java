/*
 * Tests WySDK's ad and tracking calls after init and a visitor login: rewarded ads set up with
 * adsInit and shown with wyShowAds, the adview report reaching Backend, logEvent reaching the
 * Adjust, Facebook and Firebase event lists, and ids and the log level set before init reaching
 * Adjust. Outcomes are read from the recorded callbacks, Backend.reports, or the libraries' static
 * event lists and logs.
 */
package com.lorlenix.sdk.api;

import com.lorlenix.sdk.GameTest;
import com.lorlenix.sdk.base.SdkConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;
import com.lorlenix.backend.Backend;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

public class AdsTrackingTest extends GameTest {

    /**
     * The most recent event; the list must not be empty.
     */
    private static String last(List<String> events) {
        return events.get(events.size() - 1);
    }

    @Test
    public void rewardedAdLoadedByAdsInitGivesTheReward() throws Exception {
        initAndLogin();
        // The same type string "0" is passed to adsInit and wyShowAds, so the ad is shown from the
        // unit set up here.
        WySDK.adsInit("0", "rewarded-unit-1");
        WySDK.wyShowAds(game, SdkConfig.uid, "0", "0", "coins", "", record("ad"));
        assertEquals("ad ok: " + string("wy_ad_success"), awaitResult("ad"));
    }

    @Test
    public void rewardedAdThatCannotLoadFails() throws Exception {
        // the init answer names no Facebook reward placement, so the Facebook ad cannot load
        initAndLogin();
        WySDK.adsInit("1", "facebook-placement-1");
        WySDK.wyShowAds(game, SdkConfig.uid, "1", "0", "coins", "", record("ad"));
        assertEquals("ad fail: " + string("wy_ad_fail"), awaitResult("ad"));
    }

    @Test
    public void adViewReachesTheBackend() throws Exception {
        initAndLogin();
        WySDK.adView("banner", "320x50", "3", "15", "level-end");
        // Waits for exactly one adview report; if a second arrived in the same round, the await
        // would time out.
        await(() -> Backend.reports("adview").size() == 1);
        JsonObject report = Backend.reports("adview").get(0);
        assertEquals("320x50", report.getAsJsonObject("adview").get("type").getAsString());
        assertEquals("level-end", report.getAsJsonObject("adview").get("remark").getAsString());
        // The report carries the uid that login left in SdkConfig.
        assertEquals(SdkConfig.uid, report.getAsJsonObject("user").get("id").getAsString());
    }

    @Test
    public void logEventGoesToAdjustFacebookAndFirebase() throws Exception {
        initAndLogin();
        WySDK.logEvent("lvl9ev", "level_up", "level_up_fb");
        // Read right after logEvent with no await, so these three lists are filled by the time
        // logEvent returns.
        assertTrue(last(Adjust.events).startsWith("event lvl9ev "));
        assertTrue(last(AppEventsLogger.events).contains("level_up"));
        assertTrue(last(FirebaseAnalytics.events).startsWith("level_up_fb "));
    }

    @Test
    public void taIdsAndAdjustLogSetBeforeInitReachTheAdjustSession() throws Exception {
        // Both calls come before init, so the test shows that values set early are kept until
        // Adjust starts.
        WySDK.setTaId("ta-distinct-1", "ta-account-1");
        WySDK.setAdjustLog(true);
        initAndLogin();
        assertTrue(ShadowLog.getLogsForTag("Adjust").stream().anyMatch(log -> log.msg.contains("log level VERBOSE")));
        WySDK.logEvent("lvl9ev", "", "");
        // The session parameters hold both ids given to setTaId.
        assertTrue(last(Adjust.events).endsWith("session {ta_distinct_id=ta-distinct-1, ta_account_id=ta-account-1}"));
    }
}
