// Stand-in for the Facebook SDK LoginManager: turns the sign-in screen's result into the current AccessToken for the registered callback; logOut forgets the token.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

public class LoginManager {
    /** The request code the sign-in screen is opened with; the host forwards its result to the CallbackManager. */
    public static final int REQUEST_CODE = 0xface;
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).register(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(FacebookActivity.USER_ID)) {
                AccessToken token = new AccessToken(data.getStringExtra(FacebookActivity.ACCESS_TOKEN),
                        FacebookSdk.getApplicationId(), data.getStringExtra(FacebookActivity.USER_ID),
                        System.currentTimeMillis() + AccessToken.LIFETIME_MILLIS);
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException("login failed, result " + resultCode));
            }
        });
    }
}
