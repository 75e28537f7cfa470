package com.lorlenix.sdk.user.login.second.select;

import com.lorlenix.io.reactivex.Observer;
import com.lorlenix.okhttp3.ResponseBody;
import com.lorlenix.sdk.api.info.UserInfo;

import java.util.List;

/**
 * MVP model of the switch-account page: the saved accounts and their login request
 */
public interface AccountModel {
    void saveAccount(UserInfo userInfo);

    void deleteAccount(String uid);

    /**
     * Sends createLoginJson with the account and password; loginType must be one of the numeric
     * types createLoginJson switches on.
     */
    void sendAccountRequest(String account, String password, String loginType, Observer<ResponseBody> responseBodyObserver);

    List<UserInfo> loadAccounts();
}
