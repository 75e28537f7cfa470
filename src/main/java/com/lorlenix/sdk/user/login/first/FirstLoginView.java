package com.lorlenix.sdk.user.login.first;

import com.lorlenix.sdk.base.BaseView;

public interface FirstLoginView extends BaseView<FirstLoginPresenter> {
    void showPhoneLogin();

    void showVisitorLogin();

    /**
     * True opens the account page in login mode, false in register mode; the presenter here only
     * ever passes true.
     */
    void showAccountLogin(boolean isLoginView);
}
