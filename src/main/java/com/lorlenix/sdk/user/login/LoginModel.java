/*
 * Backs the login flow with storage and network: it saves and reads accounts through
 * AccountDatabase and sends login requests through ApiClient, which reports the response to the
 * observer it is given.
 */
package com.lorlenix.sdk.user.login;

import android.database.Cursor;

import com.lorlenix.io.reactivex.Observer;
import com.lorlenix.okhttp3.ResponseBody;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.db.AccountCursor;
import com.lorlenix.sdk.db.AccountDatabase;
import com.lorlenix.sdk.utils.ApiClient;
import com.lorlenix.sdk.utils.RequestJsonBuilder;

/**
 * MVP model implementation
 */
public class LoginModel implements LoginDataSource {

    @Override
    public void saveAccount(UserInfo userInfo) {
        AccountDatabase.saveAccount(userInfo.getUid(),
                userInfo.getAccount(),
                userInfo.getPwd(),
                userInfo.getToken(),
                userInfo.getLoginType(),
                userInfo.getPhone());
    }

    @Override
    public void requestLogin(String account, String password, String loginType, Observer<ResponseBody> requestObserver) {
        // Only account, password and login type are filled; the other request fields go as empty
        // strings or null, and loginType is also handed to ApiClient beside the JSON.
        ApiClient.getInstance().request(RequestJsonBuilder.getInstance().createLoginJson("",
                account,
                password,
                loginType,
                "",
                "",
                "",
                "",
                "",
                null), loginType, requestObserver);
    }

    @Override
    public boolean isAccountEmpty() {
        Cursor data = AccountDatabase.queryAccounts();
        int count = data.getCount();
        // The cursor is closed before returning, so only the row count leaves this method.
        data.close();
        return count <= 0;
    }

    @Override
    public UserInfo loadAccount() {
        AccountCursor accountCursor = new AccountCursor(AccountDatabase.queryAccounts());
        // Reads the first row the query returns and closes the cursor once the UserInfo is built.
        accountCursor.moveToFirst();
        UserInfo userInfo = accountCursor.getUserInfo();
        accountCursor.close();
        return userInfo;
    }
}
