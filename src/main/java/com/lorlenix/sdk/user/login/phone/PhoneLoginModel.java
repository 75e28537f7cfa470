/*
 * Data layer for phone login: network calls to request an SMS code and to log in with it, each
 * reporting through an Observer, plus local saving of the login record.
 */
package com.lorlenix.sdk.user.login.phone;

import android.app.Activity;

import com.lorlenix.io.reactivex.Observer;
import com.lorlenix.okhttp3.ResponseBody;

public interface PhoneLoginModel {
    void loginWithCode(Activity activity, String areaCode, final String phoneNumber, final String code, final Observer<ResponseBody> observer);

    void sendVerificationCode(String areaCode, String phoneNumber, final Observer<ResponseBody> observer);

    void saveLoginRecord(String userId, String accountName, String password, String token, String loginType, String lastLoginAction);
}
