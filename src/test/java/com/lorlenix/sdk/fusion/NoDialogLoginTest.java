/*
 * Robolectric tests of WySDK.login calls that open no login dialog, of the verification-code
 * request and of binding Facebook to an account, all against Backend and the inherited GameTest
 * helpers. The type argument selects the path: the tests use "1" for the stored visitor, "3" for
 * the stored token, "5" for phone and code, "6" for Google and "2" for Facebook. Sign-in screens
 * are started for result and driven by runStarted. It builds the started activity and hands its
 * result back either through WySDK.onActivityResult, as a game forwards it, or straight to the
 * starting activity.
 */
package com.lorlenix.sdk.fusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.lorlenix.backend.Backend;
import com.lorlenix.sdk.GameTest;
import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.api.info.WyUserInfo;
import com.lorlenix.sdk.api.listener.CallBackListener;
import com.lorlenix.sdk.utils.ResourceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** The login types that open no dialog, the API verification code, the Facebook bind. */
public class NoDialogLoginTest extends GameTest {
    private static final String PHONE = "13900139000";

    /** Runs the screen from started for result (a sign-in stand-in) and hands its result back to from. */
    @SuppressWarnings("unchecked")
    private Activity runStarted(Activity from, boolean toGame) throws Exception {
        // Takes the latest activity started for result by from, which must have started one.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(started.intent.getComponent().getClassName());
        // setup runs the screen through create, start and resume, so a screen that finishes on its
        // own has set its result code and intent by then.
        Activity opened = Robolectric.buildActivity(screen, started.intent).setup().get();
        ShadowActivity result = shadowOf(opened);
        if (toGame) {
            // The result goes through the SDK's own onActivityResult with the original request
            // code, as a game forwarding its results does.
            WySDK.onActivityResult(from, started.requestCode, result.getResultCode(), result.getResultIntent());
        } else {
            // Otherwise, the result goes to from's own onActivityResult, as when one SDK screen
            // starts another.
            shadowOf(from).receiveResult(started.intent, result.getResultCode(), result.getResultIntent());
        }
        return opened;
    }

    @Test
    public void visitorAutoLoginKeepsTheStoredVisitor() throws Exception {
        String first = initAndLogin();
        assertTrue(first.startsWith("login ok: 1"));
        // Cleared so results holds only the next login's outcome.
        results.clear();
        WySDK.login(game, "1", "", "", "", record("login"));
        // The auto login gives back the same line, user id included.
        assertEquals(first, awaitResult("login"));
    }

    @Test
    public void tokenLoginTakesTheStoredUser() throws Exception {
        init();
        WySDK.login(game, "3", "", "", "", record("token"));
        assertEquals("token fail: Login failed,msg:user info is null", awaitResult("token"));
        String visitor = initAndLogin();
        results.clear();
        WySDK.login(game, "3", "", "", "", record("token"));
        // The token login answers with the visitor's line, with only the tag changed from "login"
        // to "token".
        assertEquals(visitor.replace("login", "token"), awaitResult("token"));
        // A token the server no longer holds: "relogin", then the stored name and password.
        UserInfo stored = ResourceUtils.readUserInfo();
        // The saved token is replaced with "stale" and saved back; the same line afterwards shows
        // the login still reached the same account.
        stored.setToken("stale");
        ResourceUtils.saveLoginInfo(null, stored);
        results.clear();
        WySDK.login(game, "3", "", "", "", record("token"));
        assertEquals(visitor.replace("login", "token"), awaitResult("token"));
    }

    @Test
    public void phoneCodeLoginWithoutUi() throws Exception {
        init();
        WySDK.getVerificationCode("+86", PHONE, record("code"));
        assertEquals("code ok: Verification code sent", awaitResult("code"));
        WySDK.login(game, "5", "+86", PHONE, "000000", record("login"));
        // A wrong code fails; Backend.smsCode gives the code the backend issued for that country
        // code and number.
        assertEquals("login fail: wrong verification code", awaitResult("login"));
        results.clear();
        WySDK.login(game, "5", "+86", PHONE, Backend.smsCode("+86", PHONE), record("login"));
        assertTrue(awaitResult("login").startsWith("login ok: 1"));
    }

    @Test
    public void googleLogin() throws Exception {
        init();
        WySDK.login(game, "6", "", "", "", record("login"));
        Activity google = runStarted(game, false);
        runStarted(google, false);
        assertTrue(awaitResult("login").startsWith("login ok: 1"));
    }

    @Test
    public void facebookLogin() throws Exception {
        init();
        WySDK.login(game, "2", "", "", "", record("login"));
        runStarted(game, true);
        assertTrue(awaitResult("login").startsWith("login ok: 1"));
    }

    @Test
    public void fbBindLinksTheFacebookUserToTheAccount() throws Exception {
        String visitor = initAndLogin();
        // The player backs out of the Facebook screen: the bind fails.
        WySDK.fbBind(game, record("fbBind"));
        ShadowActivity.IntentForResult cancelled = shadowOf(game).getNextStartedActivityForResult();
        // Delivering RESULT_CANCELED with no intent is how the SDK sees the player backing out.
        WySDK.onActivityResult(game, cancelled.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals("fbBind fail: fail:facebook login cancel", awaitResult("fbBind"));
        results.clear();
        WySDK.fbBind(game, record("fbBind"));
        runStarted(game, true);
        assertTrue(awaitResult("fbBind").startsWith("fbBind ok"));
        results.clear();
        WySDK.login(game, "2", "", "", "", record("login"));
        runStarted(game, true);
        // Facebook login after the bind returns the visitor's exact line, so it reached the bound
        // account.
        assertEquals(visitor, awaitResult("login"));
        // Logged out (of Facebook too), the bound account signs in to Facebook again; the login keeps its actions.
        WySDK.logout();
        // The backend's login actions are set here, and the expected "actions mobile" line depends
        // on this setting.
        Backend.setLoginActions(true, false);
        WySDK.login(game, "3", "", "", "", new CallBackListener<WyUserInfo>() {
            @Override
            public void onSuccess(WyUserInfo userInfo) {
                results.add("actions " + userInfo.getActions());
            }

            @Override
            public void onFail(String message) {
                results.add("actions fail: " + message);
            }
        });
        // The token login does not start the Facebook screen at once, so the test waits for it to
        // be started.
        await(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        runStarted(game, true);
        assertEquals("actions mobile", awaitResult("actions"));
    }

    @Test
    public void fusionSdkLoginFindsTheLinkedAccount() throws Exception {
        init();
        WySDK.fusionSdkLogin(game, "line", "app", "line-user", "line-token", record("fusion"));
        String first = awaitResult("fusion");
        assertTrue(first.startsWith("fusion ok: 1"));
        results.clear();
        WySDK.fusionSdkLogin(game, "line", "app", "line-user", "new-token", record("fusion"));
        // The same platform user with a new token finds the same linked account.
        assertEquals(first, awaitResult("fusion"));
        results.clear();
        WySDK.fusionSdkLogin(game, "line", "app", "other-user", "line-token", record("fusion"));
        // A different platform user gets a different account.
        assertNotEquals(first, awaitResult("fusion"));
    }
}
