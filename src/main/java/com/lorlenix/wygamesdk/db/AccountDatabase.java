/*
 * Stores the device's logged-in accounts in a one-table SQLite database behind one lazily built
 * helper. Each static method opens it through db() and reads or writes rows keyed by uid, and
 * queryAccounts leaves the returned cursor to AccountCursor.
 */
package com.lorlenix.wygamesdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorlenix.wygamesdk.utils.ResourceUtils;

/**
 * The accounts that logged in on this device, one row per uid, oldest login first.
 */
public class AccountDatabase extends SQLiteOpenHelper {
    static final String TABLE = "account";
    static final String UID = "uid";
    static final String ACCOUNT = "account";
    static final String PWD = "pwd";
    static final String TOKEN = "token";
    static final String LOGIN_TYPE = "login_type";
    static final String PHONE = "phone";
    static final String TIME = "time";

    private static AccountDatabase sInstance;

    private AccountDatabase(Context context) {
        super(context, "wy_account.db", null, 1);
    }

    /**
     * Builds the helper on first use from ResourceUtils.getContext(), so ResourceUtils.init (run
     * by WyGame.init) must come first; synchronized so that two threads cannot each build one.
     */
    private static synchronized SQLiteDatabase db() {
        if (sInstance == null) {
            sInstance = new AccountDatabase(ResourceUtils.getContext());
        }
        return sInstance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (" + UID + " TEXT PRIMARY KEY, " + ACCOUNT + " TEXT, " + PWD + " TEXT, "
                + TOKEN + " TEXT, " + LOGIN_TYPE + " TEXT, " + PHONE + " TEXT, " + TIME + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static Cursor queryAccounts() {
        // Oldest login first; rows saved in the same millisecond keep insertion order through
        // rowid.
        return db().query(TABLE, null, null, null, null, null, TIME + " ASC, rowid ASC");
    }

    /**
     * Stores the account as the newest login, replacing an earlier row of the same uid.
     */
    public static void saveAccount(String uid, String account, String pwd, String token, String loginType, String phone) {
        ContentValues values = new ContentValues();
        values.put(UID, uid);
        values.put(ACCOUNT, account);
        values.put(PWD, pwd);
        values.put(TOKEN, token);
        values.put(LOGIN_TYPE, loginType);
        values.put(PHONE, phone);
        values.put(TIME, System.currentTimeMillis());
        // CONFLICT_REPLACE deletes the row that already holds this uid and inserts the new one, so
        // each uid stays unique and its time moves to now, sorting it last in queryAccounts.
        db().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * A new password (hashed) for the rows of that account name.
     */
    public static void saveAccount(String account, String pwd) {
        ContentValues values = new ContentValues();
        values.put(PWD, pwd);
        // Matches by account name, not uid, so every row with that name gets the new password; no
        // match changes nothing.
        db().update(TABLE, values, ACCOUNT + " = ?", new String[]{account});
    }

    public static void updateToken(String uid, String token) {
        ContentValues values = new ContentValues();
        values.put(TOKEN, token);
        // Only an existing row of that uid changes; an unknown uid adds nothing.
        db().update(TABLE, values, UID + " = ?", new String[]{uid});
    }
}
