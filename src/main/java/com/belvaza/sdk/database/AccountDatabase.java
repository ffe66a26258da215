/*
 * A lazily created single SQLiteOpenHelper holds the account table. init must run before
 * getInstance returns anything. getAccounts reads every row newest first, saveAccounts swaps the
 * whole table inside one transaction, and deleteAccount drops one row by its key. The instance
 * methods are synchronized on the one helper, so reads and writes from different threads run one
 * at a time.
 */
package com.belvaza.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvaza.sdk.model.AccountInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved-account list (at most three, kept by AccountManager) in SQLite database
 * "belvaza_account.db", table "account", keyed by area code plus phone. All values go in as
 * parameters.
 */
public class AccountDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "belvaza_account.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "account";

    /**
     * Null until init runs; getInstance gives null before that.
     */
    private static AccountDatabase instance;

    private AccountDatabase(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    /**
     * Synchronized so that concurrent first calls make one helper; later calls ignore their
     * context.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new AccountDatabase(context);
        }
    }

    public static AccountDatabase getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite key lets one phone number appear under two area codes as two rows; timeout
        // is stored as 1 or 0.
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + "area_code INTEGER NOT NULL, "
                + "phone TEXT NOT NULL, "
                + "password TEXT, "
                + "token TEXT, "
                + "last_login_time INTEGER, "
                + "timeout INTEGER, "
                + "PRIMARY KEY (area_code, phone))");
    }

    /**
     * With DB_VERSION 1 this is not called; raising the version calls it and leaves the table as
     * it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns a new modifiable list, most recent login first.
     */
    public synchronized List<AccountInfo> getAccounts() {
        List<AccountInfo> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "last_login_time DESC");
        try {
            while (cursor.moveToNext()) {
                AccountInfo info = new AccountInfo();
                info.setAreaCode(cursor.getInt(cursor.getColumnIndexOrThrow("area_code")));
                info.setPhone(cursor.getString(cursor.getColumnIndexOrThrow("phone")));
                info.setPassword(cursor.getString(cursor.getColumnIndexOrThrow("password")));
                info.setToken(cursor.getString(cursor.getColumnIndexOrThrow("token")));
                info.setLastLoginTime(cursor.getLong(cursor.getColumnIndexOrThrow("last_login_time")));
                // 1 reads back as true and 0 as false, matching how saveAccounts writes it.
                info.setTimeout(cursor.getInt(cursor.getColumnIndexOrThrow("timeout")) != 0);
                list.add(info);
            }
        } finally {
            // Closed in finally, so a missing column thrown by getColumnIndexOrThrow still
            // releases the cursor.
            cursor.close();
        }
        return list;
    }

    /**
     * Replaces the stored list with the given one.
     */
    public synchronized void saveAccounts(List<AccountInfo> accounts) {
        SQLiteDatabase db = getWritableDatabase();
        // If anything throws before setTransactionSuccessful, endTransaction rolls back the delete
        // as well and the old list stays.
        db.beginTransaction();
        try {
            // Every row goes first, so an empty list leaves the table empty.
            db.delete(TABLE, null, null);
            for (AccountInfo info : accounts) {
                ContentValues values = new ContentValues();
                values.put("area_code", info.getAreaCode());
                values.put("phone", info.getPhone());
                values.put("password", info.getPassword());
                values.put("token", info.getToken());
                values.put("last_login_time", info.getLastLoginTime());
                values.put("timeout", info.isTimeout() ? 1 : 0);
                // CONFLICT_REPLACE means two entries with the same area code and phone leave one
                // row, the later one in the list.
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized void deleteAccount(int areaCode, String phone) {
        // The area code is bound as text; SQLite applies the INTEGER column's affinity in the
        // comparison, so 1 matches "1". A key with no row deletes nothing.
        getWritableDatabase().delete(TABLE, "area_code = ? AND phone = ?", new String[]{String.valueOf(areaCode), phone});
    }
}
