package com.belvodex.fqtsa.player;

import static org.junit.Assert.assertEquals;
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

import com.belvodex.fqtsa.player.playqueue.ChapterQueueManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

import server.BackendServer;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerServiceTest {
    private static final int CHAPTER_MS = 60000;
    private static final String BOOK_ID = "200026";

    private BackendServer backend;
    private MusicPlayerService service;

    /**
     * Binds through PlayManager as a screen does; the test plays the host: it creates the started
     * service, hands its binder to the bound connection and tells MediaPlayer each source's length.
     */
    @Before
    public void bindService() throws IOException {
        backend = BackendServer.start(8765);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(CHAPTER_MS, 0));
        Application app = RuntimeEnvironment.getApplication();
        // BaseActivity's connectivity receiver records this on a live network.
        app.getSharedPreferences("Sp_Net", Context.MODE_PRIVATE).edit().putBoolean("havenet", true).commit();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(PlayManager.bindToService(activity, null, "1") != null);

        ShadowApplication host = shadowOf(app);
        Intent started = host.getNextStartedService();
        service = Robolectric.buildService(MusicPlayerService.class, started).create().startCommand(0, 1).get();
        IBinder binder = service.onBind(started);
        idleMain();
        for (ServiceConnection connection : host.getBoundServiceConnections()) {
            connection.onServiceConnected(new ComponentName(app, MusicPlayerService.class), binder);
        }
        assertTrue(PlayManager.isPlaybackServiceConnected());
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(service);
        PlayManager.mService = null;
        backend.stop();
    }

    @Test
    public void queuedBookFromServerPlaysFirstChapter() {
        playFirstChapterOfBook();

        assertTrue(PlayManager.isPrepared());
        assertTrue(PlayManager.isPlaying());
        int before = PlayManager.getCurrentPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(PlayManager.getCurrentPosition() > before);
    }

    @Test
    public void afterCancelAutoStopFinishedChapterAdvances() {
        playFirstChapterOfBook();
        PlayManager.setChapterNumStop(1);
        PlayManager.cancelAutoStop();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CHAPTER_MS + 100));
        waitFor(() -> ChapterQueueManager.getInstance().getCurrentPosition() == 1 && PlayManager.isPrepared());

        assertEquals(1, ChapterQueueManager.getInstance().getCurrentPosition());
        assertTrue(PlayManager.isPlaying());
    }

    /**
     * The startplay flow of the player screen: load the whole chapter list, then play position 0.
     */
    private void playFirstChapterOfBook() {
        PlayManager.version_add();
        PlayManager.getNetworkChapterInfo0(BOOK_ID, "", "20");
        waitFor(() -> ChapterQueueManager.getInstance().getChapterQueueSize() > 1);
        PlayManager.playCurrentPos(0);
        waitFor(PlayManager::isPrepared);
    }

    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idleMain();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
