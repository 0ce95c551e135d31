package com.belvodex.fqtsa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.belvodex.fqtsa.AppHost;
import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.utils.PrefUtilsData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

/**
 * The password login against the replacement backend: a right password logs in, posts "logsuc"
 * for the screens that wait for it and closes; a wrong one leaves the user logged out.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginActivityTest {
    private static BackendServer server;
    private final List<String> events = new ArrayList<>();

    @BeforeClass
    public static void startBackend() throws Exception {
        server = AppHost.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        AppHost.stopBackend(server);
    }

    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unlisten() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(String event) {
        events.add(event);
    }

    private AccountLoginActivity login(String account, String password) throws InterruptedException {
        AccountLoginActivity activity = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_account)).setText(account);
        ((EditText) activity.findViewById(R.id.edt_password)).setText(password);
        activity.findViewById(R.id.tv_login).performClick();
        return activity;
    }

    @Test
    public void rightPasswordLogsInAndPostsLogsuc() throws Exception {
        AccountLoginActivity activity = login("138 0000 0000", "123456");
        assertTrue(AppHost.idleUntil(activity::isFinishing, 30000));
        assertTrue(events.contains("logsuc"));
        assertTrue(PrefUtilsData.getIsLogin());
        assertEquals("13800000000", PrefUtilsData.getUser());
    }

    @Test
    public void wrongPasswordStaysLoggedOut() throws Exception {
        AccountLoginActivity activity = login("13800000000", "000000");
        AppHost.settle(2000);
        assertFalse(activity.isFinishing());
        assertFalse(events.contains("logsuc"));
        assertFalse(PrefUtilsData.getIsLogin());
    }
}
