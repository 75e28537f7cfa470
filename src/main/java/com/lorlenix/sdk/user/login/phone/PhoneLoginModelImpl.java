/*
 * Implements phone-login data access by building JSON requests through RequestJsonBuilder and
 * sending them with the shared ApiClient, and by writing login records to AccountDatabase.
 */
package com.lorlenix.sdk.user.login.phone;

import android.app.Activity;

import com.lorlenix.io.reactivex.Observer;
import com.lorlenix.okhttp3.ResponseBody;
import com.lorlenix.sdk.db.AccountDatabase;
import com.lorlenix.sdk.utils.ApiClient;
import com.lorlenix.sdk.utils.RequestJsonBuilder;
import com.lorlenix.sdk.utils.ResourceUtils;

public class PhoneLoginModelImpl implements PhoneLoginModel {
    @Override
    public void loginWithCode(Activity activity, String areaCode, final String phoneNumber, final String code, final Observer<ResponseBody> observer) {
        // The phone-verification-code login type is put into the JSON and also passed to request
        // as the request type; fields this login does not use are empty strings, and the last one
        // is null.
        final String loginType = ResourceUtils.getString(ResourceUtils.getResId("wy_login_type_phone_verification_code", "string"));
        ApiClient.getInstance().request(RequestJsonBuilder.getInstance().createLoginJson("", "", "", loginType, "", areaCode, phoneNumber, code, "", null), loginType, observer);
    }

    @Override
    public void sendVerificationCode(String areaCode, String phoneNumber, Observer<ResponseBody> observer) {
        // The SMS request carries the wy_verification_code_login string as its reason.
        String reason = ResourceUtils.getString(ResourceUtils.getResId("wy_verification_code_login", "string"));
        ApiClient.getInstance().sendSmsCode(RequestJsonBuilder.getInstance().createSmsCodeJson(areaCode, phoneNumber, reason), observer);
    }

    @Override
    public void saveLoginRecord(String userId, String accountName, String password, String token, String loginType, String lastLoginAction) {
        AccountDatabase.saveAccount(userId, accountName, password, token, loginType, lastLoginAction);
    }
}
