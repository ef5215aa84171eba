/*
 * Wraps a cursor from AccountDatabase.queryAccounts and turns its current row into an AccountInfo,
 * taking each column by the names AccountDatabase defines.
 */
package com.lorlenix.wygamesdk.db;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.lorlenix.wygamesdk.bean.AccountInfo;

/**
 * Reads AccountDatabase rows as AccountInfo.
 */
public class AccountCursor extends CursorWrapper {

    public AccountCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Reads the row the cursor is positioned on, so the caller must move to a row first; a column
     * missing from the cursor makes getColumnIndexOrThrow throw.
     */
    public AccountInfo getAccountInfo() {
        return new AccountInfo(
                getString(getColumnIndexOrThrow(AccountDatabase.UID)),
                getString(getColumnIndexOrThrow(AccountDatabase.ACCOUNT)),
                getString(getColumnIndexOrThrow(AccountDatabase.PWD)),
                getString(getColumnIndexOrThrow(AccountDatabase.TOKEN)),
                getString(getColumnIndexOrThrow(AccountDatabase.LOGIN_TYPE)),
                getString(getColumnIndexOrThrow(AccountDatabase.PHONE)),
                getLong(getColumnIndexOrThrow(AccountDatabase.TIME)));
    }
}
