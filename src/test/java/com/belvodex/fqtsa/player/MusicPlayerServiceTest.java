package com.belvodex.fqtsa.player;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerServiceTest {
    private BackendServer backend;
    private ServiceController<MusicPlayerService> service;

    /**
     * Binds through PlayManager as a screen does; AppHost and the test play the host: the started
     * service is created, its binder handed to the bound connection, and MediaPlayer told each
     * source's length.
     */
    @Before
    public void bindService() throws Exception {
        backend = AppHost.startBackend();
        // The host's part: the length of each source MediaPlayer is given.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Application app = RuntimeEnvironment.getApplication();
        // BaseActivity's connectivity receiver records this on a live network.
        app.getSharedPreferences("Sp_Net", Context.MODE_PRIVATE).edit().putBoolean("havenet", true).commit();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertNotNull(PlayManager.bindToService(activity, null, "1"));

        ShadowApplication host = shadowOf(app);
        Intent started = host.getNextStartedService();
        service = Robolectric.buildService(MusicPlayerService.class, started).create().startCommand(0, 1);
        IBinder binder = service.get().onBind(started);
        AppHost.idle();
        for (ServiceConnection connection : host.getBoundServiceConnections()) {
            connection.onServiceConnected(new ComponentName(app, MusicPlayerService.class), binder);
        }
        assertTrue(PlayManager.isPlaybackServiceConnected());
    }

    @After
    public void unbind() {
        service.unbind().destroy();
        PlayManager.mService = null;
        backend.stop();
    }

    @Test
    public void queuedBookFromServerPlaysFirstChapter() throws Exception {
        playFirstChapterOfBook();

        assertTrue(PlayManager.isPlaying());
        int before = PlayManager.getCurrentPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(PlayManager.getCurrentPosition() > before);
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
