/*
 * Creates the single-column search-history table on first open and hands out writable handles that
 * already have a transaction begun.
 */
package com.belvodex.fqtsa.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 搜索历史数据库. Like PlayerLastDB, the file lives under getFilesDir().
 */
public class HistoryExpertSeekDB extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "historyseek.db";
    public static final int DATABASE_VERSION = 1;

    public HistoryExpertSeekDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists historyseek (h_text varchar, h_mid int primary key)");
    }

    /**
     * With DATABASE_VERSION at 1 this does not run; after a version increase the existing table is
     * kept as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int version_old, int version_new) {
    }

    /**
     * 打开数据库。The returned handle is inside a transaction, which the caller ends.
     */
    public static SQLiteDatabase openDB(Context context) {
        // Passing an absolute path under getFilesDir() as the name makes the helper open that
        // file, and a new helper is built on every call.
        SQLiteDatabase db = new HistoryExpertSeekDB(context, context.getFilesDir() + "/" + DATABASE_NAME, null, DATABASE_VERSION).getWritableDatabase();
        db.beginTransaction();
        return db;
    }
}
