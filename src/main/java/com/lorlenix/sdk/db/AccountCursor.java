/*
 * Wraps a Cursor so that each row of the accounts table comes back as a UserInfo.
 */
package com.lorlenix.sdk.db;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.lorlenix.sdk.api.info.UserInfo;

/**
 * Reads the rows of AccountDatabase.queryAccounts as accounts.
 */
public class AccountCursor extends CursorWrapper {
    public AccountCursor(Cursor cursor) {
        super(cursor);
    }

    public UserInfo getUserInfo() {
        return new UserInfo(text("uid"), text("account"), text("pwd"), text("token"), text("login_type"),
                text("phone"), getLong(getColumnIndexOrThrow("time")));
    }

    /**
     * getColumnIndexOrThrow throws if the column name is missing, so a renamed table column fails
     * here instead of reading the wrong column.
     */
    private String text(String column) {
        return getString(getColumnIndexOrThrow(column));
    }
}
