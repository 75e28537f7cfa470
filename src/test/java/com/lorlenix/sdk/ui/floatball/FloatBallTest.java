/*
 * Drives the SDK's floating ball inside a Robolectric game activity. Each test logs in through the
 * GameTest helpers and finds the ball among the direct children of the activity's content view. It
 * then taps or drags the ball with synthesized MotionEvents and follows the account-centre WebView
 * that a tap opens. Links on that page reach the WebView client through route, which first checks
 * that the link appears in the HTML served at SdkConfig.userCenterUrl, so a test follows only
 * links the page offers. Static sidebar and listener state outlives a test, so the @After method
 * resets it.
 */
package com.lorlenix.sdk.ui.floatball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorlenix.example.ExampleGame;
import com.lorlenix.sdk.GameTest;
import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.api.info.WyRoleInfo;
import com.lorlenix.sdk.api.listener.SwitchAccountListener;
import com.lorlenix.sdk.base.SdkConfig;
import com.lorlenix.sdk.ui.CustomMyDialog;
import com.lorlenix.sdk.ui.WebBridge;
import com.lorlenix.sdk.ui.floatball.TestEnv.TestFrameLy;
import com.lorlenix.sdk.user.login.phone.bind.BindPhoneFragment;
import com.lorlenix.sdk.user.login.second.select.SwitchLoggedinAccountFragment;
import com.lorlenix.sdk.user.login.wyaccount.changepwd.ChangePwdFragment;
import com.lorlenix.sdk.utils.DeviceUtils;
import com.lorlenix.sdk.utils.ResourceUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The float ball, its account centre with the user-centre page, the red notice and the test frame. */
public class FloatBallTest extends GameTest {

    /**
     * webUrl is a static field of the sidebar and the listener stays registered in WySDK, so
     * values left by one test would still be in place for the next test's taps and logouts.
     */
    @After
    public void forgetNoticePageAndListener() {
        FloatBallSidebarFrameLayout.webUrl = null;
        WySDK.setSwitchAccountListener(null);
    }

    @Test
    public void loginShowsTheBallAndATapOpensTheUserCentreWithTheBridge() throws Exception {
        // initAndLogin hands back the listener's answer text, which is compared below with "login
        // ok: " followed by the uid the bridge reports.
        String login = initAndLogin();
        View ball = ball();
        assertEquals(View.VISIBLE, ball.getVisibility());

        // While the account centre is open the ball is GONE; closing the page brings it back.
        tap();
        WebView page = page();
        assertEquals(SdkConfig.userCenterUrl, shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, ball.getVisibility());
        String html = html();
        // The bridge is the object registered under "WyGameSdk", the name the page's script calls.
        // The test checks both sides: the HTML calls getUid and getToken, and the bridge returns
        // the logged-in uid and SdkConfig.token.
        WebBridge bridge = (WebBridge) shadowOf(page).getJavascriptInterface("WyGameSdk");
        assertTrue(html.contains("WyGameSdk.getUid()") && html.contains("WyGameSdk.getToken()"));
        assertEquals("login ok: " + bridge.getUid(), login);
        assertFalse(bridge.getToken().isEmpty());
        assertEquals(SdkConfig.token, bridge.getToken());

        // app_close takes the WebView out of the content view, which is why the lookup by its id
        // returns null.
        route(html, "wysdk://app_close");
        assertNull(content().findViewById(page.getId()));
        assertEquals(View.VISIBLE, ball.getVisibility());
    }

    @Test
    public void switchAccountAsksThenOpensTheSwitchPage() throws Exception {
        // A one-element array lets the anonymous listener write a value the test can read; it
        // stays "" unless onLogout runs.
        String[] told = {""};
        WySDK.setSwitchAccountListener(new SwitchAccountListener() {
            @Override
            public void onLogout() {
                told[0] = "logout";
            }
        });
        initAndLogin();
        tap();
        String html = html();
        // switch_account first shows a CustomMyDialog. button2 only dismisses it, with no logout
        // and no login dialog. button1, in the second round, logs out and opens the switch page
        // under tag "1".
        route(html, "wysdk://switch_account");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof CustomMyDialog && ask.isShowing());
        ask.findViewById(ResourceUtils.getId("wy_my_dialog_button2_tx", "id")).performClick();
        assertFalse(ask.isShowing());
        assertEquals("", told[0]);
        assertNull(loginPage("1"));

