/*
 * Drives LatelyActivity and FeedbackActivity under Robolectric against one backend server that is
 * started once before the class and stopped after all its tests. The list tests seed rows with
 * AppUtils.addLately under a guest name stored in the Sp_Ls_Name preferences. Each then builds the
 * activity in steps, so the network can be marked connected before start, and waits on the texts
 * of the decor view. The feedback test needs no seeding: it submits once with empty fields, then
 * again with both fields filled.
 */
package com.belvodex.fqtsa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.belvodex.fqtsa.AppHost;
import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.bean.LatelyBean;
import com.belvodex.fqtsa.fragment.LatelyFragment;
import com.belvodex.fqtsa.utils.AppUtils;
import com.google.gson.Gson;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/**
 * Recent listens (a guest's, kept by the replacement backend): the list, play from a row, delete
 * a row; and feedback sent, or refused while empty.
 */
@RunWith(RobolectricTestRunner.class)
public class LatelyActivityTest {
    /**
     * Shared by every test in the class; set in startBackend and handed back to
     * AppHost.stopBackend, so one server serves all the tests.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = AppHost.startBackend();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        AppHost.stopBackend(server);
    }

    @Test
    public void listPlaysAndDeletesRows() throws Exception {
        String guest = "g1234567890";
        // The guest name must be stored before addLately runs and before the activity reads it, or
        // rows would be written for one user and looked up for another; commit writes
        // synchronously, so the value is in place for the next line.
        RuntimeEnvironment.getApplication().getSharedPreferences("Sp_Ls_Name", 0).edit().putString("Ls_Name", guest).commit();
        AppUtils.addLately("200010", guest, "万古天帝001-战神重生", "0");
        // Spacing the two adds keeps their times apart, which the row check below relies on when
        // it expects 200011, added second, at the top.
        AppHost.settle(500);
        AppUtils.addLately("200011", guest, "长街夜话002-夜探古宅", "12000");
        AppHost.settle(500);

        // Only created here, so networkConnected acts on the activity before start and resume run.
        ActivityController<LatelyActivity> controller = Robolectric.buildActivity(LatelyActivity.class).create();
        AppHost.networkConnected(controller.get());
        LatelyActivity activity = controller.start().resume().visible().get();
        View root = activity.getWindow().getDecorView();
        // Both titles must show; idleUntil gives up after 10000 ms and returns false, failing the
        // assertion.
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(root).contains("万古天帝")
                && AppHost.texts(root).contains("长街夜话"), 10000));

        // the newest listen comes first
        View row = root.findViewById(R.id.tv_name);
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        // The climb stops at the RecyclerView's direct child, so the click reaches the row's item
        // view; findViewById returns the first tv_name, which is the top row.
        row.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("200011", play.getStringExtra("bookId"));
        assertEquals("长街夜话002-夜探古宅", play.getStringExtra("playchaptername"));
        // The progress arrives as the same string passed to addLately, 12000.
        assertEquals("12000", play.getStringExtra("progress"));

        // tv_del is again the first match, in the top row, which is why the dialog names 长街夜话.
        root.findViewById(R.id.tv_del).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppHost.texts(dialog).contains("确认删除《长街夜话》吗?"));
        AppHost.tap(dialog, "删除");
        // Deleting goes through the backend, so the test waits; the other row must remain.
        assertTrue(AppHost.idleUntil(() -> !AppHost.texts(root).contains("长街夜话"), 10000));
        assertTrue(AppHost.texts(root).contains("万古天帝"));
    }

    @Test
    public void aReplyWithoutItsDataShowsNoRecentListens() throws Exception {
        String guest = "g1234567891";
        // A different guest name keeps this test's rows apart from the first test's on the shared
        // server.
        RuntimeEnvironment.getApplication().getSharedPreferences("Sp_Ls_Name", 0).edit().putString("Ls_Name", guest).commit();
        AppUtils.addLately("200010", guest, "万古天帝001-战神重生", "0");
        AppHost.settle(500);
        ActivityController<LatelyActivity> controller = Robolectric.buildActivity(LatelyActivity.class).create();
        AppHost.networkConnected(controller.get());
        LatelyActivity activity = controller.start().resume().visible().get();
        View root = activity.getWindow().getDecorView();
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(root).contains("万古天帝"), 10000));

        // the presenter hands on a reply whose data part is null
        LatelyFragment lately = (LatelyFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Calling getDataSuc directly skips the network: the bean parsed from {"data":null} has a
        // null data part, and the fragment must then show the empty text and drop the row it was
        // already showing.
        lately.getDataSuc(new Gson().fromJson("{\"data\":null}", LatelyBean.class));
        AppHost.idle();
        assertTrue(AppHost.texts(root).contains("无最近听书"));
        assertFalse(AppHost.texts(root).contains("万古天帝"));
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // With an empty opinion the submit only toasts, and the activity stays open.
        activity.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        ((EditText) activity.findViewById(R.id.edt_opinion)).setText("希望增加倍速播放");
        ((EditText) activity.findViewById(R.id.edt_tel)).setText("13800000000");
        activity.findViewById(R.id.tv_submit).performClick();
        // With both fields set the submit reaches the backend; success finishes the activity and
        // toasts the thanks.
        assertTrue(AppHost.idleUntil(activity::isFinishing, 10000));
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }
}
