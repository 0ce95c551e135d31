package com.belvodex.fqtsa.player;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.belvodex.fqtsa.AppHost;
import com.belvodex.fqtsa.player.playqueue.ChapterQueueManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerServiceTest {
    private BackendServer backend;
    private MusicPlayerService service;

    /** Binds through PlayManager as a screen does; AppHost plays the host (the service, its binder, durations). */
    @Before
    public void bindService() throws Exception {
        backend = AppHost.startBackend();
        AppHost.mediaPlayerKnowsDurations();
        Application app = RuntimeEnvironment.getApplication();
        // BaseActivity's connectivity receiver records this on a live network.
        app.getSharedPreferences("Sp_Net", Context.MODE_PRIVATE).edit().putBoolean("havenet", true).commit();
        service = AppHost.playerService(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertNotNull(PlayManager.bindToService(activity, null, "1"));
        AppHost.idle();
        assertTrue(PlayManager.isPlaybackServiceConnected());
    }

    @After
    public void unbind() throws Exception {
        service.onDestroy();
        PlayManager.mService = null;
        AppHost.stopBackend(backend);
    }

    @Test
    public void afterCancelAutoStopFinishedChapterAdvances() throws Exception {
        playFirstChapterOfBook();
        String first = PlayManager.getCurrentChapterName();
        PlayManager.setChapterNumStop(1);
        PlayManager.cancelAutoStop();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PlayManager.getDuration() + 100));
        AppHost.idleUntil(() -> !first.equals(PlayManager.getCurrentChapterName()) && PlayManager.isPrepared(), 5000);

        assertNotEquals(first, PlayManager.getCurrentChapterName());
        assertTrue(PlayManager.isPrepared());
        assertTrue(PlayManager.isPlaying());
    }

    /**
     * The player screen's startplay flow: load the whole chapter list, then play position 0.
     */
    private static void playFirstChapterOfBook() throws InterruptedException {
        PlayManager.version_add();
        PlayManager.getNetworkChapterInfo0("200026", "", "20");
        assertTrue(AppHost.idleUntil(() -> ChapterQueueManager.getInstance().getChapterQueueSize() > 1, 5000));
        PlayManager.playCurrentPos(0);
        assertTrue(AppHost.idleUntil(PlayManager::isPrepared, 5000));
    }
}
