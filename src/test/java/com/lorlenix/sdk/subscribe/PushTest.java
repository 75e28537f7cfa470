/*
 * Robolectric tests of the SDK's push handling. After a login, the test publishes JSON messages to
 * the player's uid through Push.publish and watches the game screen for the marquee, web popup,
 * popup dialog and float-ball notice they produce. Messages come from the MQTT thread and are
 * posted to the main looper, so the helpers let real time pass while idling it. loginAndListen
 * runs first in each test: it keeps the uid and resends a marquee until one shows, since messages
 * only show once the SDK has subscribed.
 */
package com.lorlenix.sdk.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorlenix.backend.Push;
import com.lorlenix.sdk.GameTest;
import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.base.SdkConfig;
import com.lorlenix.sdk.utils.ResourceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Push messages sent from outside the SDK (the backend's publish) as a logged-in game receives them. */
public class PushTest extends GameTest {
    private static final String PAGE = "http://127.0.0.1:18480/user/center";
    /** The logged-in user's id, kept: logout clears the SDK's own. */
    private String uid;

    /**
     * Looks a view up by resource name; null when that view is not on screen.
     */
    private View view(String id) {
        return game.findViewById(ResourceUtils.getId(id, "id"));
    }

    private String marquee() {
        TextView text = (TextView) view("wy_marquee_tv");
        // null when the banner is absent, which await uses to see the marquee removed.
        return text == null ? null : text.getText().toString();
    }

    private static String marquee(String text) {
        // Builds a marquee message with repetitionNumber "0"; the text goes in unescaped, so it
        // must hold no quotes or backslashes.
        return "{\"type\":\"marquee\",\"text\":\"" + text + "\",\"repetitionNumber\":\"0\"}";
    }

    private void send(String message) throws Exception {
        Push.publish(uid, message);
    }

    /** Real time passes while the main looper runs what the MQTT thread posts. */
    private static void idleReal(long millis) throws InterruptedException {
        // Sleeps in 10 ms steps until the real deadline, idling the main looper after each step so
        // posted work runs.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            idle();
        }
    }

    /** Sends a marquee until it shows: the SDK has then subscribed to the user's topic. */
    private void awaitListening(String text) throws Exception {
        // At most 50 sends, each followed by 200 ms, so about 10 seconds pass before the assertion
        // fails.
        for (int i = 0; i < 50 && !text.equals(marquee()); i++) {
            send(marquee(text));
            idleReal(200);
        }
        assertEquals(text, marquee());
    }

    private void loginAndListen() throws Exception {
        assertTrue(initAndLogin().startsWith("login ok"));
        uid = SdkConfig.uid;
        awaitListening("ready");
        // Removes the "ready" banner so each test starts with no marquee.
        WyMiddle.removeMarquee(true);
    }

    @Test
    public void marqueeMessageShowsItsTextOverTheGameAndBadMessagesAreDropped() throws Exception {
        loginAndListen();
        // A non-JSON message and an unknown type are sent first; the marquee after them still
        // shows, so bad messages are dropped without stopping the listener.
        send("not json");
        send("{\"type\":\"unknown\"}");
        send("{\"type\":\"marquee\",\"text\":\"Hello\",\"repetitionNumber\":\"1\",\"fontColor\":\"#FF0000\"}");
        await(() -> "Hello".equals(marquee()));
        // fontColor "#FF0000" is applied as ARGB 0xFFFF0000, with full alpha filled in.
        assertEquals(0xFFFF0000, ((TextView) view("wy_marquee_tv")).getCurrentTextColor());
        // One crossing, then the banner goes.
        await(() -> marquee() == null);
    }

    @Test
    public void popupMessageOpensTheWebPopupAndCloseMessageClosesIt() throws Exception {
        loginAndListen();
        // PAGE goes in as the encoded url parameter, ":" as %3A and "/" as %2F, and the popup
        // loads it decoded.
        send("{\"type\":\"popup\",\"url\":\"popup?url=" + PAGE.replace(":", "%3A").replace("/", "%2F")
                + "&width=300&height=200\"}");
        await(() -> view("wy_popup_wv") != null);
        assertEquals(PAGE, shadowOf((WebView) view("wy_popup_wv")).getLastLoadedUrl());
        // The same popup type with action=close removes the web view.
        send("{\"type\":\"popup\",\"url\":\"popup?action=close\"}");
        await(() -> view("wy_popup_wv") == null);
    }

    @Test
    public void dialogMessageOpensThePopupDialogAndItsCloseButtonShowsTheBallAgain() throws Exception {
        loginAndListen();
        send("{\"type\":\"dialog\",\"pageUrl\":\"" + PAGE + "\",\"width\":320,\"height\":240}");
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView page = dialog.findViewById(ResourceUtils.getId("wy_popup_dialog_wv", "id"));
        assertEquals(PAGE, shadowOf(page).getLastLoadedUrl());
        // The ball is hidden while the dialog shows, and visible again after its close button.
        assertEquals(View.GONE, floatBall().getVisibility());
        dialog.findViewById(ResourceUtils.getId("wy_popup_dialog_close_btn", "id")).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, floatBall().getVisibility());
    }

    private View floatBall() {
        // Here the ball is found as the parent of its menu layout, by resource name.
        return (View) view("wy_float_menu_main_ll").getParent();
    }

    @Test
    public void noticeMessageShowsTheRedNoticeOnTheFloatBall() throws Exception {
        loginAndListen();
        // The notice dot starts INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, view("wy_read_right_view").getVisibility());
        send("{\"type\":\"notice\",\"title\":\"show\",\"content\":\"" + PAGE + "\"}");
        await(() -> view("wy_read_right_view").getVisibility() == View.VISIBLE);
    }

    @Test
    public void inTheBackgroundNothingShowsUntilTheGameIsBack() throws Exception {
        loginAndListen();
        controller.pause().stop();
        // Both the activity's own lifecycle and the SDK's lifecycle calls run, as a game forwards
        // them.
        WySDK.onPause(game);
        WySDK.onStop(game);
        send(marquee("away"));
        idleReal(1000);
        // A full second of real time passes, and the marquee sent in the background has not shown.
        assertNull(marquee());
        controller.restart().resume();
        WySDK.onRestart(game);
        WySDK.onStart(game);
        WySDK.onResume(game);
        // Once the game is back, new marquees show again.
        awaitListening("back");
    }

    @Test
    public void afterLogoutNoMessageArrivesUntilTheNextLogin() throws Exception {
        loginAndListen();
        WySDK.logout();
        idle();
        send(marquee("gone"));
        idleReal(1000);
        assertNull(marquee());
        WySDK.login(game, "1", "", "", "", record("login again"));
        assertTrue(awaitResult("login again").startsWith("login again ok"));
        // The uid is read again after the new login, before any publishing to it.
        uid = SdkConfig.uid;
        awaitListening("again");
    }
}
