/*
 * Drives the app's playback and download screens under Robolectric against a local backend started
 * once for the class. Each test opens a book's catalog through openCatalog (launcher, home tab,
 * detail screen, catalog tab), acts by tapping texts and views while AppHost advances the main
 * looper and wall time, and asserts on PlayManager, ChapterQueueManager, the download manager, the
 * app's DAOs and visible texts. Activities built through openCatalog and next are recorded in
 * opened so close can destroy them, take the player service off the default EventBus and clear
 * PlayManager's service reference before the next test.
 */
package com.belvodex.fqtsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.belvodex.fqtsa.activity.AccountLoginActivity;
import com.belvodex.fqtsa.activity.BatchDownloadActivity;
import com.belvodex.fqtsa.activity.DialogActivity;
import com.belvodex.fqtsa.activity.MoreSettingsActivity;
import com.belvodex.fqtsa.activity.PlayerActivity;
import com.belvodex.fqtsa.activity.ReadDetailActivity;
import com.belvodex.fqtsa.activity.ShareLoadNumActivity;
import com.belvodex.fqtsa.bean.DownloadDetailsBean;
import com.belvodex.fqtsa.bean.PlayLastBean;
import com.belvodex.fqtsa.db.DownLoadDAO;
import com.belvodex.fqtsa.db.PlayStateDAO;
import com.belvodex.fqtsa.db.PlayerLastDAO;
import com.belvodex.fqtsa.player.MusicPlayerService;
import com.belvodex.fqtsa.player.PlayManager;
import com.belvodex.fqtsa.player.playqueue.ChapterQueueManager;
import com.belvodex.fqtsa.simple.activity.DownloadManagerActivity;
import com.ixuea.android.downloader.DownloadService;
import com.ixuea.android.downloader.callback.DownloadManager;
import com.ixuea.android.downloader.domain.DownloadInfo;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

