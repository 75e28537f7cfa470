/*
 * Tests WySDK.init: a success sets init state 2 and fills SdkConfig; a permission answer the game
 * forwards for its own request does not produce a second init callback; an empty app id gives only
 * a toast; and after a failed init with Backend down, a later login starts init again and
 * succeeds.
 */
package com.lorlenix.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.lorlenix.backend.Backend;
import com.lorlenix.sdk.GameTest;
import com.lorlenix.sdk.base.SdkConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class InitTest extends GameTest {
    @Test
    public void initReachesTheBackendAndFillsTheConfig() throws Exception {
        assertEquals("init ok: Init succeeded", init());
        // State 2 follows a successful init, and serverDownFailsAndALaterLoginStartsInitAgain
        // shows state 0 after a failed one.
        assertEquals(2, WyMiddle.getInitState());
        assertEquals(Backend.BROKER, SdkConfig.mqttBroker);
        assertTrue(SdkConfig.initSuccess);
    }

    @Test
    public void theGamesOwnPermissionAnswerLeavesInitAlone() throws Exception {
        WySDK.init(Backend.APP_ID, "secret", game, record("init"));
        // The game's answer for a permission it asked for itself comes while init waits.
        game.onRequestPermissionsResult(7, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("init ok: Init succeeded", awaitResult("init"));
        // Extra real time and one more idle give any second answer a chance to arrive; a size of 1
        // shows init answered only once.
        Thread.sleep(500);
        idle();
        assertEquals(1, results.size());
    }

    @Test
    public void emptyAppIdOnlyShowsTheParameterError() {
        WySDK.init("", "secret", game, record("init"));
        // A single idle is enough, because this failure involves no network; the listener is never
        // called.
        idle();
        assertEquals("Init failed: the activity, app id and app secret are required", ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());
    }

    @Test
    public void serverDownFailsAndALaterLoginStartsInitAgain() throws Exception {
        // Stopped before init, so init's request fails.
        Backend.stop();
        assertTrue(init().startsWith("init fail"));
        assertEquals(0, WyMiddle.getInitState());
        Backend.start();
        // Login is called without another init call; its success shows that login ran init itself.
        WySDK.login(game, "1", "", "", "", record("login"));
        assertTrue(awaitResult("login").startsWith("login ok"));
    }
}
