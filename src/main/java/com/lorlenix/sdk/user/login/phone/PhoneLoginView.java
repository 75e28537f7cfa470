/*
 * View contract the phone login presenter drives: it reads the typed area code, number and code,
 * and shows messages, the countdown or follow-up screens.
 */
package com.lorlenix.sdk.user.login.phone;

import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.base.BaseView;

public interface PhoneLoginView extends BaseView<PhoneLoginPresenter> {
    void startCountDown();

    String getPhoneAreaCode();

    String getPhoneNumber();

    String getVerificationCode();

    void showMsg(String msg);

    void closeLogin();

    void showBindPhone(UserInfo info, String realNameAction);

    void showRealName(UserInfo info, boolean isMust);
}
