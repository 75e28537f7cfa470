/*
 * Robolectric test of AccountDatabase's saved-accounts table, read back the way the login pages
 * do, through AccountCursor. Before each test, a freshly set-up Activity is attached to the
 * ActivityTracker singleton. The one test saves, updates and deletes rows, and checks the row
 * count, their order and their fields after each step.
 */
package com.lorlenix.sdk.db;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.ui.ActivityTracker;
import com.lorlenix.sdk.utils.CryptoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountDatabaseTest {
    @Before
    public void attach() {
        ActivityTracker.getInstance().attach(Robolectric.buildActivity(Activity.class).setup().get());
    }

    /**
     * Reads every row as the login pages do.
     */
    private static List<UserInfo> accounts() {
        List<UserInfo> accounts = new ArrayList<>();
        // The cursor is closed in finally so a failing read does not leave it open.
        AccountCursor cursor = new AccountCursor(AccountDatabase.queryAccounts());
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                accounts.add(cursor.getUserInfo());
            }
        } finally {
            cursor.close();
        }
        return accounts;
    }

    @Test
    public void savesUpdatesDeletesAndReadsTheLastSavedFirst() {
        AccountDatabase.saveAccount("1", "guest1", CryptoUtils.encode("p1"), "t1", "visitor", "");
        AccountDatabase.saveAccount("2", "+8613800138000", CryptoUtils.encode("p2"), "t2", "phone", "+8613800138000");
        // Saving uid "1" again replaces its row instead of adding one, and moves it first: three
        // saves leave two rows, with "1" and token "t1b" on top.
        AccountDatabase.saveAccount("1", "guest1", CryptoUtils.encode("p1"), "t1b", "visitor", "");

        List<UserInfo> rows = accounts();
        assertEquals(2, rows.size());
        assertEquals("1", rows.get(0).getUid());
        assertEquals("t1b", rows.get(0).getToken());
        assertEquals(CryptoUtils.encode("p1"), rows.get(0).getPwd());
        assertEquals("visitor", rows.get(0).getLoginType());
        assertEquals("+8613800138000", rows.get(1).getPhone());

        AccountDatabase.updateToken("2", "t2b");
        // delete takes an SQL where clause and its arguments; afterwards only uid "2" remains,
        // with the token updateToken set.
        AccountDatabase.delete("uid = ?", new String[]{"1"});
        rows = accounts();
        assertEquals(1, rows.size());
        assertEquals("t2b", rows.get(0).getToken());
    }
}
