/*
 * Keeps per-book share-dialog flags in the sharedialog table, following the same pattern as the
 * playback DAO. A synchronized enum singleton gets a fresh handle from ShareDialogDB.openDB with a
 * transaction already begun, and closeDB ends the transaction and closes the handle. Only the
 * insert marks the transaction successful, so only inserts commit. An exception in the query is
 * printed, and the list gathered so far is returned.
 */
package com.belvodex.fqtsa.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvodex.fqtsa.bean.ShreDialogBean;

import java.util.ArrayList;
import java.util.List;

public enum ShareDialogDAO {
    INSTANCE;

    /**
     * Returns one bean per matching row with no deduplication, so a book with several stored flags
     * yields several entries.
     */
    public synchronized List<ShreDialogBean> queryBooksChapter(Context context, String mark) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<ShreDialogBean> flags = new ArrayList<>();
        try {
            db = ShareDialogDB.openDB(context);
            cursor = db.rawQuery("select * from sharedialog where h_bookid= ? ", new String[]{mark});
            while (cursor.moveToNext()) {
                ShreDialogBean flag = new ShreDialogBean();
                flag.setIsflag(cursor.getString(cursor.getColumnIndex("h_isflag")));
                flag.setBookid(cursor.getString(cursor.getColumnIndex("h_bookid")));
                flags.add(flag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(cursor, db);
        }
        return flags;
    }

    /**
     * 插入分享弹窗标记数据
     *
     * @param context   上下文环境
     * @param isflag   判断标记
     * @param bookid    书籍标记
     */
    public synchronized void insertBookData(Context context, String isflag,
                                             String bookid) {
        SQLiteDatabase db = null;
        try {
            db = ShareDialogDB.openDB(context);
            ContentValues values = new ContentValues();
            values.put("h_isflag", isflag);
            values.put("h_bookid", bookid);
            db.insert("sharedialog", null, values);
            // Commits the insert; without this call, endTransaction in closeDB would roll the row
            // back.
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
