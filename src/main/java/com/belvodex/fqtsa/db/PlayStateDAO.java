/*
 * Persists the last chosen chapter of each book in PlayStateDB's playstate table. queryPlayState
 * reads a book's rows, deletePlayState clears them and insertPlayState adds one. Each call opens
 * its own transaction-wrapped handle, and closeDB commits only writes that reached
 * setTransactionSuccessful. The methods are synchronized on INSTANCE, but a delete and the
 * following insert are two separate calls, so another call can run between them.
 */
package com.belvodex.fqtsa.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvodex.fqtsa.bean.playStateBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The chapter last chosen per book. Callers delete a book's row before they insert its new one,
 * so each book keeps one row.
 */
public enum PlayStateDAO {
    INSTANCE;

    /**
     * 查询某本书的播放状态: that book's rows in insertion order, never null.
     */
    public synchronized List<playStateBean> queryPlayState(Context context, String bookId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<playStateBean> states = new ArrayList<>();
        try {
            db = PlayStateDB.openDB(context);
            // If a book is inserted without deleting first, more than one row comes back, oldest
            // first.
            cursor = db.rawQuery("select * from playstate where h_bookid = ? order by rowid", new String[]{bookId});
            while (cursor.moveToNext()) {
                playStateBean state = new playStateBean();
                // h_chaptername goes into selectcharname; h_bookname and h_filepath are stored but
                // are not read back here.
                state.setBookId(cursor.getString(cursor.getColumnIndex("h_bookid")));
                state.setChapterPos(cursor.getString(cursor.getColumnIndex("h_chapterpos")));
                state.setSelectcharname(cursor.getString(cursor.getColumnIndex("h_chaptername")));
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
     * 插入播放状态
     *
     * @param chapterPos  队列位置
     * @param chapterName 章节名
     */
    public synchronized void insertPlayState(Context context, String bookId, String bookName, String filePath,
                                             String chapterPos, String chapterName) {
        SQLiteDatabase db = null;
        try {
            db = PlayStateDB.openDB(context);
            ContentValues values = new ContentValues();
            values.put("h_bookid", bookId);
            values.put("h_bookname", bookName);
            values.put("h_filepath", filePath);
            values.put("h_chapterpos", chapterPos);
            values.put("h_chaptername", chapterName);
            // Every call adds a row; no existing row for the book is replaced.
            db.insert("playstate", null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(null, db);
        }
    }

    /**
     * 删除某本书的播放状态
     */
    public synchronized void deletePlayState(Context context, String bookId) {
        SQLiteDatabase db = null;
        try {
            db = PlayStateDB.openDB(context);
            // Deletes every row of the book, so the next insert leaves exactly one.
            db.delete("playstate", "h_bookid = ?", new String[]{bookId});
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
            // Ends the transaction before closing: a marked write commits and anything else rolls
            // back.
            db.endTransaction();
            db.close();
        }
    }
}
