/*
 * Opens the SQLite file holding the palylast table in the app's files directory, creating the
 * table on first open. Each openDB call builds a new helper and returns a writable handle with a
 * transaction already begun, which the caller must end and close.
 */
package com.belvodex.fqtsa.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PlayerLastDB extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "palylasttasks.db";
    public static final int DATABASE_VERSION = 1;


    public PlayerLastDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /*
     * 创建播放记录数据库表
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists palylast (h_curpos varchar,h_chaptername varchar,h_bookid varchar, h_mid int primary key)");
    }

    /**
     * Empty, so raising DATABASE_VERSION would leave the existing table unchanged.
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

        SQLiteDatabase db = new PlayerLastDB(context, context.getFilesDir() + "/" + DATABASE_NAME, null, DATABASE_VERSION).getWritableDatabase();
        db.beginTransaction();
        return db;
    }
}
