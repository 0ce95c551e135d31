package com.belvodex.fqtsa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvodex.fqtsa.AppHost;
import com.belvodex.fqtsa.MainActivity;
import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.player.MusicPlayerService;
import com.belvodex.fqtsa.player.PlayManager;
import com.belvodex.fqtsa.player.playqueue.ChapterQueueManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    static BackendServer server;
    final List<ActivityController<?>> opened = new ArrayList<>();
    MusicPlayerService service;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = AppHost.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @After
    public void close() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        if (EventBus.getDefault().isRegistered(service)) EventBus.getDefault().unregister(service);
        PlayManager.mService = null;
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEv(String e) { System.out.println("EV " + e + " q=" + ChapterQueueManager.getInstance().getChapterQueueSize()+ " pos=" + ChapterQueueManager.getInstance().getCurrentPosition() + " v=" + PlayManager.version); }

    MainActivity launch() throws Exception {
        EventBus.getDefault().register(this);
        Application app = RuntimeEnvironment.getApplication();
        AppHost.mediaPlayerKnowsDurations();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        service = AppHost.playerService(app);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
        opened.add(c);
        AppHost.networkConnected(c.get());
        return c.start().resume().visible().get();
    }

    <T extends Activity> T next() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<T> cls = (Class<T>) Class.forName(i.getComponent().getClassName());
            ActivityController<T> c = Robolectric.buildActivity(cls, i).setup();
            opened.add(c);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    static boolean has(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text) != null;
    }

    /** Taps the view that shows the text (its nearest clickable ancestor). */
    static void tap(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    @Test
    public void playChapterFromCatalog() throws Exception {
        MainActivity main = launch();
        assertTrue(AppHost.idleUntil(() -> has(main, "星河长歌"), 20000));
        System.out.println("DBG t=" + System.currentTimeMillis());
        tap(main, "星河长歌");
        ReadDetailActivity detail = next();
        assertTrue(AppHost.idleUntil(() -> has(detail, "目录"), 20000));
        tap(detail, "目录");
        assertTrue(AppHost.idleUntil(() -> has(detail, "星河长歌002-" ), 20000));
        System.out.println("DBG t=" + System.currentTimeMillis());
        tap(detail, "星河长歌002-");
        PlayerActivity player = next();
        boolean ok = AppHost.idleUntil(PlayManager::isPlaying, 20000);
        System.out.println("DBG t=" + System.currentTimeMillis() + " svc=" + PlayManager.mService + " prep=" + PlayManager.isPrepared() + " q=" + ChapterQueueManager.getInstance().getChapterQueueSize() + " pos=" + ChapterQueueManager.getInstance().getCurrentPosition() + " load=" + PlayManager.getIsLoadIng());
        assertTrue(ok);
        assertEquals(32, ChapterQueueManager.getInstance().getChapterQueueSize());
        assertEquals(1, ChapterQueueManager.getInstance().getCurrentPosition());
        System.out.println("TEXTS " + com.belvodex.fqtsa.LauncherTest.texts(player.getWindow().getDecorView()));
    }
}
