package com.belvodex.fqtsa.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvodex.fqtsa.AppHost;
import com.belvodex.fqtsa.MainActivity;
import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.activity.AccountLoginActivity;
import com.belvodex.fqtsa.activity.ReadDetailActivity;
import com.belvodex.fqtsa.utils.share.ShareDialog;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import server.BackendServer;

/** A book's detail page, opened from the home tab: details, recommendations, subscribing, sharing, comments, catalog. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    private static final String BOOK = "星河长歌";
    private static BackendServer server;
    private MainActivity main;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = AppHost.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Before
    public void launch() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        AppHost.networkConnected(controller.get());
        main = controller.start().resume().visible().get();
        assertTrue(AppHost.idleUntil(() -> AppHost.text(main.getWindow().getDecorView(), BOOK) != null, 20000));
    }

    private ReadDetailActivity open() throws Exception {
        AppHost.tap(main.getWindow().getDecorView(), BOOK);
        ReadDetailActivity detail = AppHost.follow(main, ReadDetailActivity.class);
        assertTrue("details show", AppHost.idleUntil(() -> detail.findViewById(R.id.tv_context) != null
                && ((TextView) detail.findViewById(R.id.tv_context)).getText().toString().startsWith("少年自边陲小镇"), 10000));
        return detail;
    }

    private static void logIn(Activity from) throws Exception {
        AccountLoginActivity login = AppHost.follow(from, AccountLoginActivity.class);
        ((EditText) login.findViewById(R.id.edt_account)).setText("13800000000");
        ((EditText) login.findViewById(R.id.edt_password)).setText("123456");
        login.findViewById(R.id.tv_login).performClick();
        assertTrue(AppHost.idleUntil(login::isFinishing, 10000));
    }

    private static String subscribed(Activity detail) {
        return ((TextView) detail.findViewById(R.id.tv_sc)).getText().toString();
    }

    /** The first comment's row (after the pull header and the book's header), scrolled into view. */
    private static View top(RecyclerView comments) {
        comments.scrollToPosition(2);
        AppHost.idle();
        RecyclerView.ViewHolder row = comments.findViewHolderForAdapterPosition(2);
        return row == null ? null : row.itemView;
    }

    private static String topComment(RecyclerView comments) {
        View row = top(comments);
        return row == null ? null : ((TextView) row.findViewById(R.id.tv_context)).getText().toString();
    }

    private static void like(RecyclerView comments, String label) {
        AppHost.tap(top(comments), label);
    }

    @Test
    public void detailRecommendsSubscribesAndShares() throws Exception {
        ReadDetailActivity detail = open();
        // a guest who subscribes is sent to login, and subscribed once logged in
        detail.findViewById(R.id.lin_sc).performClick();
        logIn(detail);
        assertTrue(AppHost.idleUntil(() -> "已订阅".equals(subscribed(detail)), 10000));
        assertEquals("已订阅", subscribed(open()));
        AppHost.settle(1600);
        detail.findViewById(R.id.lin_sc).performClick();
        assertTrue(AppHost.idleUntil(() -> "订阅".equals(subscribed(detail)), 10000));
        assertEquals("订阅", subscribed(open()));

        // the share link is the backend's prefix with the book id
        AppHost.settle(1600);
        detail.findViewById(R.id.lin_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog && share.isShowing());
        Field url = ShareDialog.class.getDeclaredField("mUrl");
        url.setAccessible(true);
        assertEquals(server.baseUrl() + "/share.php?bookid=200026", url.get(share));

        // a recommended book opens its own page
        GridView grid = detail.findViewById(R.id.gridView);
        View first = grid.getChildAt(0);
        String name = ((TextView) first.findViewById(R.id.tv_name)).getText().toString();
        grid.performItemClick(first, 0, 0);
        ReadDetailActivity other = AppHost.follow(detail, ReadDetailActivity.class);
        assertTrue(AppHost.idleUntil(() -> AppHost.text(other.getWindow().getDecorView(), name) != null, 10000));
    }

    @Test
    public void commentsListWriteAndLike() throws Exception {
        ReadDetailActivity detail = open();
        RecyclerView comments = detail.findViewById(R.id.recyclerView_pl);
        assertTrue("the first page of comments", AppHost.idleUntil(() -> "每天睡前听两集，期待更新。".equals(topComment(comments)), 10000));
        // a guest is asked to log in
        detail.findViewById(R.id.rel_pl).performClick();
        View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(AppHost.text(ask, "请登录后评论"));
        AppHost.tap(ask, "去登录");
        logIn(detail);

        detail.findViewById(R.id.rel_pl).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.input_text_edit)).setText("新写的一条评论");
        input.findViewById(R.id.input_text_send).performClick();
        assertTrue("the new comment is at the top", AppHost.idleUntil(() -> "新写的一条评论".equals(topComment(comments)), 10000));
        like(comments, "赞 0");
        assertTrue(AppHost.idleUntil(() -> top(comments) != null && AppHost.text(top(comments), "已赞 1") != null, 10000));
        AppHost.settle(800); // the like debounce counts wall-clock time
        like(comments, "已赞 1");
        assertTrue(AppHost.idleUntil(() -> top(comments) != null && AppHost.text(top(comments), "赞 0") != null, 10000));
    }
}
