/*
 * Presenter contract for the account-switch screen: load saved accounts, remove one by uid, and
 * log in with one.
 */
package com.lorlenix.sdk.user.login.second.select;

import android.app.Activity;

import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.base.BasePresenter;

public interface SwitchAccountPresenter extends BasePresenter {

    void loadAccounts();

    void removeAccount(String uid);

    void doLogin(Activity activity, UserInfo userInfo);
}
