/*
 * Stores and reads last-playback records (position, chapter name and book id) in the palylast
 * table. It does this through one enum instance whose methods are all synchronized, so calls on
 * the singleton run one at a time. Each method opens a fresh handle via PlayerLastDB.openDB, which
 * has already begun a transaction, does its work, and passes the handle to closeDB, which ends the
 * transaction and closes the handle. Writes mark the transaction successful before closeDB, so
 * they commit; reads never do, so their transaction ends without a commit, which changes nothing.
 */
package com.belvodex.fqtsa.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvodex.fqtsa.bean.PlayLastBean;

import java.util.ArrayList;
import java.util.List;

public enum PlayerLastDAO {
    INSTANCE;

    /**
     * Returns every row whose h_bookid equals mark, mapped to beans with position, chapter name
     * and book id; h_mid is not read. Any exception is printed and the rows gathered so far are
     * returned, so an error yields a partial or empty list rather than a throw.
     */
    public synchronized List<PlayLastBean> queryBooksChapter(Context context, String mark) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<PlayLastBean> histories = new ArrayList<>();
        try {
            db = PlayerLastDB.openDB(context);
            cursor = db.rawQuery("select * from palylast where h_bookid= ? ", new String[]{mark});
            while (cursor.moveToNext()) {
                PlayLastBean history = new PlayLastBean();
                history.setCurpos(cursor.getString(cursor.getColumnIndex("h_curpos")));
                history.setChaptername(cursor.getString(cursor.getColumnIndex("h_chaptername")));
                history.setBookid(cursor.getString(cursor.getColumnIndex("h_bookid")));
                histories.add(history);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(cursor, db);
        }
        return histories;
    }

    /**
     * Same mapping as the overload above, but over the whole table with no selection or ordering,
     * so rows come back in whatever order SQLite returns them.
     */
    public synchronized List<PlayLastBean> queryBooksChapter(Context context) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<PlayLastBean> histories = new ArrayList<>();
        try {
            db = PlayerLastDB.openDB(context);
            cursor=db.query("palylast", null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                PlayLastBean history = new PlayLastBean();
                history.setCurpos(cursor.getString(cursor.getColumnIndex("h_curpos")));
                history.setChaptername(cursor.getString(cursor.getColumnIndex("h_chaptername")));
                history.setBookid(cursor.getString(cursor.getColumnIndex("h_bookid")));
                histories.add(history);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(cursor, db);
        }
        return histories;
    }

    /**
     * 插入播放记录数据
     *
     * @param context  上下文环境
     * @param curpos    播放位置
     * @param chaptername 章节名
     * @param bookid 书籍标记
     */
    public synchronized void insertBookData(Context context, String curpos,
                                            String chaptername, String bookid) {
        SQLiteDatabase db = null;
        try {
            db = PlayerLastDB.openDB(context);
            ContentValues values = new ContentValues();
            values.put("h_curpos", curpos);
            values.put("h_chaptername", chaptername);
            values.put("h_bookid", bookid);

            // SQLiteDatabase.insert reports failure by returning -1 rather than throwing, so a
            // failed insert still reaches setTransactionSuccessful and the caller gets no signal.
            db.insert("palylast", null, values);

            // Must come before closeDB: endTransaction commits only when this flag is set, so an
            // exception thrown earlier skips it and the insert is rolled back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(null, db);
        }
    }

    /**
     * 删除播放数据
     *
     * @param context 上下文环境
     */
    public synchronized void deletePlayState(Context context) {
        SQLiteDatabase db = null;
        try {
            db = PlayerLastDB.openDB(context);
            db.execSQL("DELETE FROM palylast");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(null, db);
        }
    }

    /**
     * 删除指定书籍的播放数据
     *
     * @param context 上下文环境
     * @param mark    书籍标记
     */
    public synchronized void deleteSelectBooks(Context context, String mark) {
        SQLiteDatabase db = null;
        try {
            db = PlayerLastDB.openDB(context);
            db.execSQL("DELETE FROM palylast where h_bookid = ?", new String[]{mark});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(null, db);
        }
    }


    /**
     * 关闭数据库游标
     *
     * @param cursor 游标对象
     * @param db     数据库对象
     */
    private void closeDB(Cursor cursor, SQLiteDatabase db) {
        if (cursor != null) {
            cursor.close();
        }
        if (db != null) {
            db.endTransaction();
            db.close();
        }
    }
}
