/*
 * Walks the SDK's login dialog through its pages in a Robolectric game. Tests open the dialog with
 * WySDK.login and take the page on top as the child fragment in wy_base_fragment of the
 * LoginViewDialogFrame singleton. They click or type into its views by resource id. The game's
 * answers collect in GameTest's results, read by label or by index. assertLoggedIn accepts a login
 * only if the local Backend's subscribe endpoint takes the uid and token. Third-party sign-ins are
 * followed by building the activity the SDK started and returning its result.
 */
package com.lorlenix.sdk.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.android.gms.auth.api.signin.SignInActivity;
import com.linecorp.linesdk.auth.LineAuthenticationActivity;
import com.lorlenix.backend.Backend;
import com.lorlenix.sdk.GameTest;
import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.base.SdkConfig;
import com.lorlenix.sdk.db.AccountDatabase;
import com.lorlenix.sdk.fusion.GoogleLoginActivity;
import com.lorlenix.sdk.user.login.first.FirstLoginFragment;
import com.lorlenix.sdk.user.login.phone.bind.AskBindPhoneFragment;
import com.lorlenix.sdk.user.login.second.select.SwitchLoggedinAccountFragment;
import com.lorlenix.sdk.utils.ResourceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The login dialog's pages, each opened and ended as the game calls it, against the backend stand-in. */
public class LoginDialogTest extends GameTest {

    /** The page on top in the login dialog. */
    private Fragment page() {
        LoginViewDialogFrame dialog = LoginViewDialogFrame.getInstance();
        // Returns null while the dialog fragment is not added, for example during the saved-token
        // delay.
        return !dialog.isAdded() ? null : dialog.getChildFragmentManager()
                .findFragmentById(ResourceUtils.getId("wy_base_fragment", "id"));
    }

    /** The game's login listener's next answer, after the n it had. */
    private String awaitAnswer(int n) throws InterruptedException {
        // results holds answers in arrival order, so index n is the (n+1)th. In
        // switchesToAnotherSavedAccountAndDeletesOne, init, login and register come first and the
        // switch login's answer is index 3.
        await(() -> results.size() > n);
        return results.get(n);
    }

    private View view(String id) {
        return page().getView().findViewById(ResourceUtils.getId(id, "id"));
    }

    private void click(String id) {
        view(id).performClick();
        idle();
    }

