/*
 * Sends the account register and login requests through ApiClient and writes a logged-in account
 * to AccountDatabase.
 */
package com.lorlenix.sdk.user.login.wyaccount;

import com.lorlenix.io.reactivex.Observer;
import com.lorlenix.okhttp3.ResponseBody;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.db.AccountDatabase;
import com.lorlenix.sdk.utils.ApiClient;
import com.lorlenix.sdk.utils.RequestJsonBuilder;
import com.lorlenix.sdk.utils.ResourceUtils;

/**
 * MVP model of the account page: register or log in by account name and password
 */
public class WyAccountModel {

    public void register(String account, String password, Observer<ResponseBody> observer) {
        ApiClient.getInstance().post("register", RequestJsonBuilder.getInstance().createRegisterJson(account, password), observer);
    }

    public void login(String account, String password, Observer<ResponseBody> observer) {
        String loginType = ResourceUtils.getString(ResourceUtils.getResId("wy_login_type_wk_account", "string"));
        // Login goes through request with the login type instead of post; createLoginJson gets
        // only account, password and type, its other fields empty and the last null.
        ApiClient.getInstance().request(RequestJsonBuilder.getInstance().createLoginJson("", account, password, loginType, "", "", "", "", "", null), loginType, observer);
    }

    public void saveAccount(UserInfo userInfo) {
        // Fields are stored as the UserInfo holds them; the presenter passes the password already
        // encoded.
        AccountDatabase.saveAccount(userInfo.getUid(), userInfo.getAccount(), userInfo.getPwd(),
                userInfo.getToken(), userInfo.getLoginType(), userInfo.getPhone());
    }
}
