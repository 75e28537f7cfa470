package com.lorlenix.sdk.user.login.first;

import com.lorlenix.sdk.base.BaseView;

public interface FirstLoginView extends BaseView<FirstLoginPresenter> {
    void showAccountLogin();

    void showPhoneLogin();

    /**
     * True shows the loading state; the presenter here only ever passes true.
     */
    void setLoading(boolean isActive);
}
