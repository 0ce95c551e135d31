package com.belvodex.fqtsa.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 已下载书籍数据库: one row per downloaded book. Like PlayerLastDB, the file lives under getFilesDir().
 */
public class DownLoadDB extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "downloadbooks.db";
    public static final int DATABASE_VERSION = 1;

    public DownLoadDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists downloadbook (h_id varchar,h_name varchar,h_url varchar,h_author varchar,h_js varchar,h_state varchar, h_mid int primary key)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int version_old, int version_new) {
    }

    /**
     * 打开数据库。The returned handle is inside a transaction, which the caller ends.
     */
    public static SQLiteDatabase openDB(Context context) {
        SQLiteDatabase db = new DownLoadDB(context, context.getFilesDir() + "/" + DATABASE_NAME, null, DATABASE_VERSION).getWritableDatabase();
        db.beginTransaction();
        return db;
    }
}
