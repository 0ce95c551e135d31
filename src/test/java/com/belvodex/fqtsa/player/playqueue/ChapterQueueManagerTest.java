/*
 * Checks the ChapterQueueManager singleton as PlayManager's chapter-list loads fill it from a
 * local backend, where book 200026 has 32 chapters. The tests cover two overlapping loads leaving
 * a single list, positions and names mapping both ways with durations summed toward the end of the
 * queue, and a load that failed for lack of network being done again when asked. Each test starts
 * its own backend and stops it in a finally block, and bumps the version before every load.
 */
package com.belvodex.fqtsa.player.playqueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.belvodex.fqtsa.AppHost;
import com.belvodex.fqtsa.player.PlayManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ChapterQueueManagerTest {

    /** Two overlapping loads of one book (catalog tap, then the player screen): only the newer reply is queued. */
    @Test
    public void staleChapterListReplyIsDropped() throws Exception {
        BackendServer backend = AppHost.startBackend();
        try {
            PlayManager.version_add();
            PlayManager.getNetworkChapterInfoToPlayFromChapterName("200026", "", "", "");
            PlayManager.version_add();
            PlayManager.getNetworkChapterInfoToPlayFromChapterName("200026", "", "", "");
            // Both requests go out before either reply is handled; the fixed 1.5 s settle lets
            // both arrive, and exactly 32 shows that only one list's chapters were queued.
            AppHost.settle(1500);

            assertEquals(32, ChapterQueueManager.getInstance().getChapterQueueSize());
        } finally {
            AppHost.stopBackend(backend);
        }
    }

    /** The first and the last chapter have their names, the time left counts the current chapter, a name finds its index. */
    @Test
    public void queueEndsKeepTheirNamesAndDurations() throws Exception {
        BackendServer backend = AppHost.startBackend();
        try {
            ChapterQueueManager queue = ChapterQueueManager.getInstance();
            PlayManager.version_add();
            PlayManager.getNetworkChapterInfo0("200026", "", "20");
            assertTrue(AppHost.idleUntil(() -> queue.getChapterQueueSize() == 32, 5000));

            queue.setCurrentPosition(0);
            assertEquals(queue.getCurrentChapter().getChapterName(), queue.getCurrentChaptername());
            assertTrue(queue.getCurrentChaptername().startsWith("星河长歌001-"));
            queue.setCurrentPositionToEnd();
            assertTrue(queue.getCurrentChaptername().startsWith("星河长歌032-"));
            int last = ms(queue.getCurrentChapter().getDuration());
            // getDurationTime(n) sums n chapters starting from the current one: at the last
            // position, n = 1 is just the last chapter; at position 30, n = 2 is chapter 31 plus
            // chapter 32.
            assertEquals(last, queue.getDurationTime(1));
            queue.setCurrentPosition(30);
            assertEquals(ms(queue.getCurrentChapter().getDuration()) + last, queue.getDurationTime(2));

            queue.setCurrentPosition(2);
            String third = queue.getCurrentChapter().getChapterName();
            // Moves away first, so the name lookup must itself set the position back to 2.
            queue.setCurrentPosition(20);
            assertEquals(third, queue.getCurrentChapterforChapterName(third).getChapterName());
            assertEquals(2, queue.getCurrentPosition());
        } finally {
            AppHost.stopBackend(backend);
        }
    }

    /** A book whose chapter list could not load (no network) loads when it is asked for again. */
    @Test
    public void failedChapterListLoadIsRetriedForTheSameBook() throws Exception {
        BackendServer backend = AppHost.startBackend();
        try {
            Context app = RuntimeEnvironment.getApplication();
            // With no active network the first load fails and leaves the queue empty; the second
            // load asks for the same book id and must not be skipped.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            PlayManager.version_add();
            PlayManager.getNetworkChapterInfo("200026", "", "", "0");
            AppHost.settle(500);
            assertEquals(0, ChapterQueueManager.getInstance().getChapterQueueSize());

            AppHost.networkConnected(app);
            PlayManager.version_add();
            PlayManager.getNetworkChapterInfo("200026", "", "", "0");
            assertTrue(AppHost.idleUntil(() -> ChapterQueueManager.getInstance().getChapterQueueSize() == 32, 5000));
        } finally {
            AppHost.stopBackend(backend);
        }
    }

    /**
     * Turns "m:s" into milliseconds: "1:05" gives (1*60+5)*1000 = 65000. A value without a colon
     * throws.
     */
    private static int ms(String duration) {
        String[] part = duration.split(":");
        return (Integer.parseInt(part[0]) * 60 + Integer.parseInt(part[1])) * 1000;
    }
}
