package com.belvodex.fqtsa.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 播放完毕数据库: books whose last chapter was played to the end. Like PlayerLastDB, the file lives under getFilesDir().
 */
public class EndChapterPlayStateDB extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "endchapterplaystate.db";
    public static final int DATABASE_VERSION = 1;

    public EndChapterPlayStateDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists endplaystate (h_bookid varchar,h_bookname varchar,h_chaptername varchar,h_chapterpos varchar,h_isplayend varchar, h_mid int primary key)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int version_old, int version_new) {
    }

    /**
     * 打开数据库。The returned handle is inside a transaction, which the caller ends.
     */
    public static SQLiteDatabase openDB(Context context) {
        SQLiteDatabase db = new EndChapterPlayStateDB(context, context.getFilesDir() + "/" + DATABASE_NAME, null, DATABASE_VERSION).getWritableDatabase();
        db.beginTransaction();
        return db;
    }
}
