/*
 * Checks ResourceUtils against a Robolectric Activity attached the way WySDK.onCreate would attach
 * it: resource lookup by name, the input checks, the one-second fast-click guard, and saving and
 * reading the current login. The login test goes through SdkConfig and the stored UserInfo, and
 * fills ResultLoginBody from JSON in the shape WyObserver.getBody receives.
 */
package com.lorlenix.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.base.SdkConfig;
import com.lorlenix.sdk.net.result.ResultLogin.ResultLoginBody;
import com.lorlenix.sdk.ui.ActivityTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResourceUtilsTest {
    @Before
    public void attach() {
        // What WySDK.onCreate does with the game's Activity.
        ActivityTracker.getInstance().attach(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @Test
    public void looksResourcesUpByNameInTheAppPackage() {
        int id = ResourceUtils.getIdentifier("wy_please_login_first", "string");
        assertEquals("Please log in first", ResourceUtils.getString(id));
        assertEquals(id, ResourceUtils.getId("wy_please_login_first", "string"));
        // An unknown name gives 0 instead of throwing.
        assertEquals(0, ResourceUtils.getResId("wy_no_such_name", "string"));
    }

    @Test
    public void checksPhoneNumbersIdCardsAmountsAndIds() {
        assertTrue(ResourceUtils.isValidPhoneNumber("+8613800138000", "+86"));
        // Differs from the accepted number only in the first digit after +86.
        assertFalse(ResourceUtils.isValidPhoneNumber("+8623800138000", "+86"));
        // Under +44 a number without its dial code is accepted.
        assertTrue(ResourceUtils.isValidPhoneNumber("7700900123", "+44"));
        assertFalse(ResourceUtils.isValidPhoneNumber("+4477009a0123", "+44"));
        assertTrue(ResourceUtils.isIdCardValid("11010519491231002X"));
        // The two numbers differ only in their final character, so the check depends on that last
        // character.
        assertFalse(ResourceUtils.isIdCardValid("110105194912310021"));
        assertTrue(ResourceUtils.isNumber("6.99"));
        // A comma decimal separator is refused.
        assertFalse(ResourceUtils.isNumber("6,99"));
        assertFalse(ResourceUtils.isValid("0000-0000"));
        assertTrue(ResourceUtils.consistsOnlyOf("00000000", "0"));
    }

    @Test
    public void ignoresASecondTapWithinASecond() {
        assertFalse(ResourceUtils.isFastClick());
        // The second call within the same instant is reported as fast; after 1100 ms of looper
        // time it is not.
        assertTrue(ResourceUtils.isFastClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(ResourceUtils.isFastClick());
    }

    @Test
    public void savesAndReadsTheCurrentLoginWithTheEncodedPassword() {
        // Nothing is saved yet when a test starts, so both checks report a missing login.
        assertNull(ResourceUtils.readUserInfo());
        assertTrue(ResourceUtils.isUserInfoMissing());
        // A login answer as WyObserver.getBody reads it.
        ResultLoginBody body = JsonUtil.fromJson("{\"status\":\"ok\",\"user\":{\"id\":\"7\",\"token\":\"t7\","
                + "\"name\":\"guest7\",\"password\":\"secret\"}}", ResultLoginBody.class);
        // A login answer with no stored account sets SdkConfig's uid and token from the body.
        ResourceUtils.saveLoginInfo(body, null);
        assertEquals("7", SdkConfig.uid);
        assertEquals("t7", SdkConfig.token);
        UserInfo saved = ResourceUtils.readUserInfo();
        assertFalse(ResourceUtils.isUserInfoMissing());
        assertEquals("guest7", saved.getAccount());
        // The stored password is the CryptoUtils encoding of "secret", not the plain text; the
        // next line shows the same value through encode.
        assertEquals("5ebe2294ecd0e0f08eab7690d2a6ee69", saved.getPwd());
        assertEquals(CryptoUtils.encode("secret"), saved.getPwd());
        // A null password encodes to the empty string.
        assertEquals("", CryptoUtils.encode(null));

        // A stored account becomes the current login before its token is checked.
        ResourceUtils.saveLoginInfo(null, new UserInfo("8", "acc8", saved.getPwd(), "t8", "", "", 0));
        // With no body, the given UserInfo becomes the current login and is saved with its token.
        assertEquals("8", SdkConfig.uid);
        assertEquals("acc8", SdkConfig.account);
        assertEquals("t8", ResourceUtils.readUserInfo().getToken());
    }
}
