/*
 * Reads, adds and updates rows of the downloadbook table, and each call opens its own handle from
 * DownLoadDB.openDB, which arrives already inside a transaction. Writes mark the transaction
 * successful after their single statement. closeDB then ends it, which commits a marked
 * transaction and rolls back an unmarked one, and closes the handle. Every public method is
 * synchronized on the single enum constant, so calls through INSTANCE run one at a time.
 */
package com.belvodex.fqtsa.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvodex.fqtsa.bean.DownloadDetailsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloaded books, one row each. h_state is "0" when the row is added and "2" once a chapter of
 * the book has finished downloading; callers update it by that column name.
 */
public enum DownLoadDAO {
    /**
     * The sole instance; its monitor is the lock that all the synchronized methods share.
     */
    INSTANCE;

    /**
     * 查询所有已下载书籍, never null.
     */
    public synchronized List<DownloadDetailsBean> queryBookData(Context context) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<DownloadDetailsBean> books = new ArrayList<>();
        try {
            db = DownLoadDB.openDB(context);
            // Ordering by rowid returns books in insertion order, oldest first.
            cursor = db.rawQuery("select * from downloadbook order by rowid", null);
            while (cursor.moveToNext()) {
                DownloadDetailsBean book = new DownloadDetailsBean();
                book.setId(cursor.getString(cursor.getColumnIndex("h_id")));
                book.setName(cursor.getString(cursor.getColumnIndex("h_name")));
                book.setUrl(cursor.getString(cursor.getColumnIndex("h_url")));
                book.setAuthor(cursor.getString(cursor.getColumnIndex("h_author")));
                book.setJs(cursor.getString(cursor.getColumnIndex("h_js")));
                books.add(book);
            }
        } catch (Exception e) {
            // On a failure partway through the cursor, the books read so far are still returned,
            // so a partial list is possible.
            e.printStackTrace();
        } finally {
            closeDB(cursor, db);
        }
        return books;
    }

    /**
     * 插入已下载书籍
     *
     * @param bookPic    封面地址
     * @param announcer  主播
     * @param bookNumber 集数
     * @param state      下载状态
     */
    public synchronized void insertBookData(Context context, String bookId, String bookName, String bookPic,
                                            String announcer, String bookNumber, String state) {
        SQLiteDatabase db = null;
        try {
            db = DownLoadDB.openDB(context);
            ContentValues values = new ContentValues();
            values.put("h_id", bookId);
            values.put("h_name", bookName);
            values.put("h_url", bookPic);
            values.put("h_author", announcer);
            values.put("h_js", bookNumber);
            values.put("h_state", state);
            db.insert("downloadbook", null, values);
            // Marks the transaction for commit; an exception before this line leaves it unmarked,
            // and closeDB then rolls it back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(null, db);
        }
    }

    /**
     * 更新某本书的列(如 h_state)
     */
    public synchronized void updateBookData(Context context, String bookId, ContentValues values) {
        SQLiteDatabase db = null;
        try {
            db = DownLoadDB.openDB(context);
            // Only the columns present in values change, and every row whose h_id equals bookId is
            // updated, so duplicate ids all receive the new values.
            db.update("downloadbook", values, "h_id = ?", new String[]{bookId});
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
            // endTransaction must come before close. It commits when setTransactionSuccessful was
            // called and rolls back otherwise; reads never mark it, which loses nothing since they
            // change nothing.
            db.endTransaction();
            db.close();
        }
    }
}
