/*
 * Exercises the playback service through PlayManager's static API while a local backend serves
 * chapter lists and audio. Before each test the backend starts, the media player is taught
 * durations, the network is marked present, AppHost creates the service, and a bare activity binds
 * to it. After each test the service is destroyed, PlayManager.mService is cleared and the backend
 * stops. Because PlayManager holds static state, this setup and teardown order is what keeps one
 * test's connection from leaking into the next.
 */
package com.belvodex.fqtsa.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.belvodex.fqtsa.AppHost;
import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.activity.DialogActivity;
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
        // Created before the bind so the bind has a service to connect to; this is the instance
        // unbind() destroys.
        service = AppHost.playerService(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // bindToService only hands back a token; the connection completes after the main looper
        // runs, hence idle before checking it.
        assertNotNull(PlayManager.bindToService(activity, null, "1"));
        AppHost.idle();
        assertTrue(PlayManager.isPlaybackServiceConnected());
    }

    @After
    public void unbind() throws Exception {
        // onDestroy is called directly and mService is cleared by hand, so the next test's bind
        // starts with no connection left over.
        service.onDestroy();
        PlayManager.mService = null;
        AppHost.stopBackend(backend);
    }

    @Test
    public void afterCancelAutoStopFinishedChapterAdvances() throws Exception {
        playFirstChapterOfBook();
        String first = PlayManager.getCurrentChapterName();
        // A stop after one chapter is set and then cancelled, so when the first chapter ends
        // playback must move on instead of stopping.
        PlayManager.setChapterNumStop(1);
        PlayManager.cancelAutoStop();

        // Advances the main looper clock 100 ms past the chapter's duration so its completion
        // fires. The poll's result is not asserted; the assertions below report a failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PlayManager.getDuration() + 100));
        AppHost.idleUntil(() -> !first.equals(PlayManager.getCurrentChapterName()) && PlayManager.isPrepared(), 5000);

        assertNotEquals(first, PlayManager.getCurrentChapterName());
        assertTrue(PlayManager.isPrepared());
        assertTrue(PlayManager.isPlaying());
    }

    /** The four-argument playNewRes plays the given source with the service's own (ijk) engine. */
    @Test
    public void playNewResWithBookDetailsPlays() throws Exception {
        // Only the URL and the book name are given; the other two arguments are empty strings.
        service.playNewRes(backend.baseUrl() + "/audio/200026/1.wav", "", "星河长歌", "");
        assertTrue(AppHost.idleUntil(() -> PlayManager.isPrepared() && PlayManager.isPlaying(), 5000));
    }

    /** On mobile data the play dialog is up; the service goes away before the user confirms. */
    @Test
    public void mobileDataDialogConfirmedAfterTheServiceIsGoneDoesNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Marks the connection as mobile data with use not yet allowed; with
        // setIsNoShowMobile("0"), playing is expected to start DialogActivity instead of playing.
        app.getSharedPreferences("Sp_Net_YIDONG", Context.MODE_PRIVATE).edit().putBoolean("Net_YIDONG", true).commit();
        app.getSharedPreferences("Sp_Net_Use", Context.MODE_PRIVATE).edit().putBoolean("Net_Use", false).commit();
        // Bumps the request version, as every chapter-list load in these tests does first.
        PlayManager.version_add();
        PlayManager.getNetworkChapterInfo0("200026", "", "20");
        assertTrue(AppHost.idleUntil(() -> ChapterQueueManager.getInstance().getChapterQueueSize() > 1, 5000));

        PlayManager.setIsNoShowMobile("0");
        PlayManager.playCurrentPos(0);
        confirmAfterTheServiceIsGone(app);
        // Rebinds because the helper disconnected every connection; the second round checks
        // playCurrentPos0 in the same way.
        assertNotNull(PlayManager.bindToService(Robolectric.buildActivity(Activity.class).setup().get(), null, "1"));
        AppHost.idle();
        PlayManager.playCurrentPos0(0);
        confirmAfterTheServiceIsGone(app);
    }

    /**
     * The dialog intent is read from the application, not an activity. Every bound connection is
     * disconnected before the confirm tap, so the dialog must finish without anything starting to
     * play.
     */
    private static void confirmAfterTheServiceIsGone(Application app) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), intent.getComponent().getClassName());
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
        for (ServiceConnection c : shadowOf(app).getBoundServiceConnections()) {
            c.onServiceDisconnected(new ComponentName(app, MusicPlayerService.class));
        }
        dialog.findViewById(R.id.tv_confirm).performClick();
        AppHost.idle();
        assertTrue(dialog.isFinishing());
        assertFalse(PlayManager.isPlaying());
    }

    /** A destroyed service no longer answers a phone call (it would pause and post its notification again). */
    @Test
    public void destroyedServiceLeavesPhoneCallsAlone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        service.onDestroy();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.cancelAll(); // the system takes a destroyed service's notification down
        // Notifications were cleared just before, so any notification posted in answer to the
        // ringing call would make the count non-zero.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        AppHost.idle();
        assertEquals(0, shadowOf(notifications).size());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        service = AppHost.playerService(app); // the one unbind() destroys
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
