package com.belvodex.fqtsa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.belvodex.fqtsa.AppHost;
import com.belvodex.fqtsa.player.MusicPlayerService;
import com.belvodex.fqtsa.player.PlayManager;
import com.belvodex.fqtsa.player.playqueue.ChapterQueueManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    /** Opened from the play tab: the screen binds the service, restores the last book and plays it. */
    @Test
    public void openedFromPlayTabPlaysLastBook() throws Exception {
        BackendServer backend = AppHost.startBackend();
        // The host's part: the length of each source MediaPlayer is given.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("Sp_Net", Context.MODE_PRIVATE).edit().putBoolean("havenet", true).commit();
        // The host creates the service that the screen starts and hands its binder to the bind.
        Intent serviceIntent = new Intent(app, MusicPlayerService.class);
        ServiceController<MusicPlayerService> service = Robolectric.buildService(MusicPlayerService.class, serviceIntent).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicPlayerService.class), service.get().onBind(serviceIntent));
        Intent intent = new Intent(app, PlayerActivity.class)
                .putExtra("bookId", "200026")
                .putExtra("startPlay", "startplay");

        ActivityController<PlayerActivity> screen = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        try {
            AppHost.idleUntil(PlayManager::isPrepared, 5000);

            assertEquals(0, ChapterQueueManager.getInstance().getCurrentPosition());
            assertTrue(PlayManager.isPlaying());
        } finally {
            screen.pause().stop().destroy();
            service.unbind().destroy();
            backend.stop();
        }
    }
}
