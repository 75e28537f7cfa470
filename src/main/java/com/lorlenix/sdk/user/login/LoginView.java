package com.lorlenix.sdk.user.login;

import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.base.BaseView;

/**
 * MVP view of the login flow
 */
public interface LoginView extends BaseView<LoginPresenter> {
    /**
     * Show account switching page
     *
     * @param userInfo current account
     */
    void showSwitchAccount(UserInfo userInfo);

    /**
     * Display a popup to prompt for binding
     */
    void showAskBindPhone(UserInfo userInfo, String loginExtra);

    /**
     * Show real name dialog box
     *
     * @param isCoerce must check real name
     */
    void showRealName(UserInfo userInfo, boolean isCoerce);

    /**
     * The first game login
     */
    void showFirstLogin();

    /**
     * Change password
     */
    void showChangePassword();

    /**
     * Bind phone
     * Does not prompt user popup
     */
    void showBindPhone();

    /**
     * Dismissed
     */
    void onDismissed();

    /**
     * Automatic login check token
     */
    void scheduleAutoLogin();

    /**
     * Remind the user
     */
    void showMsg(String msg);

    /**
     * Shut down the game login view
     */
    void closeView();

    /**
     * 获取登录类型
     */
    String getLoginType();
}