        route(html, "wysdk://switch_account");
        ask = ShadowDialog.getLatestDialog();
        ask.findViewById(ResourceUtils.getId("wy_my_dialog_button1_tx", "id")).performClick();
        // The logout and the login dialog are posted to the main looper, so they run only once it
        // is idled.
        idle();
        assertEquals("logout", told[0]);
        assertFalse(FloatBallSidebarFrameLayout.isShowing);
        assertTrue(loginPage("1") instanceof SwitchLoggedinAccountFragment);
    }

    @Test
    public void accountCentreLinksStayOnItsSiteAndALinkNoAppTakesShowsAHint() throws Exception {
        initAndLogin();
        tap();
        WebView page = page();
        // false means the WebView loads the URL itself. A page on the user-centre URL with a query
        // therefore stays in the account centre, while a URL on another host returns true and is
        // not loaded.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, SdkConfig.userCenterUrl + "?page=news"));
        // Another site would get WyGameSdk (the player's uid and token): it does not load here.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://example.com/news"));

        // No store app is installed to take the market link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, Robolectric throws when no activity resolves an intent. That
        // makes open_other fail for the market link, and the SDK answers with the
        // wy_check_client_install toast.
        route(html(), "wysdk://open_other/market://details?id=com.lorlenix.example");
        assertEquals(string("wy_check_client_install"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePasswordAndBindPhoneOpenTheirLoginPages() throws Exception {
        initAndLogin();
        tap();
        String html = html();
        // change_password closes the sidebar and opens ChangePwdFragment in a login dialog tagged
        // "2". The ball stays GONE while that dialog is up.
        route(html, "wysdk://change_password");
        assertFalse(FloatBallSidebarFrameLayout.isShowing);
        assertTrue(loginPage("2") instanceof ChangePwdFragment);
        assertEquals(View.GONE, ball().getVisibility());

        // Closing the change-password dialog first lets bind_phone open its own dialog, tagged
        // "3".
        WyMiddle.removeLoginView();
        idle();
        route(html, "wysdk://bind_phone");
        assertTrue(loginPage("3") instanceof BindPhoneFragment);
    }

    @Test
    public void redNoticeShowsAndATapClearsAShowOnceNoticeAndOpensItsPage() throws Exception {
        initAndLogin();
        // wy_read_right_view is the red dot on the ball's right side.
        View tip = ball().findViewById(ResourceUtils.getId("wy_read_right_view", "id"));
        WySDK.floatBallNotification("show", "");
        assertEquals(View.VISIBLE, tip.getVisibility());
        tap();
        // A plain "show" notice survives a tap: the dot is still visible after the account centre
        // opens.
        assertEquals(View.VISIBLE, tip.getVisibility());
        // The page is closed so the ball is visible again and the next tap reaches it.
        route(html(), "wysdk://app_close");

        String notice = SdkConfig.userCenterUrl + "?page=news";
        // "show_once" carries a URL. The next tap hides the dot (INVISIBLE) and loads that URL
        // instead of userCenterUrl.
        WySDK.floatBallNotification("show_once", notice);
        tap();
        assertEquals(View.INVISIBLE, tip.getVisibility());
        assertEquals(notice, shadowOf(page()).getLastLoadedUrl());
    }

    @Test
    public void dragSnapsToTheNearerEdgeAndTheTipFollows() throws Exception {
        initAndLogin();
        View ball = ball();
        View menu = ball.findViewById(ResourceUtils.getId("wy_float_menu_main_ll", "id"));
        View left = ball.findViewById(ResourceUtils.getId("wy_read_left_view", "id"));
        View right = ball.findViewById(ResourceUtils.getId("wy_read_right_view", "id"));
        WySDK.floatBallNotification("show", "");
        // Worked example with screen width W: dragging from x=20 to W-20 leaves the menu at x = W
        // minus its width, with the dot moved to the left side. Dragging back to W/2-30, 30 px
        // left of the middle, leaves it at x = 0 with the dot on the right. The 0.5 delta absorbs
        // float positions.
        int width = DeviceUtils.getScreenWidth();

        drag(menu, 20, width - 20);
        assertEquals(width - menu.getWidth(), menu.getX(), 0.5f);
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.INVISIBLE, right.getVisibility());

        drag(menu, width - 20, width / 2 - 30);
        assertEquals(0, menu.getX(), 0.5f);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals(View.INVISIBLE, left.getVisibility());
        // A drag with a MOVE between DOWN and UP is not taken as a tap: the sidebar never opened.
        assertFalse(FloatBallSidebarFrameLayout.isShowing);
    }

    @Test
    public void shakeShowsTheBallAPageHidAndLogoutHidesItUntilTheNextLogin() throws Exception {
        SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
        // The shadow SensorManager has no accelerometer unless one is added. It is added before
        // initAndLogin so it is present whenever the SDK looks it up.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        initAndLogin();
        View ball = ball();
        tap();
        assertEquals(View.GONE, ball.getVisibility());
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        float g = SensorManager.GRAVITY_EARTH;
        // A reading of three times gravity on x, with gravity on z, counts as a shake here. It
        // shows the ball that the open page had hidden.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{3 * g, 0, g}).build());
        assertEquals(View.VISIBLE, ball.getVisibility());

        // After logout the ball stays GONE. Only the next successful login shows it again, and it
        // is looked up anew rather than through the old reference.
        WySDK.logout();
        assertEquals(View.GONE, ball.getVisibility());
        WySDK.login(game, "1", "", "", "", record("again"));
        assertTrue(awaitResult("again").startsWith("again ok"));
        assertEquals(View.VISIBLE, ball().getVisibility());
    }

    @Test
    public void aLoginAnsweredRightAfterAScreenIsDestroyedShowsTheBall() throws Exception {
        // The test checks that onDestroy arriving between the server's answer and its delivery
        // does not stop the ball from appearing.
        initAndLogin();
        WySDK.login(game, "1", "", "", "", record("again"));
        idle();
        // The answer waits on the main thread while a screen forwards its onDestroy.
        for (int i = 0; i < 300 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        WySDK.onDestroy(game);
        assertTrue(awaitResult("again").startsWith("again ok"));
        assertEquals(View.VISIBLE, ball().getVisibility());
    }

    @Test
    public void ballAndTestFrameMoveToTheNextScreenAfterAResumeForwardedWithoutItsActivity() throws Exception {
        // After the first activity has the ball and test frame, a null onResume is forwarded
        // before the next activity exists.
        initAndLogin();
        // A game that forwards onResume before it holds its Activity.
        WySDK.onResume(null);
        // Reassigning game makes ball() and child() search the new activity's content view.
        game = Robolectric.buildActivity(ExampleGame.class).setup().get();
        assertEquals(View.VISIBLE, ball().getVisibility());
        assertNotNull(child(TestFrameLy.class));
    }

    @Test
    public void testEnvironmentFrameShowsUidAndRoleAndTheGameCanBeDestroyed() throws Exception {
        initAndLogin();
        assertEquals("test", SdkConfig.environment);
        // child fails the test if no TestFrameLy is a direct child of the content view.
        TestFrameLy frame = child(TestFrameLy.class);
        TextView info = frame.findViewById(ResourceUtils.getId("wy_test_env_info_tv", "id"));
        assertEquals("uid: " + SdkConfig.uid, info.getText().toString());
        WyRoleInfo role = new WyRoleInfo();
        role.setUid(SdkConfig.uid);
        role.setGameServerId("1");
        role.setGameServerName("S1");
        role.setRoleId("7");
        role.setRoleName("Hero");
        role.setRoleLev("3");
        WySDK.commitRoleInfo(role);
        // The role text is set asynchronously after commitRoleInfo, so the test polls until it is
        // non-empty before a click can show it.
        await(() -> SdkConfig.roleInfoText != null && !SdkConfig.roleInfoText.isEmpty());
        View env = frame.findViewById(ResourceUtils.getId("wy_test_env_ll", "id"));
        // One click adds the role line under the uid. Seven clicks in all take the frame off the
        // screen.
        env.performClick();
        assertEquals("uid: " + SdkConfig.uid + "\nname:Hero; id:7; Lev:3", info.getText().toString());
        for (int i = 1; i < 7; i++) {
            env.performClick();
        }
        idle();
        assertNull(frame.getParent());

        View ball = ball();
        // Forwarding onDestroy detaches the ball from its parent.
        WySDK.onDestroy(game);
        idle();
        assertNull(ball.getParent());
    }

    private ViewGroup content() {
        return game.findViewById(android.R.id.content);
    }

    /**
     * Searches only the content view's direct children and throws an AssertionError instead of
     * returning null.
     */
    private <T extends View> T child(Class<T> type) {
        ViewGroup content = content();
        for (int i = 0; i < content.getChildCount(); i++) {
            if (type.isInstance(content.getChildAt(i))) {
                return type.cast(content.getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " on the game's screen");
    }

    private FloatingMagnetView ball() {
        idle();
        return child(FloatingMagnetView.class);
    }

    private WebView page() {
        // findViewById searches the whole tree under the content view, so the sidebar's WebView is
        // found wherever it is nested.
        WebView page = content().findViewById(ResourceUtils.getId("wy_sidebar_web_view", "id"));
        assertNotNull("the account centre is not open", page);
        return page;
    }

    private String html() throws Exception {
        // Fetches the served page as UTF-8 text. Tests use it to check that a link really appears
        // on the page before following it.
        try (InputStream in = new URL(SdkConfig.userCenterUrl).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The page's link, as the WebView hands it to the client when it is tapped. */
    private void route(String html, String link) {
        // The link must appear as an exact href="…" attribute, so it has to match the page's
        // markup literally.
        assertTrue(link + " is not on the page", html.contains("href=\"" + link + "\""));
        WebView page = page();
        // true means the client handled the wysdk link itself instead of letting the WebView
        // navigate.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        idle();
    }

    /**
     * Each login dialog is added to the activity's fragment manager under a tag such as "1", "2"
     * or "3". The page shown is the child fragment in its wy_base_fragment container. Returns null
     * when no dialog has that tag.
     */
    private Fragment loginPage(String type) {
        idle();
        Fragment dialog = game.getFragmentManager().findFragmentByTag(type);
        return dialog == null ? null : dialog.getChildFragmentManager().findFragmentById(ResourceUtils.getId("wy_base_fragment", "id"));
    }

    /** A tap, a second after the last one (the ball takes no second tap within wy_click_again_delay_duration). */
    private void tap() {
        // idleFor also runs every task that falls due within that second before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View menu = ball().findViewById(ResourceUtils.getId("wy_float_menu_main_ll", "id"));
        // DOWN and UP at the same point (x = 20, y = 200) with no MOVE form a tap; drag adds a
        // MOVE between them.
        touch(menu, MotionEvent.ACTION_DOWN, 20);
        touch(menu, MotionEvent.ACTION_UP, 20);
        idle();
    }

    private void drag(View menu, int fromX, int toX) {
        touch(menu, MotionEvent.ACTION_DOWN, fromX);
        touch(menu, MotionEvent.ACTION_MOVE, toX);
        touch(menu, MotionEvent.ACTION_UP, toX);
        idle();
    }

    private static void touch(View view, int action, int x) {
        // obtain(downTime 0, eventTime 0, action, x, y = 200, metaState 0) takes an event from the
        // pool, and recycle returns it after dispatch.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, 200, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
