/*
 * Keeps one SQLite table, mydownloadinfo, of download records with id, name, icon and url columns,
 * reached through a lazily created instance. The public methods are synchronized and rethrow
 * Android's unchecked database exceptions as checked java.sql.SQLException, which callers must
 * catch.
 */
package com.belvodex.fqtsa.simple.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvodex.fqtsa.simple.domain.MyBusinessInfLocal;

import java.sql.SQLException;

/**
 * Download records: maps a download URL to the chapter name (and icon) it was started for. One
 * instance per process.
 */
public class DBController {
    private static final String TABLE = "mydownloadinfo";
    private static DBController instance;
    private final SQLiteOpenHelper helper;

    private DBController(Context context) {
        // Schema version 1. onCreate builds the table on first open, and onUpgrade does nothing,
        // so raising the version would leave the old table as it is.
        helper = new SQLiteOpenHelper(context, "mydownloadinfo.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("create table if not exists " + TABLE + " (id varchar primary key, name varchar, icon varchar, url varchar)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized DBController getInstance(Context context) throws SQLException {
        if (instance == null) {
            // Stores the application context, so the singleton does not hold on to the calling
            // activity.
            instance = new DBController(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 保存或更新下载记录 (by id)
     */
    public synchronized void createOrUpdateMyDownloadInfo(MyBusinessInfLocal info) throws SQLException {
        try {
            ContentValues values = new ContentValues();
            values.put("id", info.getId());
            values.put("name", info.getName());
            values.put("icon", info.getIcon());
            values.put("url", info.getUrl());
            // CONFLICT_REPLACE on the id primary key: saving an id that already exists overwrites
            // the whole row.
            helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (android.database.SQLException e) {
            throw new SQLException(e);
        }
    }

    /**
     * 按 id 查询下载记录, null when there is none.
     */
    public synchronized MyBusinessInfLocal findMyDownloadInfoById(String id) throws SQLException {
        Cursor cursor = null;
        try {
            // The id is bound as a parameter, and with a primary key at most one row matches.
            cursor = helper.getReadableDatabase().rawQuery("select * from " + TABLE + " where id = ?", new String[]{id});
            if (!cursor.moveToFirst()) {
                return null;
            }
            // Columns are read by name, so their order in the table does not matter.
            return new MyBusinessInfLocal(cursor.getString(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("icon")), cursor.getString(cursor.getColumnIndex("url")));
        } catch (android.database.SQLException e) {
            throw new SQLException(e);
        } finally {
            // The cursor is closed on every path, including the early null return.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
