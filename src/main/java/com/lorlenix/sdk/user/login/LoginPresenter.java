package com.lorlenix.sdk.user.login;

import android.app.Activity;

import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.base.BasePresenter;

public interface LoginPresenter extends BasePresenter {
    /**
     * Pop-up account switching
     */
    void onSwitchAccount();

    /**
     * Open the change password page
     */
    void onChangePassword();

    /**
     * Automatic login check token
     */
    void checkToken(Activity activity);

    /**
     * Non-prompting phone binding
     */
    void onBindPhone();

    /**
     * Shows the bind-phone prompt. loginExtra is a pending action string, such as
     * "mobile&real_name".
     */
    void onAskBindPhone(UserInfo userInfo, String loginExtra);
}
