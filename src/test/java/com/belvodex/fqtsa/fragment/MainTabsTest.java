/*
 * Drives the launcher activity under Robolectric against a local backend that is started once for
 * the whole class. launch builds and shows MainActivity with the network marked connected. logIn
 * fills in and submits a separate login screen and waits for it to finish. opens clicks a view and
 * reports where the next started intent points. The account test checks the guest header, logs in,
 * then walks the rows, the copy button and the rating link; the bookshelf test checks the guest
 * empty state, logs in, stores a collection and a play state, and follows the play button into the
 * player intent, the saved preferences and the chapter queue.
 */
package com.belvodex.fqtsa.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.belvodex.fqtsa.AppHost;
import com.belvodex.fqtsa.MainActivity;
import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.activity.AccountLoginActivity;
import com.belvodex.fqtsa.activity.FeedbackActivity;
import com.belvodex.fqtsa.activity.LatelyActivity;
import com.belvodex.fqtsa.activity.MoreSettingsActivity;
import com.belvodex.fqtsa.activity.PersonalDataActivity;
import com.belvodex.fqtsa.activity.PlayerActivity;
import com.belvodex.fqtsa.db.PlayStateDAO;
import com.belvodex.fqtsa.player.playqueue.ChapterQueueManager;
import com.belvodex.fqtsa.simple.activity.DownloadManagerActivity;
import com.belvodex.fqtsa.utils.netapi.OnRequestResultForCommon;
import com.belvodex.fqtsa.utils.netapi.RestApi;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/**
 * The account tab (header for guest and user, its rows, copy, rate) and the bookshelf tab (empty
 * for a guest; a user's collections, the play button resuming the book, the rows) from the
 * launcher against the replacement backend.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    /**
     * Static because it is started before the first test and stopped after the last, so both tests
     * talk to one backend instance.
     */
    private static BackendServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private View root;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = AppHost.startBackend();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        AppHost.stopBackend(server);
    }

    /**
     * networkConnected runs on the created but not yet started activity, so the connected state is
     * in place before the start and resume callbacks run.
     */
    private void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).create();
        AppHost.networkConnected(controller.get());
        main = controller.start().resume().visible().get();
        root = main.getWindow().getDecorView();
    }

    /**
     * Static and independent of main: it builds its own login activity from the given intent,
     * types a fixed account and password, taps login and fails the test unless that screen starts
     * finishing within 10 seconds.
     */
    private static void logIn(Intent intent) throws InterruptedException {
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.edt_account)).setText("13800000000");
        ((EditText) login.findViewById(R.id.edt_password)).setText("123456");
        login.findViewById(R.id.tv_login).performClick();
        assertTrue(AppHost.idleUntil(login::isFinishing, 10000));
    }

    /**
     * Returns the class name for an explicit intent, or the data URI when the intent has no
     * component, as with the market link. getNextStartedActivity consumes the intent, so each
     * click is read once; if the click started nothing, next is null and the call throws.
     */
    private String opens(int id) {
        main.findViewById(id).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return next.getComponent() == null ? next.getDataString() : next.getComponent().getClassName();
    }

    @Test
    public void accountTabForGuestAndUser() throws Exception {
        launch();
        main.findViewById(R.id.index_bottom_bar_me).performClick();
        assertTrue(AppHost.texts(root).contains("立即登录"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_js).getVisibility());
        // The avatar's top edge must not lie above the header's top padding, which would mean part
        // of it is cut off.
        assertTrue("the whole avatar shows", main.findViewById(R.id.mine_icon_img).getTop() >= main.findViewById(R.id.re_log).getPaddingTop());
        assertEquals(AccountLoginActivity.class.getName(), opens(R.id.re_log));

        logIn(new Intent(main, AccountLoginActivity.class));
        // Polled for up to 10 seconds rather than checked once, because the user name only appears
        // after the tab picks up the login that just finished.
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(root).contains("听友小林"), 10000));
        assertEquals(View.GONE, main.findViewById(R.id.tv_js).getVisibility());
        assertEquals(PersonalDataActivity.class.getName(), opens(R.id.re_log));
        assertEquals(FeedbackActivity.class.getName(), opens(R.id.re_yjfk));
        assertEquals(MoreSettingsActivity.class.getName(), opens(R.id.re_gdsz));
        // Read by hand instead of through opens because the intent_type extra must be checked as
        // well as the target class.
        main.findViewById(R.id.re_load).performClick();
        Intent downloads = shadowOf(main).getNextStartedActivity();
        assertEquals(DownloadManagerActivity.class.getName(), downloads.getComponent().getClassName());
        assertEquals("0", downloads.getStringExtra("intent_type"));

        // The copy button is expected to put this fixed value on the clipboard and show the
        // confirmation toast.
        main.findViewById(R.id.tv_fz).performClick();
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("123456789", clip.getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=com.belvodex.fqtsa", opens(R.id.re_hp));
    }

    @Test
    public void bookshelfForGuestThenCollectionsAndPlay() throws Exception {
        launch();
        main.findViewById(R.id.index_bottom_bar_dynamic_state).performClick();
        // A guest's bookshelf shows only the empty-state text; its two rows still open their
        // screens without a login.
        assertTrue(AppHost.texts(root).contains("这里好像什么都没有呢"));
        assertEquals(LatelyActivity.class.getName(), opens(R.id.re_zjst));
        main.findViewById(R.id.re_xiazai).performClick();
        assertEquals("0", shadowOf(main).getNextStartedActivity().getStringExtra("intent_type"));

        logIn(new Intent(main, AccountLoginActivity.class));
        // Saves the collection through the app's own RestApi client with an empty callback, so
        // nothing here waits for the reply; the settle and the pause/resume below give the shelf
        // time to show it.
        RestApi.getInstance().post("/belvodex/savecollection.php", "{\"username\":\"13800000000\",\"bookid\":\"200026\"}",
                new OnRequestResultForCommon() {
                });
        // the book was last left at its third chapter
        PlayStateDAO.INSTANCE.insertPlayState(main, "200026", "星河长歌", "", "2", "星河长歌003-夜探古宅");
        AppHost.settle(1000);
        // Pausing and resuming the activity brings the shelf back on screen after the collection
        // and the play state exist.
        controller.pause().resume();
        View shelf = null;
        // If the fragment manager holds several MineFragment instances, the last one found
        // supplies the view.
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) shelf = f.getView();
        }
        // Copied into a final local so the lambda can capture it, since shelf is reassigned inside
        // the loop.
        View books = shelf;
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(books).contains("星河长歌"), 10000));

        // another book is the one loaded in the play queue
        ChapterQueueManager.getInstance().setBookId("200010");
        // The play button therefore has to switch the player to book 200026 rather than continue
        // the queued one; the start may happen asynchronously, hence the poll before reading the
        // intent.
        books.findViewById(R.id.tv_play).performClick();
        assertTrue(AppHost.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 10000));
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("200026", play.getStringExtra("bookId"));
        assertEquals("星河长歌003-夜探古宅", play.getStringExtra("playchaptername"));
        // the book and chapter to resume are kept for the player: the third chapter is index 2
        assertEquals("200026", main.getSharedPreferences("sp_name", 0).getString("mBookId", ""));
        assertEquals("2", main.getSharedPreferences("sp_name", 0).getString("mChapterPos", ""));
        // and the queue takes this book's chapters
        assertTrue(AppHost.idleUntil(() -> ChapterQueueManager.getInstance().getChapterQueueSize() == 32, 10000));
    }
}
