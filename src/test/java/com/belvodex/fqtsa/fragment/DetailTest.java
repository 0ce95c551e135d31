/*
 * Drives one book's detail screen, opened from the home tab, against a local backend. Each test
 * launches MainActivity fresh and waits until the book BOOK shows. open() taps the book and waits
 * for its description, and logIn() completes the login screen that a guest action leads to. The
 * tests cover subscribing, the share link, recommended books, comments with writing and liking,
 * guest play resuming a saved chapter, and the catalog tab's paging, order toggle, chapter groups
 * and playing mark. The row helpers scroll each list to an adapter position shifted past its
 * header rows before reading it, since a row that is not laid out has no holder.
 */
package com.belvodex.fqtsa.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvodex.fqtsa.AppHost;
import com.belvodex.fqtsa.MainActivity;
import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.activity.AccountLoginActivity;
import com.belvodex.fqtsa.activity.PlayerActivity;
import com.belvodex.fqtsa.activity.ReadDetailActivity;
import com.belvodex.fqtsa.bean.playStateBean;
import com.belvodex.fqtsa.db.PlayStateDAO;
import com.belvodex.fqtsa.player.playqueue.ChapterQueueManager;
import com.belvodex.fqtsa.utils.share.ShareDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.List;

import server.BackendServer;

