package com.belvodex.fqtsa.player.playqueue;

import static org.junit.Assert.assertEquals;

import com.belvodex.fqtsa.AppHost;
import com.belvodex.fqtsa.player.PlayManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
            AppHost.settle(1500);

            assertEquals(32, ChapterQueueManager.getInstance().getChapterQueueSize());
        } finally {
            AppHost.stopBackend(backend);
        }
    }
}
