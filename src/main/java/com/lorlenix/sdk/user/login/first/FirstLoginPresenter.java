/*
 * Presenter contract for the first login screen: account, visitor or mobile login, saved accounts,
 * and the callback manager.
 */
package com.lorlenix.sdk.user.login.first;

import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.base.BasePresenter;

import java.util.List;

public interface FirstLoginPresenter extends BasePresenter {
    void accountLogin();

   Object getCallbackManager();

    void visitorLogin();

    void mobileLogin();

    List<UserInfo> getAccounts();
}