/** A book's detail page, opened from the home tab: details, recommendations, subscribing, sharing, comments, catalog. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    /**
     * The title on home of the book that the backend serves under id 200026, the id that the share
     * link and play state checks use.
     */
    private static final String BOOK = "星河长歌";
    private static BackendServer server;
    private MainActivity main;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = AppHost.startBackend();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        AppHost.stopBackend(server);
    }

    @Before
    public void launch() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        AppHost.networkConnected(controller.get());
        main = controller.start().resume().visible().get();
        assertTrue(AppHost.idleUntil(() -> AppHost.text(main.getWindow().getDecorView(), BOOK) != null, 20000));
    }

    /**
     * Waits until the description text has loaded, not just until its view exists, so callers act
     * on a fully loaded page.
     */
    private ReadDetailActivity open() throws Exception {
        AppHost.tap(main.getWindow().getDecorView(), BOOK);
        ReadDetailActivity detail = AppHost.follow(main, ReadDetailActivity.class);
        assertTrue("details show", AppHost.idleUntil(() -> detail.findViewById(R.id.tv_context) != null
                && ((TextView) detail.findViewById(R.id.tv_context)).getText().toString().startsWith("少年自边陲小镇"), 10000));
        return detail;
    }

    /**
     * Takes the login screen that from opened, submits the account and password, and waits until
     * login finishes the screen.
     */
    private static void logIn(Activity from) throws Exception {
        AccountLoginActivity login = AppHost.follow(from, AccountLoginActivity.class);
        ((EditText) login.findViewById(R.id.edt_account)).setText("13800000000");
        ((EditText) login.findViewById(R.id.edt_password)).setText("123456");
        login.findViewById(R.id.tv_login).performClick();
        assertTrue(AppHost.idleUntil(login::isFinishing, 10000));
    }

    /**
     * The text of the subscribe button, which reads either 订阅 or 已订阅.
     */
    private static String subscribed(Activity detail) {
        return ((TextView) detail.findViewById(R.id.tv_sc)).getText().toString();
    }

    /** The first comment's row (after the pull header and the book's header), scrolled into view. */
    private static View top(RecyclerView comments) {
        return row(comments, 0);
    }

    /**
     * Adapter position i + 2 skips the pull header and the book header; the method returns null
     * while that row has no holder.
     */
    private static View row(RecyclerView comments, int i) {
        comments.scrollToPosition(i + 2);
        AppHost.idle();
        RecyclerView.ViewHolder row = comments.findViewHolderForAdapterPosition(i + 2);
        return row == null ? null : row.itemView;
    }

    /**
     * Returns null rather than throwing while the first comment row or its text view is missing,
     * so it can be polled.
     */
    private static String topComment(RecyclerView comments) {
        View row = top(comments);
        TextView text = row == null ? null : row.findViewById(R.id.tv_context);
        return text == null ? null : text.getText().toString();
    }

    /**
     * Taps the view carrying label inside the first comment's row.
     */
    private static void like(RecyclerView comments, String label) {
        AppHost.tap(top(comments), label);
    }

    @Test
    public void detailRecommendsSubscribesAndShares() throws Exception {
        ReadDetailActivity detail = open();
        // a guest who subscribes is sent to login, and subscribed once logged in
        detail.findViewById(R.id.lin_sc).performClick();
        logIn(detail);
        // After login the same screen switches to subscribed without another tap.
        assertTrue(AppHost.idleUntil(() -> "已订阅".equals(subscribed(detail)), 10000));
        // A newly opened detail page also shows the book as subscribed, so the state comes from
        // the backend and is not only on screen.
        assertEquals("已订阅", subscribed(open()));
        AppHost.settle(1600);
        detail.findViewById(R.id.lin_sc).performClick();
        assertTrue(AppHost.idleUntil(() -> "订阅".equals(subscribed(detail)), 10000));
        // Unsubscribing shows up the same way on a newly opened page.
        assertEquals("订阅", subscribed(open()));

        // the share link is the backend's prefix with the book id
        AppHost.settle(1600);
        detail.findViewById(R.id.lin_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog && share.isShowing());
        // mUrl is a private field of ShareDialog, so it is read through reflection.
        Field url = ShareDialog.class.getDeclaredField("mUrl");
        url.setAccessible(true);
        // The backend's own base URL is used, so the link points at whichever port the test server
        // took.
        assertEquals(server.baseUrl() + "/share.php?bookid=200026", url.get(share));

        // a recommended book opens its own page
        GridView grid = detail.findViewById(R.id.gridView);
        // All 6 recommended books must be laid out as children of the grid.
        assertEquals("every recommended book is laid out", 6, grid.getChildCount());
        View first = grid.getChildAt(0);
        String name = ((TextView) first.findViewById(R.id.tv_name)).getText().toString();
        // Clicks the first cell with position 0 and id 0, just as the grid's own touch handling
        // would.
        grid.performItemClick(first, 0, 0);
        ReadDetailActivity other = AppHost.follow(detail, ReadDetailActivity.class);
        // The new detail page must show the name that was read from the tapped cell.
        assertTrue(AppHost.idleUntil(() -> AppHost.text(other.getWindow().getDecorView(), name) != null, 10000));
    }

    @Test
    public void shareBeforeTheDetailsHaveLoadedWaitsForThem() throws Exception {
        ReadDetailActivity detail = open();
        // A guest's share tap leads to login, which logIn completes.
        detail.findViewById(R.id.lin_share).performClick();
        logIn(detail);
        // a page whose details do not come (the backend has no such book), in a process that has
        // shown no book's details yet
        ReadDetailFragment.bookdetails = null;
        // Id 299999 does not exist on the backend, so this page's details never arrive.
        ReadDetailActivity.jumpTo(main, "299999", "0");
        ReadDetailActivity missing = AppHost.follow(main, ReadDetailActivity.class);
        AppHost.settle(1000);
        missing.findViewById(R.id.lin_share).performClick();
        AppHost.idle();
        // The share tap must neither close the screen nor open a share dialog while the details
        // are missing.
        assertFalse(missing.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ShareDialog);
    }

    @Test
    public void commentsListWriteAndLike() throws Exception {
        ReadDetailActivity detail = open();
        RecyclerView comments = detail.findViewById(R.id.recyclerView_pl);
        // The seeded top comment marks the first page of comments as loaded.
        assertTrue("the first page of comments", AppHost.idleUntil(() -> "每天睡前听两集，期待更新。".equals(topComment(comments)), 10000));
        // a guest is asked to log in
        detail.findViewById(R.id.rel_pl).performClick();
        // The guest's prompt dialog is read through its window's decor view; its 去登录 button opens
        // login.
        View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(AppHost.text(ask, "请登录后评论"));
        AppHost.tap(ask, "去登录");
        logIn(detail);

        detail.findViewById(R.id.rel_pl).performClick();
        // Once logged in, the same tap opens the text input dialog.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.input_text_edit)).setText("新写的一条评论");
        input.findViewById(R.id.input_text_send).performClick();
        // The comment that was just sent has to become the first row.
        assertTrue("the new comment is at the top", AppHost.idleUntil(() -> "新写的一条评论".equals(topComment(comments)), 10000));
        like(comments, "赞 0");
        // The like label counts up from 赞 0 to 已赞 1; top() is checked for null because the row can
        // be rebuilt while the list refreshes.
        assertTrue(AppHost.idleUntil(() -> top(comments) != null && AppHost.text(top(comments), "已赞 1") != null, 10000));
        AppHost.settle(800); // the like debounce counts wall-clock time
        // A second tap on the liked comment returns it to 赞 0.
        like(comments, "已赞 1");
        assertTrue(AppHost.idleUntil(() -> top(comments) != null && AppHost.text(top(comments), "赞 0") != null, 10000));
    }

    @Test
    public void guestPlayChecksTheLockOfTheChapterItResumes() throws Exception {
        // a guest last played chapter 24 (free; 26 on are locked) and tapped 赞 on the third comment
        PlayStateDAO.INSTANCE.insertPlayState(main, "200026", BOOK, "", "23", BOOK + "024");
        ReadDetailActivity detail = open();
        RecyclerView comments = detail.findViewById(R.id.recyclerView_pl);
        // Comment index 2 is adapter position 4, after the two header rows.
        assertTrue(AppHost.idleUntil(() -> row(comments, 2) != null, 10000));
        AppHost.tap(row(comments, 2), "赞 1");
        // The dialog that the guest's like raises is dismissed, so it does not block the play
        // button.
        ShadowDialog.getLatestDialog().dismiss();
        // another book is the one loaded in the play queue
        ChapterQueueManager.getInstance().setBookId("200010");
        detail.findViewById(R.id.re_paly).performClick();
        AppHost.idle();
        // Play opens the player and is not stopped by a lock check, because the resumed chapter,
        // 24, is one of the free ones.
        assertEquals(PlayerActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // the book and chapter to resume are kept for the player
        assertEquals("200026", main.getSharedPreferences("sp_name", 0).getString("mBookId", ""));
        assertEquals("23", main.getSharedPreferences("sp_name", 0).getString("mChapterPos", ""));
        // and the queue takes this book's chapters
        assertTrue(AppHost.idleUntil(() -> ChapterQueueManager.getInstance().getChapterQueueSize() == 32, 10000));
    }

    @Test
    public void catalogPagesSortsGroupsAndMarksThePlayingChapter() throws Exception {
        ReadDetailActivity detail = open();
        // Tapping the 目录 tab creates the CatalogFragment, whose view is then found among the
        // activity's fragments.
        AppHost.tap(detail.getWindow().getDecorView(), "目录");
        View catalog = null;
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof CatalogFragment) catalog = f.getView();
        }
        TextView count = catalog.findViewById(R.id.tv_num);
        RecyclerView chapters = catalog.findViewById(R.id.recyclerView);
        // The count reads 共32集 and the first row is chapter 001 once the first page has loaded.
        assertTrue(AppHost.idleUntil(() -> "共32集".equals(count.getText().toString())
                && chapter(chapters, 0).startsWith(BOOK + "001"), 10000));
        // 20 a page; scrolled to the end, the other 12 load (plus the pull header and footer rows)
        chapters.smoothScrollToPosition(chapters.getAdapter().getItemCount() - 1);
        AppHost.pass(3000);
        // 32 chapter rows plus the pull header and footer make 34 adapter items.
        assertTrue(AppHost.idleUntil(() -> chapters.getAdapter().getItemCount() == 32 + 2, 10000));

        // the label names the order a tap gives
        TextView order = catalog.findViewById(R.id.tv_load);
        assertEquals("倒序", order.getText().toString());
        // The first tap reverses the order, so chapter 032 comes first and the label switches to
        // 正序.
        catalog.findViewById(R.id.lin_px).performClick();
        assertTrue("the other order", AppHost.idleUntil(() -> chapter(chapters, 0).startsWith(BOOK + "032"), 10000));
        assertEquals("正序", order.getText().toString());
        // A second tap restores the ascending order and the 倒序 label.
        catalog.findViewById(R.id.lin_px).performClick();
        assertTrue(AppHost.idleUntil(() -> chapter(chapters, 0).startsWith(BOOK + "001"), 10000));
        assertEquals("倒序", order.getText().toString());

        catalog.findViewById(R.id.tv_xj).performClick();
        View groups = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The group dialog has to list the range 21-32 before it is tapped.
        assertTrue(AppHost.idleUntil(() -> AppHost.text(groups, "21-32") != null, 5000));
        AppHost.tap(groups, "21-32");
        assertTrue("that group's chapters", AppHost.idleUntil(() -> chapter(chapters, 0).startsWith(BOOK + "021"), 10000));

        // the tapped chapter plays and is marked
        View row = chapters.findViewHolderForAdapterPosition(2).itemView;
        // Adapter position 2 is the group's second chapter, after the header at 0 and chapter 021
        // at 1, so it is chapter 022.
        row.performClick();
        AppHost.idle();
        assertEquals(PlayerActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        TextView name = chapters.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_name);
        assertTrue(name.getText().toString().startsWith(BOOK + "022"));
        // The chapter that is playing is drawn in color_FF663C.
        assertEquals(detail.getResources().getColor(R.color.color_FF663C), name.getCurrentTextColor());
    }

    /** The catalog tab of an opened detail screen. */
    private static CatalogFragment catalogOf(ReadDetailActivity detail) {
        // The tab is tapped first so the catalog fragment exists before it is looked up.
        AppHost.tap(detail.getWindow().getDecorView(), "目录");
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof CatalogFragment) return (CatalogFragment) f;
        }
        // Fails the test if tapping the tab created no catalog fragment.
        throw new AssertionError("no catalog");
    }

    @Test
    public void catalogSortedBackAfterAGroupPagesOnFromItsFirstChapter() throws Exception {
        View catalog = catalogOf(open()).getView();
        RecyclerView chapters = catalog.findViewById(R.id.recyclerView);
        assertTrue(AppHost.idleUntil(() -> chapter(chapters, 0).startsWith(BOOK + "001"), 10000));
        catalog.findViewById(R.id.lin_px).performClick();
        assertTrue(AppHost.idleUntil(() -> chapter(chapters, 0).startsWith(BOOK + "032"), 10000));
        catalog.findViewById(R.id.tv_xj).performClick();
        View groups = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppHost.idleUntil(() -> AppHost.text(groups, "21-32") != null, 5000));
        AppHost.tap(groups, "21-32");
        // In descending order the group covers entries 21 to 32 of the reversed list, so the first
        // row is chapter 32 - 21 + 1 = 012.
        assertTrue(AppHost.idleUntil(() -> chapter(chapters, 0).startsWith(BOOK + "012"), 10000));

        // sorted back, the list starts again at 001 and pages on to the book's end
        catalog.findViewById(R.id.lin_px).performClick();
        assertTrue(AppHost.idleUntil(() -> chapter(chapters, 0).startsWith(BOOK + "001"), 10000));
        chapters.smoothScrollToPosition(chapters.getAdapter().getItemCount() - 1);
        AppHost.pass(3000);
        // Paging from 001 reaches all 32 chapters again, giving 34 adapter items with header and
        // footer.
        assertTrue(AppHost.idleUntil(() -> chapters.getAdapter().getItemCount() == 32 + 2, 10000));
        // Zero-based row 20 is the 21st chapter, 021, which shows the pages continue in order.
        assertTrue(chapter(chapters, 20).startsWith(BOOK + "021"));
    }

    @Test
    public void catalogStartedAtTheLastChapterRecordsTheChapterTheQueuePlays() throws Exception {
        // a new bus, as a new process has: the earlier tests' screens stay registered on the old
        // one, and its main-thread poster may still wait for an event the looper dropped
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // chapter 6 was played last, and another book is in the play queue
        PlayStateDAO.INSTANCE.insertPlayState(main, "200026", BOOK, "", "5", BOOK + "006");
        ChapterQueueManager.getInstance().setBookId("200010");
        View catalog = catalogOf(open()).getView();
        RecyclerView chapters = catalog.findViewById(R.id.recyclerView);
        assertTrue("the page starts at chapter 6", AppHost.idleUntil(() -> chapter(chapters, 0).startsWith(BOOK + "006"), 10000));

        // the play event: the queue loads the book and plays the last chapter, its position 5,
        // which is recorded under its full name
        EventBus.getDefault().post("play_one");
        assertTrue(AppHost.idleUntil(() -> "200026".equals(ChapterQueueManager.getInstance().getBookId())
                && ChapterQueueManager.getInstance().getChapterQueueSize() == 32, 10000));
        // Lets the play start and its record be written before they are read.
        AppHost.settle(500);
        assertEquals(5, ChapterQueueManager.getInstance().getCurrentPosition());
        List<playStateBean> state = PlayStateDAO.INSTANCE.queryPlayState(main, "200026");
        assertEquals("5", state.get(0).getChapterPos());
        // The stored name must begin with BOOK + "006-", the chapter's full name and not just its
        // short label; the assertion message shows the actual value.
        assertTrue(state.get(0).getSelectcharname(), state.get(0).getSelectcharname().startsWith(BOOK + "006-"));
    }

    /** The chapter name in row i of the list (row 0 of the view is the pull header). */
    private static String chapter(RecyclerView chapters, int i) {
        // Adapter position i + 1 skips the pull header; returning "" when the row is missing makes
        // startsWith checks fail quietly during polling.
        chapters.scrollToPosition(i + 1);
        AppHost.idle();
        RecyclerView.ViewHolder row = chapters.findViewHolderForAdapterPosition(i + 1);
        TextView name = row == null ? null : row.itemView.findViewById(R.id.tv_name);
        return name == null ? "" : name.getText().toString();
    }
}
