/*
 * String key/value store backed by an SQLite table named defaultdata in the file hldefault.db,
 * reached through a lazily created singleton. The singleton builds its SQLiteOpenHelper from the
 * context held by HybridCore, so HybridCore must have a context before the first getInstance call.
 * get, set and delete each open the database, run one transaction and close the database again.
 * All three are synchronized on the instance, which serializes them within one process.
 */
package com.wellebex.gmubase.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.wellebex.gmubase.manager.HybridCore;

/**
 * 保存数据至数据库 ，摆脱进程限制
 */

public class MultiProcessDataHelper {

    private static MultiProcessDataHelper mInstance;

    private MultiProcessDatabaseHelper multiProcessDatabaseHelper;

    /**
     * Creates the table on first open; resourceindex is the primary key, so each key maps to at
     * most one row.
     */
    public static class MultiProcessDatabaseHelper extends SQLiteOpenHelper {

        private final static int mVersion = 1;

        private final static String dbName = "hldefault.db";

        public MultiProcessDatabaseHelper(@Nullable Context context) {
            super((context), dbName, null, mVersion);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            String table = "create table if not exists defaultdata(\n" +
                    "    resourceindex   varchar(100)  primary key  not null,\n" +
                    "\tresourcedata    text not null\n" +
                    ")";
            db.execSQL(table);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

    private MultiProcessDataHelper() {
        multiProcessDatabaseHelper = new MultiProcessDatabaseHelper(HybridCore.getInstance().getContext());
    }


    /**
     * Double-checked creation: the outer null test avoids locking after the instance exists, and
     * the inner test stops two threads that both saw null from each creating one.
     */
    public static MultiProcessDataHelper getInstance() {
        if (mInstance == null) {
            synchronized (MultiProcessDataHelper.class) {
                if (mInstance == null) {
                    mInstance = new MultiProcessDataHelper();
                }
            }
        }
        return mInstance;
    }


    /**
     * Returns the stored text for index, or null when the key is absent, the index is empty, or
     * the helper is null.
     */
    public synchronized String get(String index) {
        String data = null;
        if (multiProcessDatabaseHelper != null && !TextUtils.isEmpty(index)) {
            SQLiteDatabase db = multiProcessDatabaseHelper.getReadableDatabase();
            // The cursor is closed before the transaction ends and the database is closed, so the
            // next call opens a fresh connection through the helper.
            db.beginTransaction();
            Cursor cursor = db.rawQuery("select * from defaultdata where resourceindex =?", new String[]{index});
            if (cursor.moveToFirst()) {
                data = cursor.getString(cursor.getColumnIndex("resourcedata"));
            }
            cursor.close();
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
        return data;
    }

    public synchronized void set(String index, String data) {
        // An empty or null index or value is ignored rather than stored, so there is no way to
        // store an empty string; use delete to clear a key.
        if (multiProcessDatabaseHelper != null && !TextUtils.isEmpty(index) && !TextUtils.isEmpty(data)) {
            SQLiteDatabase db = multiProcessDatabaseHelper.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("resourceindex", index);
            values.put("resourcedata", data);
            // replace inserts the row or overwrites the existing row with the same resourceindex.
            db.replace("defaultdata", null, values);
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Removes the row for index; a key that is absent leaves the table unchanged.
     */
    public synchronized void delete(String index) {
        if (multiProcessDatabaseHelper != null && !TextUtils.isEmpty(index)) {
            SQLiteDatabase db = multiProcessDatabaseHelper.getWritableDatabase();
            db.beginTransaction();
            String sql = "delete from defaultdata where resourceindex=?";
            db.execSQL(sql, new Object[]{index});
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }


}