/**
 * Playback and downloads from the launcher against the replacement backend: the user taps through
 * home, book detail and catalog; the test only plays the host (network, media durations, binder).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayAndDownloadTest {
    /**
     * Shared by every test of the class; started in startBackend and stopped in stopBackend, so
     * server state such as a user's daily download count carries over from test to test.
     */
    private static BackendServer server;
    /**
     * Controllers added by openCatalog and next; activities built directly with
     * Robolectric.buildActivity are not listed here.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openCatalog from AppHost.playerService; close uses it to unregister from the bus.
     */
    private MusicPlayerService service;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = AppHost.startBackend();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        AppHost.stopBackend(server);
    }

    @After
    public void close() {
        // Runs the remaining lifecycle in order, skipping activities that are already destroyed.
        for (ActivityController<?> c : opened) {
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        // The default bus is reset only when the backend starts, once per class, so without this a
        // service from an earlier test would stay subscribed and receive the next test's events.
        if (EventBus.getDefault().isRegistered(service)) EventBus.getDefault().unregister(service);
        // Clears the static reference so the next test does not reach this test's service through
        // PlayManager.
        PlayManager.mService = null;
    }

    /** Launcher, a book of the home tab, its catalog tab; returns the detail screen. */
    private ReadDetailActivity openCatalog(String book) throws Exception {
        // Media durations and the service binder are installed before any screen starts, so
        // anything that binds to the player or opens a source from then on finds them.
        AppHost.mediaPlayerKnowsDurations();
        service = AppHost.playerService(app);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
        opened.add(c);
        // The network is reported after create but before start and resume, so the home screen's
        // first requests see a connected wifi network.
        AppHost.networkConnected(c.get());
        MainActivity main = c.start().resume().visible().get();
        // Home content arrives through network replies posted to the main looper, hence the
        // polling with a generous timeout.
        assertTrue(AppHost.idleUntil(() -> has(main, book), 30000));
        tap(main, book);
        ReadDetailActivity detail = next();
        assertTrue(AppHost.idleUntil(() -> has(detail, "目录"), 20000));
        tap(detail, "目录");
        // A row starting with the book's name plus 002- appears only once the catalog page has
        // loaded; chapter names are the book name followed by a three-digit number.
        assertTrue(AppHost.idleUntil(() -> has(detail, book + "002-"), 20000));
        return detail;
    }

    private void login() throws Exception {
        // The default account; the batch download test counts this account's daily quota, so a
        // test that must not use it passes its own account.
        login("13800000000", "123456");
    }

    private void login(String account, String password) throws Exception {
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_account)).setText(account);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
        // The login screen finishes after a successful reply, so finishing in time means the login
        // went through.
        assertTrue(AppHost.idleUntil(login::isFinishing, 20000));
    }

    /** The activity the app started last, created as the system would. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T next() throws Exception {
        // getNextStartedActivity removes the intent it returns, so each call consumes one started
        // activity; the class comes from the intent, and the unchecked cast means a wrong expected
        // type shows up as a ClassCastException where the caller assigns it.
        Intent i = shadowOf(app).getNextStartedActivity();
        ActivityController<T> c = Robolectric.buildActivity(
                (Class<T>) Class.forName(i.getComponent().getClassName()), i).setup();
        opened.add(c);
        return c.get();
    }

    private static boolean has(Activity a, String text) {
        // Searches only the activity's own window; dialogs and sheets have their own windows and
        // are reached through sheet.
        return AppHost.text(a.getWindow().getDecorView(), text) != null;
    }

    private static void tap(Activity a, String text) {
        AppHost.tap(a.getWindow().getDecorView(), text);
    }

    private static View sheet() {
        AppHost.idle();
        // Idling first lets a dialog opened by the preceding click be shown before the latest one
        // is taken.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static int position() {
        // Zero-based queue index: chapter 002 is position 1.
        return ChapterQueueManager.getInstance().getCurrentPosition();
    }

    /** Lets the debounce (1.5 s of wall time) pass, then taps. */
    private static void press(Activity a, int id) throws InterruptedException {
        // settle waits in real time, 1.6 s, which outlasts the 1.5 s wall-time debounce; advancing
        // only the looper clock would not.
        AppHost.settle(1600);
        a.findViewById(id).performClick();
        AppHost.idle();
    }

    private static void playFor(long ms) {
        // Advances the main looper's clock without sleeping, so playback progress and delayed
        // posts run as if ms had passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void catalogChapterPlaysWithItsControls() throws Exception {
        ReadDetailActivity detail = openCatalog("星河长歌");
        tap(detail, "星河长歌002-");
        PlayerActivity player = next();
        assertTrue(AppHost.idleUntil(PlayManager::isPlaying, 20000));
        // The queue holds all 32 chapters of the book, and chapter 002 sits at index 1.
        assertEquals(32, ChapterQueueManager.getInstance().getChapterQueueSize());
        assertEquals(1, position());

        // The same view pauses and resumes.
        player.findViewById(R.id.rel_Play).performClick();
        assertFalse(PlayManager.isPlaying());
        player.findViewById(R.id.rel_Play).performClick();
        assertTrue(PlayManager.isPlaying());

        // Playback runs a while first so there is room to rewind; fast forward must add at least
        // 14 s, and rewind must then come back to less than 2 s past the earlier position, so both
        // steps move about the same amount.
        playFor(5000);
        AppHost.settle(1200);
        int at = PlayManager.getCurrentPosition();
        press(player, R.id.img_Fast);
        assertTrue(PlayManager.getCurrentPosition() >= at + 14000);
        press(player, R.id.img_Rewind);
        assertTrue(PlayManager.getCurrentPosition() < at + 2000);
        View bar = player.findViewById(R.id.play_line);
        float y = bar.getHeight() / 2f;
        // A drag on the progress bar from 10% to 50% of its width; the position must land near
        // half the duration, within a fifth of it, e.g. 18,000 to 42,000 ms for a 60,000 ms
        // chapter.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() * 0.1f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, bar.getWidth() * 0.5f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, bar.getWidth() * 0.5f, y, 0));
        AppHost.idle();
        assertEquals(PlayManager.getDuration() / 2, PlayManager.getCurrentPosition(), PlayManager.getDuration() / 5);

        // Next moves to index 2; two previous steps return to index 0, where a third previous is
        // refused with a toast.
        press(player, R.id.img_Right);
        assertTrue(AppHost.idleUntil(() -> position() == 2 && PlayManager.isPlaying(), 20000));
        press(player, R.id.img_Left);
        press(player, R.id.img_Left);
        assertTrue(AppHost.idleUntil(() -> position() == 0 && PlayManager.isPlaying(), 20000));
        press(player, R.id.img_Left);
        assertEquals("已经是第一集了", ShadowToast.getTextOfLatestToast());

        player.findViewById(R.id.lin_bs).performClick();
        // Picking 1.5x on the speed sheet shows it in the speed label.
        AppHost.tap(sheet(), "1.5倍");
        assertEquals("1.5倍", ((TextView) player.findViewById(R.id.txt_bs)).getText().toString());

        player.findViewById(R.id.lin_ds).performClick();
        GridView grid = sheet().findViewById(R.id.gridView_ji);
        // Grid item 1 stops after the current chapter: 120 s of playing runs past its end and
        // playback stays stopped. Item 4 starts a countdown that reads 14:5x after 2 s, so a
        // 15-minute timer; item 0 cancels it and the label reads 定时 again.
        grid.performItemClick(grid, 1, 1);
        playFor(120000);
        AppHost.settle(500);
        assertFalse("stops after this chapter", PlayManager.isPlaying());
        grid.performItemClick(grid, 4, 4);
        playFor(2000);
        assertTrue(((TextView) player.findViewById(R.id.txt_ds)).getText().toString().startsWith("14:5"));
        grid.performItemClick(grid, 0, 0);
        assertEquals("定时", ((TextView) player.findViewById(R.id.txt_ds)).getText().toString());

        player.findViewById(R.id.lin_lb).performClick();
        // The sheet title carries the total chapter count, 32.
        assertTrue(AppHost.idleUntil(() -> AppHost.text(sheet(), "播放列表  (32)") != null, 20000));
        // 20 a page from 002, where the player opened; scrolled to the end, 022-032 load (plus the
        // pull header and footer rows)
        androidx.recyclerview.widget.RecyclerView list = sheet().findViewById(R.id.recyclerView);
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        AppHost.pass(3000);
        // 31 chapters (002 to 032) plus the header and footer rows gives 33.
        assertTrue(AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 31 + 2, 20000));
        TextView order = sheet().findViewById(R.id.tv_load);
        assertEquals("倒序", order.getText().toString());
        // The sort button flips the order label and reloads the list so that chapter 032 appears.
        sheet().findViewById(R.id.lin_px).performClick();
        assertTrue(AppHost.idleUntil(() -> AppHost.text(sheet(), "星河长歌032-") != null, 20000));
        assertEquals("正序", order.getText().toString());
    }

    @Test
    @Config(qualifiers = "h1600dp") // a tall screen lays out the first ten rows of the batch list
    public void batchAndSingleDownloadsReachTheManagerAndQuota() throws Exception {
        login();
        ReadDetailActivity detail = openCatalog("万古天帝");
        DownloadManager downloads = DownloadService.getDownloadManager(app);
        // Baseline count, since finished downloads recorded by the download manager are compared
        // as differences from it.
        int before = downloads.findAllDownloaded().size();

        detail.findViewById(R.id.lin_load).performClick();
        // peekNextStartedActivity waits without consuming the intent; next then takes it.
        assertTrue(AppHost.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 20000));
        BatchDownloadActivity batch = next();
        assertTrue(AppHost.idleUntil(() -> has(batch, "万古天帝002-"), 20000));
        // Select-all checks the 20 rows of the first page, and the button shows that count.
        batch.findViewById(R.id.totalCheck).performClick();
        assertTrue(has(batch, "开始下载(20)"));
        press(batch, R.id.downLoad);
        // 20 chapters exceed today's quota, so the app refuses with a dialog; after confirming,
        // select-all is cleared and only 002 and 003 are picked.
        assertTrue(AppHost.idleUntil(() -> AppHost.text(sheet(), "当前所选章节已超出今日上限") != null, 20000));
        AppHost.tap(sheet(), "确定");
        batch.findViewById(R.id.totalCheck).performClick();
        tap(batch, "万古天帝002-");
        tap(batch, "万古天帝003-");
        assertTrue(has(batch, "已选2条"));
        press(batch, R.id.downLoad);
        assertTrue(AppHost.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 20000));
        // The download manager opens on its downloading tab.
        DownloadManagerActivity manager = next();
        assertTrue(manager.findViewById(R.id.tv_downloading).isSelected());
        assertTrue(AppHost.idleUntil(() -> downloads.findAllDownloaded().size() == before + 2, 30000));
        manager.findViewById(R.id.tv_downloaded).performClick();
        tap(manager, "万古天帝");
        AppHost.idle();
        assertTrue(has(manager, "万古天帝002-"));
        // the two downloads may finish in either order
        File file = null, third = null;
        // Files are matched by URI suffix of book 200010's chapter audio, since completion order
        // varies.
        for (DownloadInfo d : downloads.findAllDownloaded()) {
            if (d.getUri().endsWith("/200010/2.wav")) file = new File(d.getPath());
            if (d.getUri().endsWith("/200010/3.wav")) third = new File(d.getPath());
        }
        assertTrue(file.length() > 1000 && third.length() > 1000);
        View del = AppHost.text(manager.getWindow().getDecorView(), "万古天帝002-");
        while (del.findViewById(R.id.img_delete) == null) del = (View) del.getParent();
        del.findViewById(R.id.img_delete).performClick();
        AppHost.tap(sheet(), "确定");
        // Deleting one chapter removes its file; the batch deletion screen then removes the other.
        assertFalse(file.exists());
        manager.findViewById(R.id.tv_batch_delete).performClick();
        Activity deletion = next();
        deletion.findViewById(R.id.totalCheck).performClick();
        deletion.findViewById(R.id.tv_delect).performClick();
        AppHost.tap(sheet(), "确定");
        assertFalse(third.exists());

        // A single download from the detail screen's catalog row for chapter 001.
        View row = AppHost.text(detail.getWindow().getDecorView(), "万古天帝001-");
        while (row.findViewById(R.id.tv_download) == null) row = (View) row.getParent();
        row.findViewById(R.id.tv_download).performClick();
        assertTrue(AppHost.idleUntil(() -> downloads.findAllDownloaded().size() == before + 1, 30000));
        String local = null;
        for (DownloadInfo d : downloads.findAllDownloaded()) if (d.getUri().endsWith("/200010/1.wav")) local = d.getPath();

        tap(detail, "万古天帝001-");
        PlayerActivity player = next();
        assertTrue(AppHost.idleUntil(PlayManager::isPlaying, 20000));
        // The player opened the downloaded file's path, not the backend URL.
        assertEquals(local, AppHost.lastSource);
        // logged in, the locked last chapter plays and next is refused there
        player.findViewById(R.id.lin_lb).performClick();
        assertTrue(AppHost.idleUntil(() -> AppHost.text(sheet(), "万古天帝002-") != null, 20000));
        View listed = AppHost.text(sheet(), "万古天帝002-");
        while (listed.findViewById(R.id.tv_download) == null) listed = (View) listed.getParent();
        // Downloading 002 from the playlist must not move the queue off chapter 001 at index 0.
        listed.findViewById(R.id.tv_download).performClick(); // download from the playlist
        assertTrue(AppHost.idleUntil(() -> downloads.findAllDownloaded().size() == before + 2, 30000));
        assertEquals("a download leaves the queue on the playing chapter", 0, position());
        // Reversed, chapter 030 (index 29) can be tapped and plays for a logged-in user; next is
        // refused there as the last chapter.
        sheet().findViewById(R.id.lin_px).performClick();
        assertTrue(AppHost.idleUntil(() -> AppHost.text(sheet(), "万古天帝030-") != null, 20000));
        AppHost.tap(sheet(), "万古天帝030-");
        assertTrue(AppHost.idleUntil(() -> position() == 29 && PlayManager.isPlaying(), 20000));
        press(player, R.id.img_Right);
        assertEquals("已经是最后一集了", ShadowToast.getTextOfLatestToast());
        // Cleared so later peeks see only activities started from here on.
        shadowOf(app).clearNextStartedActivities();
        // Deleting the whole book from the downloaded tab removes 001's file and returns the count
        // to the baseline.
        manager.findViewById(R.id.tv_detail_back).performClick();
        manager.findViewById(R.id.tv_downloaded).performClick();
        AppHost.idle();
        View book = AppHost.text(manager.getWindow().getDecorView(), "万古天帝");
        while (book.findViewById(R.id.tv_del) == null) book = (View) book.getParent();
        book.findViewById(R.id.tv_del).performClick();
        AppHost.tap(sheet(), "确定");
        assertFalse(new File(local).exists());
        assertEquals(before, downloads.findAllDownloaded().size());

        ShareLoadNumActivity quota = Robolectric.buildActivity(ShareLoadNumActivity.class).setup().get();
        // A quota of 10 minus four downloads today (002 and 003 in the batch, 001 from the
        // catalog, 002 from the playlist) leaves 6; deleting files gives none back.
        assertTrue(AppHost.idleUntil(() -> "6".equals(((TextView) quota.findViewById(R.id.tv_surplus_num)).getText().toString()), 20000));

        // 6 more chapters use up today's quota; one more from the catalog is refused
        detail.findViewById(R.id.lin_load).performClick();
        assertTrue(AppHost.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 20000));
        BatchDownloadActivity more = next();
        assertTrue(AppHost.idleUntil(() -> has(more, "万古天帝002-"), 20000));
        // Chapters 004 to 009 use the last six; the count returns to before + 6 because the book's
        // earlier downloads were deleted.
        for (int i = 4; i <= 9; i++) tap(more, String.format("万古天帝%03d-", i));
        press(more, R.id.downLoad);
        assertTrue(AppHost.idleUntil(() -> downloads.findAllDownloaded().size() == before + 6, 30000));
        // One more from the catalog row of chapter 001 is refused with the daily-limit dialog, and
        // the queue stays at index 29.
        row.findViewById(R.id.tv_download).performClick();
        assertTrue(AppHost.idleUntil(() -> AppHost.text(sheet(), "今日下载已达上限(10集)") != null, 20000));
        assertEquals(29, position());
        ((ViewGroup) AppHost.text(sheet(), "取消").getParent()).getChildAt(1).performClick(); // 分享到群
        assertTrue(AppHost.text(sheet(), "分享到群，增加下载次数") != null);
        // the device has WeChat (its package, signed as the SDK expects); the share to a group adds 5
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature((String) ReflectionHelpers.getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        shadowOf(app.getPackageManager()).installPackage(wx);
        // Cleared so the wait below sees only the share's launch.
        shadowOf(app).clearNextStartedActivities();
        AppHost.tap(sheet(), "微信群");
        assertTrue(AppHost.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 20000));
        // The share leaves the app for WeChat's package.
        assertEquals("com.tencent.mm", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        ShareLoadNumActivity shared = Robolectric.buildActivity(ShareLoadNumActivity.class).setup().get();
        // The share adds 5 to the 10 already used up, leaving 5, and the share count reads 1.
        assertTrue(AppHost.idleUntil(() -> "5".equals(((TextView) shared.findViewById(R.id.tv_surplus_num)).getText().toString()), 20000));
        assertEquals("1", ((TextView) shared.findViewById(R.id.tv_share_num)).getText().toString());
    }

    private void notify(String action) {
        // Calls onStartCommand directly, as a notification action would reach the service, then
        // lets the resulting posts run.
        service.onStartCommand(new Intent(action), 0, 1);
        AppHost.idle();
    }

    @Test
    public void serviceActionsAdvanceStoreProgressAndStopGuestAtLock() throws Exception {
        ReadDetailActivity detail = openCatalog("万古天帝");
        tap(detail, "万古天帝002-");
        PlayerActivity player = next();
        assertTrue(AppHost.idleUntil(PlayManager::isPlaying, 20000));
        notify(MusicPlayerService.ACTION_PLAY_PAUSE);
        assertFalse(PlayManager.isPlaying());
        notify(MusicPlayerService.ACTION_PLAY_PAUSE);
        assertTrue(PlayManager.isPlaying());
        // 18 nexts from index 1 reach index 19, one previous returns to 18, chapter 019.
        for (int i = 0; i < 18; i++) notify(MusicPlayerService.ACTION_NEXT);
        notify(MusicPlayerService.ACTION_PREV);
        assertTrue(AppHost.idleUntil(() -> position() == 18 && PlayManager.isPlaying(), 20000));

        // After 9 s of play and a settle, the last-played record for book 200010 holds chapter 019
        // at 8,000 ms or more.
        playFor(9000);
        AppHost.settle(1500);
        List<PlayLastBean> last = PlayerLastDAO.INSTANCE.queryBooksChapter(app, "200010");
        assertTrue(last.get(last.size() - 1).getChaptername().startsWith("万古天帝019-"));
        assertTrue(Integer.parseInt(last.get(last.size() - 1).getCurpos()) >= 8000);

        // chapter 19 ends and 20 follows; 21 is locked for a guest
        for (int i = 0; i < 200 && position() != 19; i++) {
            playFor(1000);
            AppHost.idle();
        }
        assertTrue(AppHost.idleUntil(() -> position() == 19 && PlayManager.isPlaying(), 20000));
        assertTrue(PlayStateDAO.INSTANCE.queryPlayState(app, "200010").get(0).getSelectcharname().startsWith("万古天帝020-"));
        // Keeps playing until playback stops: a guest is stopped at index 20, chapter 021, which
        // is locked, and tapping play there opens the login screen.
        for (int i = 0; i < 200 && PlayManager.isPlaying(); i++) {
            playFor(1000);
            AppHost.idle();
        }
        AppHost.settle(1000);
        assertFalse(PlayManager.isPlaying());
        assertEquals(20, position());
        player.findViewById(R.id.rel_Play).performClick();
        assertEquals(AccountLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void playDiscResumesLastBookAtItsPosition() throws Exception {
        ReadDetailActivity detail = openCatalog("星河长歌");
        tap(detail, "星河长歌003-");
        PlayerActivity player = next();
        assertTrue(AppHost.idleUntil(PlayManager::isPlaying, 20000));
        playFor(9000);
        AppHost.settle(1500);
        // Pausing and settling let the position be stored before a new launcher screen reads it.
        player.findViewById(R.id.rel_Play).performClick();
        AppHost.settle(1500);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.settle(3000);
        // The launcher's play button opens the last book with its id and stored progress; the
        // player then resumes chapter 003, index 2, at 8,000 ms or more.
        main.findViewById(R.id.index_bottom_bar_scan).performClick();
        Intent open = shadowOf(app).peekNextStartedActivity();
        assertEquals("200026", open.getStringExtra("bookId"));
        assertTrue(Integer.parseInt(open.getStringExtra("progress")) >= 8000);
        next();
        assertTrue(AppHost.idleUntil(PlayManager::isPlaying, 20000));
        assertEquals(2, position());
        assertTrue(PlayManager.getCurrentPosition() >= 8000);
    }

    @Test
    public void mobileDataAsksBeforePlayingAndGuestDownloadAsksToLogIn() throws Exception {
        ReadDetailActivity detail = openCatalog("星河长歌");
        // As a guest, a chapter's download button opens a dialog whose 去登录 leads to the login
        // screen.
        View row = AppHost.text(detail.getWindow().getDecorView(), "星河长歌001-");
        while (row.findViewById(R.id.tv_download) == null) row = (View) row.getParent();
        row.findViewById(R.id.tv_download).performClick();
        AppHost.tap(sheet(), "去登录");
        assertEquals(AccountLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        MoreSettingsActivity settings = Robolectric.buildActivity(MoreSettingsActivity.class).setup().get();
        // Switches the settings toggle (after the debounce); on mobile data a tapped chapter then
        // opens a confirmation screen first, and playback starts only after confirming.
        press(settings, R.id.toggleButton);
        AppHost.mobileNetworkConnected(detail);
        tap(detail, "星河长歌002-");
        DialogActivity confirm = next();
        assertFalse(PlayManager.isPlaying());
        confirm.findViewById(R.id.tv_confirm).performClick();
        next();
        assertTrue(AppHost.idleUntil(PlayManager::isPlaying, 20000));
    }

    @Test
    public void batchListReloadedAfterTheNetworkDropsStartsAgainAtItsFirstPage() throws Exception {
        login();
        ReadDetailActivity detail = openCatalog("星河长歌");
        detail.findViewById(R.id.lin_load).performClick();
        assertTrue(AppHost.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 20000));
        BatchDownloadActivity batch = next();
        assertTrue(AppHost.idleUntil(() -> has(batch, "星河长歌002-"), 20000));
        androidx.recyclerview.widget.RecyclerView list = batch.findViewById(R.id.recyclerView);
        // The first page is 20 chapters plus the header and footer rows.
        assertEquals(20 + 2, list.getAdapter().getItemCount());

        // the network drops as the list pages on
        android.net.NetworkInfo lost = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.DISCONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, false, android.net.NetworkInfo.State.DISCONNECTED);
        // No active network plus a disconnect broadcast, so paging on at the end of the list fails
        // and shows 重新加载.
        shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION).putExtra(android.net.ConnectivityManager.EXTRA_NETWORK_INFO, lost));
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        AppHost.pass(3000);
        assertTrue(AppHost.idleUntil(() -> has(batch, "重新加载"), 10000));

        AppHost.networkConnected(batch);
        tap(batch, "重新加载");
        AppHost.pass(1000);
        assertTrue(AppHost.idleUntil(() -> !has(batch, "重新加载"), 10000));
        // After reconnecting, reloading shows the first page again and only once: 22 items, not a
        // second copy of it.
        assertEquals("the first page again, once", 20 + 2, list.getAdapter().getItemCount());
    }

    @Test
    public void playlistSortedAgainFromALaterChapterPagesOnWithoutGaps() throws Exception {
        ReadDetailActivity detail = openCatalog("星河长歌");
        tap(detail, "星河长歌003-");
        PlayerActivity player = next();
        assertTrue(AppHost.idleUntil(PlayManager::isPlaying, 20000));
        player.findViewById(R.id.lin_lb).performClick();
        assertTrue(AppHost.idleUntil(() -> AppHost.text(sheet(), "播放列表  (32)") != null, 20000));
        // Sorted descending, chapter 032 shows; then the sheet is closed.
        sheet().findViewById(R.id.lin_px).performClick();
        assertTrue(AppHost.idleUntil(() -> AppHost.text(sheet(), "星河长歌032-") != null, 20000));
        sheet().findViewById(R.id.tv_guanbi3).performClick();

        // opened again at 003, then sorted back to 001 first: scrolled to the end, 021-032 follow
        // (plus the pull header and footer rows)
        player.findViewById(R.id.lin_lb).performClick();
        AppHost.settle(1000);
        sheet().findViewById(R.id.lin_px).performClick();
        assertTrue(AppHost.idleUntil(() -> AppHost.text(sheet(), "星河长歌001-") != null, 20000));
        androidx.recyclerview.widget.RecyclerView list = sheet().findViewById(R.id.recyclerView);
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        AppHost.pass(3000);
        // Re-sorted ascending from chapter 003, scrolling to the end must load 021 to 032 so all
        // 32 chapters plus the two extra rows are present.
        assertTrue(AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 32 + 2, 20000));
    }

    @Test
    public void aSecondChapterDownloadLeavesTheFirstItsOwnCompletion() throws Exception {
        // another account than login()'s, whose quota the batch test counts
        login("13900000001", "654321");
        ReadDetailActivity detail = openCatalog("星河长歌");
        tap(detail, "星河长歌001-");
        PlayerActivity player = next();
        assertTrue(AppHost.idleUntil(PlayManager::isPlaying, 20000));
        player.findViewById(R.id.lin_lb).performClick();
        assertTrue(AppHost.idleUntil(() -> AppHost.text(sheet(), "星河长歌003-") != null, 20000));
        DownloadManager downloads = DownloadService.getDownloadManager(app);

        // the first download is paused (in the download manager) while a second one is started
        // and paused there too; then the first goes on and completes
        View row = AppHost.text(sheet(), "星河长歌002-");
        while (row.findViewById(R.id.tv_download) == null) row = (View) row.getParent();
        row.findViewById(R.id.tv_download).performClick();
        // stepUntil lets the test pause the first download right after it is registered, before it
        // can finish.
        assertTrue(stepUntil(() -> downloads.findAllDownloading().size() == 1, 20000));
        DownloadInfo first = downloads.findAllDownloading().get(0);
        downloads.pause(first);
        row = AppHost.text(sheet(), "星河长歌003-");
        while (row.findViewById(R.id.tv_download) == null) row = (View) row.getParent();
        row.findViewById(R.id.tv_download).performClick();
        assertTrue(stepUntil(() -> downloads.findAllDownloading().size() == 2, 20000));
        downloads.pause(downloads.findAllDownloading().get(1));
        downloads.resume(first);
        // Only the resumed first download completes.
        assertTrue(AppHost.idleUntil(() -> downloads.findAllDownloaded().size() == 1, 30000));
        AppHost.settle(1000);

        List<DownloadDetailsBean> books = DownLoadDAO.INSTANCE.queryBookData(app);
        // One book record, 200026, exists after the first download completes while the second
        // stays paused.
        assertEquals(1, books.size());
        assertEquals("200026", books.get(0).getId());
    }

    @Test
    public void chapterTappedAgainAfterItsBookFailedToLoadPlays() throws Exception {
        // no book queued yet, as after a start
        org.robolectric.util.ReflectionHelpers.setStaticField(ChapterQueueManager.class, "mSingleton", null);
        ReadDetailActivity detail = openCatalog("星河长歌");
        // With no active network the tapped chapter's book fails to load, leaving the queue empty.
        shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(detail, "星河长歌002-");
        next();
        AppHost.settle(1000);
        assertEquals(0, ChapterQueueManager.getInstance().getChapterQueueSize());

        // Once reconnected, the same chapter tapped again loads the book and plays at index 1.
        AppHost.networkConnected(detail);
        tap(detail, "星河长歌002-");
        next();
        assertTrue(AppHost.idleUntil(PlayManager::isPlaying, 20000));
        assertEquals(1, position());
    }

    /** Runs the main looper one task at a time until the condition holds, so the test acts right after that task. */
    private static boolean stepUntil(java.util.function.BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        // One task at a time instead of idle, which would run every queued task at once and could
        // let the awaited state pass.
        org.robolectric.shadows.ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            // An idle looper waits briefly for background threads, such as the downloader, to post
            // more work.
            if (main.isIdle()) Thread.sleep(5);
            else main.runOneTask();
        }
        return true;
    }
}
