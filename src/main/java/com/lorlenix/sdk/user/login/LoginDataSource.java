package com.lorlenix.sdk.user.login;

import com.lorlenix.io.reactivex.Observer;
import com.lorlenix.okhttp3.ResponseBody;
import com.lorlenix.sdk.api.info.UserInfo;

/**
 * MVP model of the login flow: the saved accounts and the login request
 */
public interface LoginDataSource {
    void saveAccount(UserInfo userInfo);

    void requestLogin(String account, String password, String loginType, Observer<ResponseBody> requestObserver);

    boolean isAccountEmpty();

    UserInfo loadAccount();
}
