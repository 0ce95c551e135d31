/*
 * Exercises the app's local SQLite stores directly. The tests cover play state kept per book,
 * search history order and removal, a downloaded book's row and its state update, and the download
 * record found by its URL. @Config swaps in a plain Application, so the app's own application
 * class is not run for these tests.
 */
package com.belvodex.fqtsa.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvodex.fqtsa.bean.DownloadDetailsBean;
import com.belvodex.fqtsa.bean.playStateBean;
import com.belvodex.fqtsa.simple.db.DBController;
import com.belvodex.fqtsa.simple.domain.MyBusinessInfLocal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalStoresTest {
    /**
     * A single context serves as the store handle for every DAO call in a test.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void playStateKeepsOneRowPerBook() {
        PlayStateDAO.INSTANCE.insertPlayState(ctx, "200026", "书", "", "1", "第2集");
        PlayStateDAO.INSTANCE.insertPlayState(ctx, "200010", "书2", "", "0", "第1集");
        // callers delete before they insert
        PlayStateDAO.INSTANCE.deletePlayState(ctx, "200026");
        // After the delete, only this newer row for 200026 remains, holding position "4" and name
        // 第5集.
        PlayStateDAO.INSTANCE.insertPlayState(ctx, "200026", "书", "", "4", "第5集");

        List<playStateBean> rows = PlayStateDAO.INSTANCE.queryPlayState(ctx, "200026");
        assertEquals(1, rows.size());
        assertEquals("200026", rows.get(0).getBookId());
        assertEquals("4", rows.get(0).getChapterPos());
        assertEquals("第5集", rows.get(0).getSelectcharname());
        // Deleting 200026 leaves the other book's row alone.
        assertEquals(1, PlayStateDAO.INSTANCE.queryPlayState(ctx, "200010").size());
        // An unknown book id gives an empty list, not null.
        assertTrue(PlayStateDAO.INSTANCE.queryPlayState(ctx, "999").isEmpty());
    }

    @Test
    public void searchHistoryIsOldestFirstAndRemovable() {
        for (String s : new String[]{"a", "b", "c"}) {
            HistoryExpertSeekDAO.INSTANCE.insertHistory(ctx, s);
        }
        // The query returns the history in insertion order, with the oldest first.
        assertEquals(Arrays.asList("a", "b", "c"), HistoryExpertSeekDAO.INSTANCE.queryHistoryData(ctx));
        // removePosition is given the keyword text, not an index, and removes the entry that holds
        // it.
        HistoryExpertSeekDAO.INSTANCE.removePosition(ctx, "b");
        assertEquals(Arrays.asList("a", "c"), HistoryExpertSeekDAO.INSTANCE.queryHistoryData(ctx));
        // deleteHistory clears every entry.
        HistoryExpertSeekDAO.INSTANCE.deleteHistory(ctx);
        assertTrue(HistoryExpertSeekDAO.INSTANCE.queryHistoryData(ctx).isEmpty());
    }

    @Test
    public void downloadedBookIsStoredAndItsStateUpdated() {
        // Stores id, name, cover URL, author, "120" (read back later through getJs) and the state
        // "0".
        DownLoadDAO.INSTANCE.insertBookData(ctx, "200026", "书", "http://127.0.0.1/c.jpg", "主播", "120", "0");
        ContentValues values = new ContentValues();
        values.put("h_state", "2");
        // Only the h_state column is changed, through ContentValues keyed by the column name.
        DownLoadDAO.INSTANCE.updateBookData(ctx, "200026", values);

        List<DownloadDetailsBean> books = DownLoadDAO.INSTANCE.queryBookData(ctx);
        assertEquals(1, books.size());
        DownloadDetailsBean b = books.get(0);
        assertEquals(Arrays.asList("200026", "书", "http://127.0.0.1/c.jpg", "主播", "120"),
                Arrays.asList(b.getId(), b.getName(), b.getUrl(), b.getAuthor(), b.getJs()));
        // The state is checked with a raw query on the downloadbook table, by the h_id column.
        SQLiteDatabase db = DownLoadDB.openDB(ctx);
        Cursor c = db.rawQuery("select h_state from downloadbook where h_id = ?", new String[]{"200026"});
        c.moveToFirst();
        assertEquals("2", c.getString(0));
        c.close();
        db.endTransaction();
        db.close();
    }

    @Test
    public void downloadRecordIsFoundByUrl() throws Exception {
        String url = "http://127.0.0.1:8765/audio/200026/1.mp3";
        // The URL serves as both the record's id and its last field; the record is then looked up
        // by that id.
        DBController.getInstance(ctx).createOrUpdateMyDownloadInfo(new MyBusinessInfLocal(url, "第1集 开端", "200026", url));
        assertEquals("第1集 开端", DBController.getInstance(ctx).findMyDownloadInfoById(url).getName());
        // An id with no record gives null.
        assertNull(DBController.getInstance(ctx).findMyDownloadInfoById("http://127.0.0.1:8765/none.mp3"));
    }
}
