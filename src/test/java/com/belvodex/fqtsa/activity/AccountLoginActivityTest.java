/*
 * Drives the login screens against a backend started once for the class. Each test builds the
 * activities under Robolectric, types into their fields and clicks, then polls the main looper
 * until a finish, a toast or a backend record appears. Every test registers itself on the default
 * EventBus before it runs and unregisters after, so String events posted by the app are collected
 * into the events list, which JUnit creates afresh for each test instance. The server handle also
 * reads back the SMS codes the backend issued, so a test can type the right one.
 */
package com.belvodex.fqtsa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

/**
 * Logging in against the replacement backend: by password (right, wrong, empty), by SMS code
 * (issued and counted down, wrong refused, right logs in and offers to set a password), and a
 * password retrieved by SMS that then logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginActivityTest {
    /**
     * Shared by all tests of the class: set once in startBackend and passed back to
     * AppHost.stopBackend when the class ends.
     */
    private static BackendServer server;
    private final List<String> events = new ArrayList<>();

    @BeforeClass
    public static void startBackend() throws Exception {
        server = AppHost.startBackend();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        AppHost.stopBackend(server);
    }

    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives every String event posted on the default bus while this test is registered; the
     * tests look in it for markers such as logsuc and login_state.
     */
    @Subscribe
    public void onEvent(String event) {
        events.add(event);
    }

    /**
     * Builds a fresh AccountLoginActivity through its whole setup, fills both fields and clicks
     * login. It returns at once, so callers must poll for the outcome.
     */
    private AccountLoginActivity login(String account, String password) {
        AccountLoginActivity activity = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        type(activity, R.id.edt_account, account);
        type(activity, R.id.edt_password, password);
        activity.findViewById(R.id.tv_login).performClick();
        return activity;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * True once the latest toast equals text, polling through AppHost.idleUntil with a limit of
     * 10000. A toast with the same text that is already the latest matches at once.
     */
    private static boolean toast(String text) throws InterruptedException {
        return AppHost.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void rightPasswordLogsInAndPostsLogsuc() throws Exception {
        // The account is typed with spaces, yet the stored user is expected as 13800000000, so the
        // login path drops the spaces before storing it.
        AccountLoginActivity activity = login("138 0000 0000", "123456");
        assertTrue(AppHost.idleUntil(activity::isFinishing, 10000));
        assertTrue(events.contains("logsuc"));
        assertTrue(events.contains("login_state"));
        assertTrue(PrefUtilsData.getIsLogin());
        assertEquals("13800000000", PrefUtilsData.getUser());
    }

    @Test
    public void wrongPasswordOrEmptyFieldsStayLoggedOut() throws Exception {
        // Only this first activity is checked below for staying open; the two empty-field logins
        // each build their own activity.
        AccountLoginActivity activity = login("13800000000", "000000");
        assertTrue(toast("账号或密码错误"));
        login("", "123456");
        assertTrue(toast("请输入账号"));
        login("13800000000", "");
        assertTrue(toast("请输入密码"));
        assertFalse(activity.isFinishing());
        assertFalse(events.contains("logsuc"));
        assertFalse(PrefUtilsData.getIsLogin());
    }

    @Test
    public void smsCodeLogsInAndThenSetsAPassword() throws Exception {
        String phone = "13700000002";
        QuickLoginActivity quick = Robolectric.buildActivity(QuickLoginActivity.class).setup().get();
        TextView getCode = quick.findViewById(R.id.tv_hqyzm);
        type(quick, R.id.edt_phone, phone);
        getCode.performClick();
        // The countdown starts at 59s once the code is issued. Two more seconds of main-looper
        // time bring it to 57s, one step per second, and the button stays unclickable meanwhile.
        assertTrue(AppHost.idleUntil(() -> getCode.getText().toString().equals("59s重新发送"), 10000));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals("57s重新发送", getCode.getText().toString());
        assertFalse(getCode.isClickable());

        type(quick, R.id.edt_code, "000000");
        quick.findViewById(R.id.tv_login).performClick();
        assertTrue(toast("验证码超时，请重新获取后再试"));
        assertFalse(PrefUtilsData.getIsLogin());

        // Types the code the backend recorded for this phone.
        type(quick, R.id.edt_code, server.smsCode(phone));
        quick.findViewById(R.id.tv_login).performClick();
        assertTrue(AppHost.idleUntil(quick::isFinishing, 10000));
        assertTrue(PrefUtilsData.getIsLogin());
        assertTrue(events.contains("logsuc"));
        // A successful SMS login starts SettingPasswordActivity; building the next activity from
        // that intent hands it the same extras.
        Intent next = shadowOf(quick).getNextStartedActivity();
        assertEquals(SettingPasswordActivity.class.getName(), next.getComponent().getClassName());

        SettingPasswordActivity set = Robolectric.buildActivity(SettingPasswordActivity.class, next).setup().get();
        type(set, R.id.edt_password, "778899");
        type(set, R.id.edt_password2, "778899");
        set.findViewById(R.id.tv_srue).performClick();
        assertTrue(toast("设置成功"));
        // Clears the login flag left by the SMS login before logging in again with the password
        // just set.
        PrefUtilsData.setIsLogin(false);
        // The method reference evaluates login(...) once, right here, so the login runs before
        // polling starts and the poll watches that one activity.
        assertTrue(AppHost.idleUntil(login(phone, "778899")::isFinishing, 10000));
    }

    @Test
    public void retrievedPasswordThenLogsIn() throws Exception {
        String phone = "13900000001";
        RetrievePasswordActivity retrieve = Robolectric.buildActivity(RetrievePasswordActivity.class).setup().get();
        type(retrieve, R.id.edt_phone, phone);
        retrieve.findViewById(R.id.tv_hqyzm).performClick();
        // The code request is asynchronous, so smsCode stays null until the backend has recorded a
        // code for this phone.
        assertTrue(AppHost.idleUntil(() -> server.smsCode(phone) != null, 10000));
        type(retrieve, R.id.edt_code, server.smsCode(phone));
        type(retrieve, R.id.edt_new_password, "246810");
        retrieve.findViewById(R.id.tv_srue).performClick();
        assertTrue(AppHost.idleUntil(retrieve::isFinishing, 10000));

        assertTrue(AppHost.idleUntil(login(phone, "246810")::isFinishing, 10000));
        assertEquals(phone, PrefUtilsData.getUser());
    }
}