    /** The switch page's drop-down list of saved accounts. */
    private ViewGroup accountList() {
        // The saved-account list is the content of the latest popup window the application showed,
        // with one child row per account.
        return (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private void type(String id, String text) {
        ((TextView) view(id)).setText(text);
    }

    private String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String post(String path, String json) throws IOException {
        // setDoOutput turns the request into a POST of the JSON body to the Backend on loopback;
        // the response body comes back as a UTF-8 string.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Backend.PORT + "/" + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The game heard onSuccess, with a uid and token the server issued, and the dialog is gone. */
    private void assertLoggedIn(String result) throws IOException {
        // The label is everything before the first space. For "again ok: 123" that is "again", so
        // the result must read exactly "again ok: " plus the current SdkConfig.uid.
        assertEquals(result.substring(0, result.indexOf(' ')) + " ok: " + SdkConfig.uid, result);
        String user = "{\"user\":{\"id\":\"" + SdkConfig.uid + "\",\"token\":\"" + SdkConfig.token + "\"}}";
        // The server answers "ok" only for the uid and token pair it issued, which ties
        // SdkConfig's values to the backend's session.
        assertTrue(post("subscribe", user).contains("\"ok\""));
        assertFalse(LoginViewDialogFrame.isShowing);
    }

    /** Opens the dialog as the game does, after init. */
    private void openLogin() throws InterruptedException {
        init();
        // login without a type opens the dialog's first page, and idle lets the fragment
        // transaction run.
        WySDK.login(game, record("login"));
        idle();
    }

    /** On the account page: fills in the account and password and submits them. */
    private void submitAccount(String account, String password) {
        type("wy_account_et", account);
        type("wy_pwd_et", password);
        click("wy_login_btn");
    }

    /** Registers an account through the API account login (type "4" with nothing saved opens the account page). */
    private String register(String account, String password) throws Exception {
        init();
        WySDK.login(game, "4", "", "", "", record("register"));
        idle();
        // wy_switch_mode_tv turns the account page from logging in to registering.
        click("wy_switch_mode_tv");
        submitAccount(account, password);
        return awaitResult("register");
    }

    /** The sign-in screen `from` opened for a result finishes, and its result goes back to `from`. */
    private void signIn(Activity from, Class<? extends Activity> screen) {
        // Takes the next activity `from` started for a result and checks its class. It builds that
        // activity with the same intent and hands back whatever result code and intent it set
        // during setup.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        Activity signIn = Robolectric.buildActivity(screen, started.intent).setup().get();
        shadowOf(from).receiveResult(started.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        idle();
    }

    @Test
    public void firstPageShowsItsOptionsAndVisitorLogsIn() throws Exception {
        openLogin();
        assertTrue(page() instanceof FirstLoginFragment);
        for (String id : new String[]{"wy_visitor_login_ll", "wy_account_register_ll", "wy_mobile_login_ll",
                "wy_google_login_ll", "wy_facebook_login_ll", "wy_line_login_ll"}) {
            // The id is passed as the failure message, so a hidden option is named.
            assertEquals(id, View.VISIBLE, view(id).getVisibility());
        }
        click("wy_visitor_login_iv");
        assertLoggedIn(awaitResult("login"));
    }

    @Test
    public void agreementPagesOpenAndLoginNeedsTheAgreement() throws Exception {
        openLogin();
        click("wy_user_privacy_select_tv");
        assertEquals("Privacy Policy", text("wy_title_tv"));
        click("wy_back_iv");
        click("wy_user_agreement_select_tv");
        assertEquals("User Agreement", text("wy_title_tv"));
        click("wy_back_iv");
        // Clicking the privacy tick box turns the agreement off, so the visitor login below is
        // refused with a toast.
        click("wy_user_privacy_select_iv");
        click("wy_visitor_login_iv");
        assertEquals(ResourceUtils.getString(ResourceUtils.getId("wy_please_check_agreement", "string")), ShadowToast.getTextOfLatestToast());
        assertTrue(page() instanceof FirstLoginFragment);
        // Only the init answer is in results: the refused login never reached the listener.
        assertTrue(results.toString(), results.size() == 1);
    }

    @Test
    public void accountRegistersThenLogsInWithItsPassword() throws Exception {
        openLogin();
        click("wy_account_login_iv");
        click("wy_switch_mode_tv");
        submitAccount("alice", "secret1");
        assertLoggedIn(awaitResult("login"));
        String uid = SdkConfig.uid;

        // API account login with a saved account: the switch page, whose other way is the account page
        WySDK.login(game, "4", "", "", "", record("again"));
        idle();
        assertTrue(page() instanceof SwitchLoggedinAccountFragment);
        assertEquals(View.VISIBLE, view("wy_close_btn").getVisibility());
        click("wy_other_login_way_iv");
        // An empty password is refused with a toast as soon as it is submitted, while the wrong
        // password waits for the server's answer and leaves the dialog open.
        submitAccount("alice", "");
        assertEquals(ResourceUtils.getString(ResourceUtils.getId("wy_login_enter_account_pwd", "string")), ShadowToast.getTextOfLatestToast());
        submitAccount("alice", "wrong");
        awaitToast("wrong account or password");
        assertTrue(LoginViewDialogFrame.isShowing);
        submitAccount("alice", "secret1");
        assertLoggedIn(awaitResult("again"));
        assertEquals(uid, SdkConfig.uid);
    }

    @Test
    public void savedTokenLogsInAfterTheDelay() throws Exception {
        openLogin();
        click("wy_visitor_login_iv");
        awaitResult("login");
        String uid = SdkConfig.uid;
        // With a saved token, the dialog shows with no page at first, and only init and the first
        // login have answered. The auto answer arrives after the delay, for the same uid.
        WySDK.login(game, record("auto"));
        idle();
        assertTrue(LoginViewDialogFrame.isShowing);
        assertEquals(null, page());
        assertEquals(2, results.size());
        assertLoggedIn(awaitResult("auto"));
        assertEquals(uid, SdkConfig.uid);
    }

    @Test
    public void refusedSavedTokenOpensTheSwitchPage() throws Exception {
        initAndLogin();
        Backend.stop();
        // After the restart the backend refuses the saved token. The SDK shows "login again" and
        // opens the switch page without answering the game.
        Backend.start();
        WySDK.login(game, record("auto"));
        await(() -> page() instanceof SwitchLoggedinAccountFragment);
        assertEquals("login again", ShadowToast.getTextOfLatestToast());
        assertTrue(results.toString(), results.size() == 2);
    }

    @Test
    public void switchesToAnotherSavedAccountAndDeletesOne() throws Exception {
        initAndLogin();
        String visitor = SdkConfig.uid;
        // The switch page's other way leads to the account page, where bob is registered as a
        // second saved account.
        WySDK.login(game, "4", "", "", "", record("register"));
        idle();
        click("wy_other_login_way_iv");
        click("wy_switch_mode_tv");
        submitAccount("bob", "secret2");
        awaitResult("register");

        WySDK.switchAccount();
        idle();
        // The switch page shows the most recently used account.
        assertEquals("bob", text("xx_account_tv"));
        click("wy_switch_account_ll");
        assertEquals(2, accountList().getChildCount());
        // Row 1 picks the visitor, and its name replaces bob in the account field.
        accountList().getChildAt(1).performClick();
        String visitorName = text("xx_account_tv");
        assertNotEquals("bob", visitorName);
        click("wy_login_btn");
        assertLoggedIn(awaitAnswer(3));
        assertEquals(visitor, SdkConfig.uid);

        // after a logout, login opens the switch page too; deleting the account shown puts the other in its place
        WySDK.logout();
        WySDK.login(game, record("relogin"));
        idle();
        click("wy_switch_account_ll");
        accountList().getChildAt(1).performClick();
        assertEquals("bob", text("xx_account_tv"));
        click("wy_switch_account_ll");
        // wy_clear_btn in row 1 deletes bob, the account shown, from both the popup list and
        // AccountDatabase, and the visitor takes its place.
        accountList().getChildAt(1).findViewById(ResourceUtils.getId("wy_clear_btn", "id")).performClick();
        idle(); // the list shows the change at its next layout
        assertEquals(1, accountList().getChildCount());
        assertEquals(1, AccountDatabase.queryAccounts().getCount());
        assertEquals(visitorName, text("xx_account_tv"));
        click("wy_login_btn");
        assertLoggedIn(awaitResult("relogin"));
        assertEquals(visitor, SdkConfig.uid);
    }

    @Test
    public void changesThePassword() throws Exception {
        register("carol", "old1");
        WyMiddle.showChangePwdFragment();
        idle();
        // The wrong old password is refused by the server's toast; the correct one closes the
        // dialog with the success string.
        type("wy_old_pwd_et", "wrong");
        type("wy_new_pwd_et", "new1");
        click("wy_finish_btn");
        awaitToast("wrong password");
        type("wy_old_pwd_et", "old1");
        click("wy_finish_btn");
        awaitToast(ResourceUtils.getString(ResourceUtils.getId("wy_login_change_pwd_success", "string")));
        assertFalse(LoginViewDialogFrame.isShowing);
        WyMiddle.showChangePwdFragment();
        idle();
        // Reopening and closing with wy_close_btn also removes the dialog.
        click("wy_close_btn");
        assertFalse(LoginViewDialogFrame.isShowing);
    }

    @Test
    public void accountAndSwitchLoginsOpenTheBindPageTheServerAsksFor() throws Exception {
        // The flags make the backend ask for phone binding after login, without asking for a real
        // name.
        Backend.setLoginActions(true, false);
        String registered = register("dave", "secret3");
        assertTrue(page() instanceof AskBindPhoneFragment);
        click("wy_continue_login_btn");
        assertFalse(LoginViewDialogFrame.isShowing);
        WySDK.switchAccount();
        idle();
        click("wy_login_btn");
        // The switch-page login answers the game with the same text as the registration, index 2
        // after init and register, and still opens the ask-bind page.
        assertEquals(registered, awaitAnswer(2));
        assertTrue(page() instanceof AskBindPhoneFragment);
    }

    @Test
    public void resetsAForgottenPasswordWithAnSmsCode() throws Exception {
        // A direct login with the phone creates its account on the backend. That account's
        // generated name is then used with the reset password.
        post("sms/send", "{\"dial_code\":\"+86\",\"mobile\":\"13800138000\"}");
        JsonObject user = JsonParser.parseString(post("login", "{\"dial_code\":\"+86\",\"mobile\":\"13800138000\",\"sms_code\":\""
                + Backend.smsCode("+86", "13800138000") + "\"}")).getAsJsonObject().getAsJsonObject("user");
        openLogin();
        click("wy_forget_pwd_contact_customer");
        type("wy_phone_num_et", "13800138000");
        click("wy_get_verification_code_btn");
        await(() -> Backend.smsCode("+86", "13800138000") != null);
        // Appending "9" gives a code that cannot match, so the server's refusal is shown first.
        type("wy_verification_code_et", Backend.smsCode("+86", "13800138000") + "9");
        type("wy_new_pwd_et", "reset1");
        click("wy_finish_btn");
        awaitToast("wrong verification code");
        type("wy_verification_code_et", Backend.smsCode("+86", "13800138000"));
        click("wy_finish_btn");
        // A correct code and new password return the dialog to its first page.
        await(() -> page() instanceof FirstLoginFragment);
        click("wy_account_login_iv");
        submitAccount(user.get("name").getAsString(), "reset1");
        assertLoggedIn(awaitResult("login"));
        assertEquals(user.get("id").getAsString(), SdkConfig.uid);
    }

    @Test
    public void facebookFromTheFirstPage() throws Exception {
        openLogin();
        click("wy_facebook_iv");
        signIn(game, FacebookActivity.class);
        assertLoggedIn(awaitResult("login"));
    }

    @Test
    public void googleFromTheFirstPage() throws Exception {
        openLogin();
        click("wy_google_iv");
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        // Google sign-in goes through the SDK's GoogleLoginActivity, which in turn starts
        // SignInActivity for a result.
        Activity google = Robolectric.buildActivity(GoogleLoginActivity.class, started.intent).setup().get();
        signIn(google, SignInActivity.class);
        assertLoggedIn(awaitResult("login"));
    }

    @Test
    public void lineFromTheFirstPage() throws Exception {
        openLogin();
        click("wy_line_iv");
        signIn(game, LineAuthenticationActivity.class);
        assertLoggedIn(awaitResult("login"));
    }
}
