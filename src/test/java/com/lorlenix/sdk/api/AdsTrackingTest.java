package com.lorlenix.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.adjust.sdk.Adjust;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;
import com.lorlenix.backend.Backend;
import com.lorlenix.sdk.api.info.WyUserInfo;
import com.lorlenix.sdk.utils.ResourceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTrackingTest {
    private Game game;

    @Before
    public void setUp() throws Exception {
        game = new Game();
    }

    @After
    public void tearDown() {
        game.close();
    }

    private static String last(List<String> events) {
        return events.get(events.size() - 1);
    }

    @Test
    public void rewardedAdLoadedByAdsInitGivesTheReward() {
        WyUserInfo user = game.login();
        WySDK.adsInit("0", "rewarded-unit-1");
        Game.Result<String> result = new Game.Result<>();
        WySDK.wyShowAds(game.activity, user.getUid(), "0", "0", "coins", "", result);
        Game.await(result::called);
        assertEquals(Game.string("wy_ad_success"), result.success);
    }

    @Test
    public void rewardedAdThatCannotLoadFails() {
        // the init answer names no Facebook reward placement, so the Facebook ad cannot load
        WyUserInfo user = game.login();
        WySDK.adsInit("1", "facebook-placement-1");
        Game.Result<String> result = new Game.Result<>();
        WySDK.wyShowAds(game.activity, user.getUid(), "1", "0", "coins", "", result);
        Game.await(result::called);
        assertEquals(Game.string("wy_ad_fail"), result.fail);
    }

    @Test
    public void adViewReachesTheBackend() {
        WyUserInfo user = game.login();
        WySDK.adView("banner", "320x50", "3", "15", "level-end");
        Game.await(() -> Backend.reports("adview").size() == 1);
        JsonObject report = Backend.reports("adview").get(0);
        assertEquals("320x50", report.getAsJsonObject("adview").get("type").getAsString());
        assertEquals("level-end", report.getAsJsonObject("adview").get("remark").getAsString());
        assertEquals(user.getUid(), report.getAsJsonObject("user").get("id").getAsString());
    }

    @Test
    public void logEventGoesToAdjustFacebookAndFirebase() {
        game.login();
        WySDK.logEvent("lvl9ev", "level_up", "level_up_fb");
        assertTrue(last(Adjust.events).startsWith("event lvl9ev "));
        assertTrue(last(AppEventsLogger.events).contains("level_up"));
        assertTrue(last(FirebaseAnalytics.events).startsWith("level_up_fb "));
    }

    @Test
    public void taIdsAndAdjustLogSetBeforeInitReachTheAdjustSession() {
        WySDK.setTaId("ta-distinct-1", "ta-account-1");
        WySDK.setAdjustLog(true);
        game.login();
        assertTrue(ShadowLog.getLogsForTag("Adjust").stream().anyMatch(log -> log.msg.contains("log level VERBOSE")));
        WySDK.logEvent("lvl9ev", "", "");
        assertTrue(last(Adjust.events).endsWith("session {ta_distinct_id=ta-distinct-1, ta_account_id=ta-account-1}"));
    }

    @Test
    public void floatBallNotificationShowsTheRedTip() {
        game.login();
        WySDK.floatBallNotification("show", "https://example.org/news");
        View tip = game.activity.findViewById(ResourceUtils.getId("wy_read_right_view", "id"));
        assertEquals(View.VISIBLE, tip.getVisibility());
    }
}
