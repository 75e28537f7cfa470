/*
 * View contract the switch-account presenter drives: showing saved accounts and messages, the
 * login error state, closing, and opening the bind-phone or real-name screens.
 */
package com.lorlenix.sdk.user.login.second.select;

import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.base.BaseView;

import java.util.List;

public interface SwitchAccountView extends BaseView<SwitchAccountPresenter> {

    void showAccounts(List<UserInfo> accounts);

    void showLoginError();

    void closeView();

    void openBindPhone(UserInfo userInfo, String realNameAction);

    void openRealName(UserInfo userInfo, boolean coerce);

    void showMsg(String msg);
}
