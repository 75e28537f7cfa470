package com.lorlenix.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorlenix.sdk.utils.ResourceUtils;

/**
 * The accounts that logged in on this device (SQLite), one row per uid, the one saved last first.
 */
public class AccountDatabase extends SQLiteOpenHelper {
    static final String TABLE = "accounts";
    private static AccountDatabase helper;
    private static Context helperContext;

    private AccountDatabase(Context context) {
        super(context, "wy_accounts.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (uid TEXT PRIMARY KEY, account TEXT, pwd TEXT, token TEXT,"
                + " login_type TEXT, phone TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static synchronized SQLiteDatabase db() {
        Context context = ResourceUtils.getContext();
        if (helper == null || helperContext != context) {
            helper = new AccountDatabase(context);
            helperContext = context;
        }
        return helper.getWritableDatabase();
    }

    /**
     * Saves the account, replacing the row of the same uid, and makes it the one saved last.
     */
    public static void saveAccount(String uid, String account, String pwd, String token, String loginType, String phone) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("account", account);
        values.put("pwd", pwd);
        values.put("token", token);
        values.put("login_type", loginType);
        values.put("phone", phone);
        values.put("time", System.currentTimeMillis());
        db().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void updateToken(String uid, String token) {
        ContentValues values = new ContentValues();
        values.put("token", token);
        db().update(TABLE, values, "uid = ?", new String[]{uid});
    }

    public static void delete(String whereClause, String[] whereArgs) {
        db().delete(TABLE, whereClause, whereArgs);
    }

    /**
     * Every stored account, the one saved last first; read rows with AccountCursor.
     */
    public static Cursor queryAccounts() {
        return db().query(TABLE, null, null, null, null, null, "time DESC, rowid DESC");
    }
}
