/*
 * Opens the SQLite file for the sharedialog table in the app's files directory and creates the
 * table on first open. Each openDB call creates a new helper and returns a writable handle with a
 * transaction already begun, which the caller must end and close.
 */
package com.belvodex.fqtsa.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ShareDialogDB extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "sharedialog.db";
    public static final int DATABASE_VERSION = 1;


    public ShareDialogDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /*
     * 创建数据库表
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists sharedialog(h_isflag varchar,h_bookid varchar, h_mid int primary key)");
    }

    /**
     * No upgrade steps exist for version 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int version_old, int version_new) {
    }

    /**
     * 打开数据库
     *
     * @param context 上下文环境
     */
    public static SQLiteDatabase openDB(Context context) {
        SQLiteDatabase db = new ShareDialogDB(context, context.getFilesDir() + "/" + DATABASE_NAME, null, DATABASE_VERSION).getWritableDatabase();
        db.beginTransaction();
        return db;
    }
}
