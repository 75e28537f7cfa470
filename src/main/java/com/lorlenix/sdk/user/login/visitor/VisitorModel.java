package com.lorlenix.sdk.user.login.visitor;

import android.app.Activity;

import com.lorlenix.sdk.fusion.FacebookLoginManager;

/**
 * MVP model of the guest login
 */
public class VisitorModel {

    /**
     * Logs the last saved visitor in with its token, or registers a new visitor when none is
     * saved; the account is saved and the result goes to WyMiddle.sLoginCallbackListener.
     */
    public void login(Activity activity) {
        FacebookLoginManager.getInstance().autoLogin(activity);
    }
}
