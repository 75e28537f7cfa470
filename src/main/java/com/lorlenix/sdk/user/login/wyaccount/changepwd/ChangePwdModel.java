package com.lorlenix.sdk.user.login.wyaccount.changepwd;

import com.lorlenix.io.reactivex.Observer;
import com.lorlenix.okhttp3.ResponseBody;
import com.lorlenix.sdk.utils.ApiClient;
import com.lorlenix.sdk.utils.RequestJsonBuilder;

/**
 * MVP model of the change-password page. The request carries the logged-in user.
 */
public class ChangePwdModel {

    public void changePassword(String oldPassword, String newPassword, Observer<ResponseBody> observer) {
        ApiClient.getInstance().post("password/change", RequestJsonBuilder.getInstance().createChangePwdJson(oldPassword, newPassword), observer);
    }
}
