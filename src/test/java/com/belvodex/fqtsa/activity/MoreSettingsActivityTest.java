/*
 * Exercises MoreSettingsActivity, whose click guard drops a tap that comes within 1500 ms of the
 * previous one, so taps go through the tap helper, which waits first. The version test changes the
 * installed versionName through the shadow package manager between taps and reads the answer as a
 * dialog or a toast. The second test puts a 3 MB file in Glide's photo cache, checks the size
 * label, clears it, then flips the two mobile-data toggles against their SharedPreferences. The
 * last test logs in, lists a recent listen, logs out from settings and resumes the list to find it
 * emptied.
 */
package com.belvodex.fqtsa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belvodex.fqtsa.AppHost;
import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.utils.AppUtils;
import com.belvodex.fqtsa.utils.PrefUtilsData;
import com.bumptech.glide.Glide;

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

import java.io.File;
import java.io.RandomAccessFile;

import server.BackendServer;

/**
 * More settings against the replacement backend: the version check (issue 2), cache size and
 * clear, agreement, the two mobile-data toggles, and logout, after which the recent listens no
 * longer show the old user.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreSettingsActivityTest {
    /**
     * Shared by every test in the class, from startBackend to stopBackend.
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

    /** Taps a row after the screen's shared 1500 ms click guard has passed. */
    private static void tap(MoreSettingsActivity activity, int id) throws InterruptedException {
        // 1600 ms is 100 ms past the 1500 ms guard, so the click that follows is accepted even if
        // the previous tap was just made.
        AppHost.settle(1600);
        activity.findViewById(id).performClick();
    }

    private static boolean dialogShows(String text) throws InterruptedException {
        // Holds only while the latest dialog is showing and contains the text, so an earlier
        // dialog that was dismissed cannot satisfy the wait.
        return AppHost.idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && AppHost.texts(d.getWindow().getDecorView()).contains(text);
        }, 10000);
    }

    @Test
    public void versionCheckOffersTheUpdateOrSaysNewest() throws Exception {
        MoreSettingsActivity activity = Robolectric.buildActivity(MoreSettingsActivity.class).setup().get();
        tap(activity, R.id.rl_ver);
        assertTrue("server 1.4.0 is newer than 1.0.0", dialogShows("检测到更新版本"));
        ShadowDialog.getLatestDialog().dismiss();

        Context app = RuntimeEnvironment.getApplication();
        PackageInfo local = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Changing the package info in place changes what the next check reads, without rebuilding
        // the activity; 1.3.10 has a second part of 3, below the 4 of 1.4.0, so an update must
        // still be offered even though the string is longer.
        local.versionName = "1.3.10";
        tap(activity, R.id.rl_ver);
        assertTrue("server 1.4.0 is newer than 1.3.10", dialogShows("检测到更新版本"));
        ShadowDialog.getLatestDialog().dismiss();

        local.versionName = "1.4.0";
        tap(activity, R.id.rl_ver);
        // Equal versions answer with a toast rather than a dialog; the toast comes after the
        // reply, hence the wait.
        assertTrue(AppHost.idleUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 10000));

        // Clearing the earlier toast means the next wait cannot be met by the previous toast with
        // the same text.
        ShadowToast.reset();
        // The two-part 1.4 must compare equal to 1.4.0.
        local.versionName = "1.4";
        tap(activity, R.id.rl_ver);
        assertTrue("1.4 is 1.4.0", AppHost.idleUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void cacheAgreementAndMobileDataToggles() throws Exception {
        // Glide outlives a test's app in this JVM; start it afresh on this app's cache directory
        Glide.tearDown();
        Context app = RuntimeEnvironment.getApplication();
        // The size label measures this directory, so a file written here is counted.
        File cache = Glide.getPhotoCacheDir(app);
        try (RandomAccessFile f = new RandomAccessFile(new File(cache, "cached.0"), "rw")) {
            // setLength gives a file of 3 * 1024 * 1024 = 3145728 bytes, which the label must show
            // as 3.00M, that is, in units of 1024 * 1024 with two decimals.
            f.setLength(3 * 1024 * 1024);
        }
        MoreSettingsActivity activity = Robolectric.buildActivity(MoreSettingsActivity.class).setup().get();
        TextView size = activity.findViewById(R.id.tv_view_clear_cache_size);
        assertEquals("3.00M", size.getText().toString());
        tap(activity, R.id.rl_clear_cache);
        assertTrue(dialogShows("确认清除缓存？"));
        AppHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // Once the cache is cleared the label reads 0M rather than 0.00M.
        assertEquals("0M", size.getText().toString());

        tap(activity, R.id.rl_yhfuxy);
        assertEquals(ServiceAgreementActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ToggleButton toggle = activity.findViewById(R.id.toggleButton);
        ToggleButton toggle2 = activity.findViewById(R.id.toggleButton2);
        // Both toggles start checked while nothing is stored yet.
        assertTrue(toggle.isChecked() && toggle2.isChecked());
        tap(activity, R.id.toggleButton);
        tap(activity, R.id.toggleButton2);
        assertFalse(toggle.isChecked() || toggle2.isChecked());
        // With true as the default, these pass only if false was actually stored.
        assertFalse(app.getSharedPreferences("Sp_Net_Use", 0).getBoolean("Net_Use", true));
        assertFalse(app.getSharedPreferences("Sp_Net_Use2", 0).getBoolean("Net_Use2", true));
        tap(activity, R.id.toggleButton);
        // With false as the default, this passes only if the tap stored true.
        assertTrue(toggle.isChecked() && app.getSharedPreferences("Sp_Net_Use", 0).getBoolean("Net_Use", false));
        // a tap within the screen's click guard is dropped: the switch keeps showing what is stored
        activity.findViewById(R.id.toggleButton2).performClick();
        // The dropped tap leaves toggle2 unchecked and its stored value false.
        assertFalse(toggle2.isChecked());
        assertFalse(app.getSharedPreferences("Sp_Net_Use2", 0).getBoolean("Net_Use2", true));
    }

    @Test
    public void loginThenLogoutLeavesNoOldUserInRecentListens() throws Exception {
        MoreSettingsActivity settings = Robolectric.buildActivity(MoreSettingsActivity.class).setup().get();
        TextView account = settings.findViewById(R.id.tv_srue);
        // Before any login the account row offers to log in.
        assertEquals("登录", account.getText().toString());
        tap(settings, R.id.tv_srue);
        // The login screen is built from the intent that the settings tap started.
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.edt_account)).setText("13800000000");
        ((EditText) login.findViewById(R.id.edt_password)).setText("123456");
        login.findViewById(R.id.tv_login).performClick();
        assertTrue(AppHost.idleUntil(login::isFinishing, 10000));
        // The row is added under the logged-in account name, not under a guest name.
        AppUtils.addLately("200010", "13800000000", "万古天帝001-战神重生", "0");

        ActivityController<LatelyActivity> lately = Robolectric.buildActivity(LatelyActivity.class).create();
        AppHost.networkConnected(lately.get());
        lately.start().resume().visible();
        View root = lately.get().getWindow().getDecorView();
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(root).contains("万古天帝"), 10000));

        // Pausing the list and calling onResume on settings stands for returning to settings;
        // onResume reads the login state again, so the label turns to logout.
        lately.pause();
        settings.onResume();
        assertEquals("退出登录", account.getText().toString());
        tap(settings, R.id.tv_srue);
        // Logging out finishes settings at once and clears the login flag.
        assertTrue(settings.isFinishing());
        assertFalse(PrefUtilsData.getIsLogin());
        lately.resume();
        // Resuming the list reloads it for the logged-out state, and the old account's row must be
        // gone.
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(root).contains("无最近听书"), 10000));
        assertFalse(AppHost.texts(root).contains("万古天帝"));
    }
}
