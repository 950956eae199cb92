/*
 * A thin writer over DBHelper's writable database. Each call gets the database through
 * DBHelper.getInstance with the context it is given, then inserts or replaces one row.
 */
package com.syririx.asaproject.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Writes rows into a table of DBHelper's database. The context given to getInstance is not kept
 * (field initialisers call it before their context exists); each write takes its own.
 */
public class DBManager {

    private static DBManager instance;

    private DBManager() {
    }

    /**
     * The context argument is not used; every call returns the one instance made on first use.
     */
    public static DBManager getInstance(Context context) {
        if (instance == null) {
            instance = new DBManager();
        }
        return instance;
    }

    // 插入一行，返回行号，失败时为-1
    public long insert(Context context, String table, String nullColumnHack, ContentValues values) {
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        // nullColumnHack names a column that is set to NULL, so an empty values set can still
        // insert a row.
        return db.insert(table, nullColumnHack, values);
    }

    // 插入一行，唯一键相同的旧行被替换
    public long replace(Context context, String table, String nullColumnHack, ContentValues values) {
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        // Like insert, it returns the new row's id, or -1 on error.
        return db.replace(table, nullColumnHack, values);
    }
}
