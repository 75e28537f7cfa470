/*
 * Implements AccountModel on top of the local AccountDatabase and ApiClient. It saves, deletes and
 * lists stored UserInfo records, and sends a login request for a saved account.
 */
package com.lorlenix.sdk.user.login.second.select;

import com.lorlenix.io.reactivex.Observer;
import com.lorlenix.okhttp3.ResponseBody;
import com.lorlenix.sdk.db.AccountCursor;
import com.lorlenix.sdk.db.AccountDatabase;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.utils.ApiClient;
import com.lorlenix.sdk.utils.RequestJsonBuilder;

import java.util.ArrayList;
import java.util.List;

public class AccountStore implements AccountModel {

    @Override
    public void saveAccount(UserInfo userInfo) {
        AccountDatabase.saveAccount(userInfo.getUid(), userInfo.getAccount(), userInfo.getPwd(),
                userInfo.getToken(), userInfo.getLoginType(), userInfo.getPhone());
    }

    @Override
    public void deleteAccount(String uid) {
        // The uid is bound to the "?" placeholder as a selection argument rather than placed into
        // the clause text.
        String where = "uid = ?";
        String[] args = new String[]{uid};
        AccountDatabase.delete(where, args);
    }

    @Override
    public void sendAccountRequest(String account, String password, String loginType, Observer<ResponseBody> responseBodyObserver) {
        // Only account, password and login type are filled in; the other login JSON fields are
        // empty strings and the last one is null. The login type is also passed separately to
        // request.
        ApiClient.getInstance().request(RequestJsonBuilder.getInstance().createLoginJson("", account, password, loginType, "", "", "", "","",null), loginType, responseBodyObserver);

    }

    @Override
    public List<UserInfo> loadAccounts() {
        List<UserInfo> accounts = new ArrayList<>();
        // Rows are read from the first one until the cursor is past the last. The finally block
        // closes the cursor even when reading a row throws.
        AccountCursor cursor = new AccountCursor(AccountDatabase.queryAccounts());
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                accounts.add(cursor.getUserInfo());
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }
        return accounts;
    }
}
