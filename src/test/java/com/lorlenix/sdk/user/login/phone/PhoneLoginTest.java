/*
 * Runs the login dialog's phone-number pages against the local Backend in a Robolectric game.
 * Views are looked up in the latest Dialog shown, so helpers reach whichever page is on top.
 * typeCode requests an SMS code for PHONE and types the code the Backend recorded, and the
 * code-login, binding and real-name tests share it. Backend.setLoginActions chooses whether the
 * server asks for a phone binding or a real-name check after login.
 */
package com.lorlenix.sdk.user.login.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorlenix.backend.Backend;
import com.lorlenix.sdk.GameTest;
import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.base.SdkConfig;
import com.lorlenix.sdk.user.login.LoginViewDialogFrame;
import com.lorlenix.sdk.utils.ResourceUtils;
import com.lorlenix.sdk.utils.SpUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The login dialog's phone pages: code login, ask-bind and bind, real name. */
public class PhoneLoginTest extends GameTest {
    private static final String PHONE = "13800138000";

    private <T extends View> T view(String id) {
        // The generic return lets callers take the view as any View type without a cast; a wrong
        // type fails only where the result is used.
        return ShadowDialog.getLatestDialog().findViewById(ResourceUtils.getId(id, "id"));
    }

    private void tap(String id) {
        view(id).performClick();
        idle();
    }

    private void type(String id, String text) {
        ((TextView) view(id)).setText(text);
    }

    /** Picks China (+86) on the page shown, asks for a code and types the one the backend sent. */
    private void typeCode() throws InterruptedException {
        ((Spinner) view("wy_phone_spinner")).setSelection(0);
        type("wy_phone_num_et", PHONE);
        tap("wy_get_verification_code_btn");
        // The code is read only after the "sent" toast, so the backend has recorded it by then.
        await(() -> "Verification code sent".equals(ShadowToast.getTextOfLatestToast()));
        type("wy_verification_code_et", Backend.smsCode("+86", PHONE));
    }

    /** Opens the dialog's phone page and fills in the number and the code the backend sent. */
    private void openPhoneLogin() throws InterruptedException {
        init();
        WySDK.login(game, record("login"));
        idle();
        tap("wy_mobile_login_iv");
        typeCode();
    }

    @Test
    public void codeLoginInTheDialog() throws Exception {
        openPhoneLogin();
        // The code is kept because the test types a wrong one first and needs the real one for the
        // second try.
        String code = Backend.smsCode("+86", PHONE);
        // The button counts down and may ask again after a minute.
        assertFalse(view("wy_get_verification_code_btn").isEnabled());
        // Advancing the main looper 61 s, one past the countdown, turns the button text to
        // "Resend".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("Resend", ((TextView) view("wy_get_verification_code_btn")).getText().toString());
        type("wy_verification_code_et", "000000");
        tap("wy_login_btn");
        await(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code leaves only the init answer: the listener is not told of the failure.
        assertEquals("[init ok: Init succeeded]", results.toString());
        type("wy_verification_code_et", code);
        tap("wy_login_btn");
        String answer = awaitResult("login");
        assertEquals("login ok: " + SdkConfig.uid, answer);
        assertFalse(LoginViewDialogFrame.isShowing);
    }

    @Test
    public void mobileBindAfterLogin() throws Exception {
        // Before any login the bind call fails at once with an answer, and results is cleared so
        // later checks start fresh.
        WySDK.mobileBind(game, "", record("bind"));
        assertEquals("bind fail: Please log in first", awaitResult("bind"));
        results.clear();
        String visitor = initAndLogin();
        WySDK.mobileBind(game, "", record("bind"));
        idle();
        // mobileBind first shows a prompt page, and wy_bind_phone_btn leads to the number and code
        // page.
        tap("wy_bind_phone_btn");
        typeCode();
        String code = Backend.smsCode("+86", PHONE);
        type("wy_verification_code_et", "000000");
        tap("wy_finish_btn");
        // Unlike login, binding passes a wrong code to the listener as a failure.
        assertEquals("bind fail: wrong verification code", awaitResult("bind"));
        results.clear();
        type("wy_verification_code_et", code);
        tap("wy_finish_btn");
        assertEquals("bind ok: Phone bound", awaitResult("bind"));
        assertFalse(LoginViewDialogFrame.isShowing);
        // The server now logs that phone into the visitor's account.
        WySDK.getVerificationCode("+86", PHONE, record("code"));
        awaitResult("code");
        // Login type "5" takes the dial code, the number and the SMS code. The answer equals the
        // visitor's with its label changed, so the uid is the same.
        WySDK.login(game, "5", "+86", PHONE, Backend.smsCode("+86", PHONE), record("phone"));
        assertEquals(visitor.replace("login", "phone"), awaitResult("phone"));
    }

    @Test
    public void noRemindAgainSkipsTheAskForADay() throws Exception {
        Backend.setLoginActions(true, false);
        // A visitor logs in; the dialog then logs the stored visitor in again, and the answer asks for a phone.
        initAndLogin();
        WySDK.login(game, record("dialog"));
        awaitResult("dialog");
        idle();
        assertNotNull(view("wy_bind_phone_btn"));
        // Ticking no-remind and continuing closes the dialog, and the next login answers without
        // showing it again.
        tap("wy_no_remind_again_ll");
        tap("wy_continue_login_btn");
        assertFalse(LoginViewDialogFrame.isShowing);

        results.clear();
        WySDK.login(game, record("dialog"));
        awaitResult("dialog");
        idle();
        assertFalse(LoginViewDialogFrame.isShowing);

        // A day later (the SDK reads the wall clock).
        SpUtils.getInstance().put("key_no_remind_again_time", System.currentTimeMillis() - 86400000L);
        results.clear();
        WySDK.login(game, record("dialog"));
        awaitResult("dialog");
        idle();
        // With the stored time moved back, the ask-bind page shows again.
        assertTrue(LoginViewDialogFrame.isShowing);
        assertNotNull(view("wy_bind_phone_btn"));
    }

    @Test
    public void realNameRefusesABadIdNumberAndTakesAGoodOne() throws Exception {
        // These flags make the backend ask for a real-name check after login instead of a phone
        // binding.
        Backend.setLoginActions(false, true);
        openPhoneLogin();
        // openPhoneLogin has already typed a valid code, so the login goes straight through.
        tap("wy_login_btn");
        awaitResult("login");
        idle();
        // The close button is GONE, so the real-name page cannot be dismissed without passing.
        assertEquals(View.GONE, view("wy_close_real_name_btn").getVisibility());
        type("wy_real_name_et", "Li Lei");
        type("wy_real_id_card_et", "110105194912310021");
        tap("wy_finish_btn");
        assertEquals("Please enter your name and a correct ID card number", ShadowToast.getTextOfLatestToast());
        // The same number with a different last character is accepted, and the dialog closes with
        // the pass toast.
        type("wy_real_id_card_et", "11010519491231002X");
        tap("wy_finish_btn");
        await(() -> !LoginViewDialogFrame.isShowing);
        assertEquals("Real-name check passed", ShadowToast.getTextOfLatestToast());
    }
}
