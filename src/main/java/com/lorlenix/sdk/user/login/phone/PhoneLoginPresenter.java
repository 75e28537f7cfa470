/*
 * Phone login actions: send an SMS code, then log in with it.
 */
package com.lorlenix.sdk.user.login.phone;

import android.app.Activity;

import com.lorlenix.sdk.base.BasePresenter;

public interface PhoneLoginPresenter extends BasePresenter {
    void sendCode();

    void login(Activity activity);
}
