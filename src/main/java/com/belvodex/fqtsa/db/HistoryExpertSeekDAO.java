/*
 * Keeps the user's search texts in the historyseek table, opening HistoryExpertSeekDB for every
 * call and closing it afterwards. Each write runs in the transaction that openDB begins and is
 * committed only when it reaches setTransactionSuccessful; closeDB ends the transaction and closes
 * the handle. All methods lock the single enum instance, so an insert and a read never interleave.
 */
package com.belvodex.fqtsa.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Search history: the texts the user searched, oldest first.
 */
public enum HistoryExpertSeekDAO {
    INSTANCE;

    /**
     * 查询搜索历史: oldest first, in a mutable list, never null.
     */
    public synchronized List<String> queryHistoryData(Context context) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<String> histories = new ArrayList<>();
        try {
            db = HistoryExpertSeekDB.openDB(context);
            // Selecting only h_text lets the loop read it by index 0 instead of looking up the
            // column.
            cursor = db.rawQuery("select h_text from historyseek order by rowid", null);
            while (cursor.moveToNext()) {
                histories.add(cursor.getString(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(cursor, db);
        }
        return histories;
    }

    /**
     * 追加一条搜索记录
     */
    public synchronized void insertHistory(Context context, String text) {
        SQLiteDatabase db = null;
        try {
            db = HistoryExpertSeekDB.openDB(context);
            ContentValues values = new ContentValues();
            values.put("h_text", text);
            // There is no duplicate check, so searching the same text twice stores two rows.
            db.insert("historyseek", null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(null, db);
        }
    }

    /**
     * 删除内容等于 text 的记录
     */
    public synchronized void removePosition(Context context, String text) {
        SQLiteDatabase db = null;
        try {
            db = HistoryExpertSeekDB.openDB(context);
            // This matches the exact text rather than an index, so every duplicate copy is deleted
            // at once.
            db.delete("historyseek", "h_text = ?", new String[]{text});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(null, db);
        }
    }

    /**
     * 清空搜索历史
     */
    public synchronized void deleteHistory(Context context) {
        SQLiteDatabase db = null;
        try {
            db = HistoryExpertSeekDB.openDB(context);
            // A null where clause deletes all rows.
            db.delete("historyseek", null, null);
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
            db.endTransaction();
            db.close();
        }
    }
}
