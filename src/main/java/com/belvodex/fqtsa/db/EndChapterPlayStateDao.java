/*
 * Stores and reads per-book end-of-playback flags in the endplaystate table of
 * EndChapterPlayStateDB, with one short-lived handle and transaction per call. Writes mark their
 * transaction successful before closeDB ends and closes it, so a write that throws earlier is
 * rolled back. Every method is synchronized on the enum constant, so the methods run one at a
 * time.
 */
package com.belvodex.fqtsa.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvodex.fqtsa.bean.endchapterplaystateBean;

import java.util.ArrayList;
import java.util.List;

/**
 * "Book finished" flags: the player writes one when a book's last chapter completes.
 */
public enum EndChapterPlayStateDao {
    INSTANCE;

    /**
     * 查询某本书的播放完毕状态: that book's rows, never null. Every caller passes "" as the
     * third argument, which selects nothing further.
     */
    public synchronized List<endchapterplaystateBean> queryPlayState(Context context, String bookId, String chapterName) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<endchapterplaystateBean> states = new ArrayList<>();
        try {
            db = EndChapterPlayStateDB.openDB(context);
            // Only bookId is bound into the query. A book with several inserted flags yields
            // several beans in insertion order, and an unknown id yields an empty list.
            cursor = db.rawQuery("select * from endplaystate where h_bookid = ? order by rowid", new String[]{bookId});
            while (cursor.moveToNext()) {
                endchapterplaystateBean state = new endchapterplaystateBean();
                // Only h_isplayend is copied; the bean carries no other column.
                state.setIsPlayEnd(cursor.getString(cursor.getColumnIndex("h_isplayend")));
                states.add(state);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(cursor, db);
        }
        return states;
    }

    /**
     * 插入播放完毕状态
     *
     * @param isPlayEnd "1" = 最后一集已播完
     */
    public synchronized void insertPlayEndState(Context context, String bookId, String bookName, String chapterName,
                                                String chapterPos, String isPlayEnd) {
        SQLiteDatabase db = null;
        try {
            db = EndChapterPlayStateDB.openDB(context);
            ContentValues values = new ContentValues();
            values.put("h_bookid", bookId);
            values.put("h_bookname", bookName);
            values.put("h_chaptername", chapterName);
            values.put("h_chapterpos", chapterPos);
            values.put("h_isplayend", isPlayEnd);
            // Inserts a new row each time, even for a book that already has one;
            // deletePlayEndState removes all of a book's rows at once.
            db.insert("endplaystate", null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(null, db);
        }
    }

    /**
     * 删除某本书的播放完毕状态
     */
    public synchronized void deletePlayEndState(Context context, String bookId) {
        SQLiteDatabase db = null;
        try {
            db = EndChapterPlayStateDB.openDB(context);
            // Removes every row with this bookId; an unknown id deletes nothing and is not an
            // error.
            db.delete("endplaystate", "h_bookid = ?", new String[]{bookId});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(null, db);
        }
    }

    private void closeDB(Cursor cursor, SQLiteDatabase db) {
        if (cursor != null) {
            cursor.close();
        }
        if (db != null) {
            // Commits when the write marked success, rolls back otherwise, and must run before
            // close.
            db.endTransaction();
            db.close();
        }
    }
}
