/*
 * Walks one account through the whole mobile change. It logs in by password, opens the bound page,
 * passes the image captcha and an old-number SMS code on the replacement page, then binds a new
 * number with its code. Each page is built from the intent the previous page started. At each step
 * a wrong captcha or code is tried first, to show the page stays open and nothing is issued or
 * changed. The server handle reads back the issued captcha and codes so the test can type them,
 * and reply posts straight through the app's RestApi to inspect raw responses.
 */
package com.belvodex.fqtsa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvodex.fqtsa.AppHost;
import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.utils.PrefUtilsData;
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
 * The bound-mobile page, replacing the mobile (image captcha, then an SMS code to the old number)
 * and binding the new one with its SMS code, against the replacement backend. The backend checks
 * the captcha and the codes the user types; its replies carry neither.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingMobileActivityTest {
    /**
     * One backend for every test in the class. AppHost.startBackend can return null when a backend
     * already listens, as StartApp shows, and stopBackend receives whatever it returned.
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

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static boolean toast(String text) throws InterruptedException {
        return AppHost.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /** The raw reply the app's RestApi gets for this call */
    private static String reply(String path, String body) throws InterruptedException {
        // A one-element array lets the callback, which may only capture effectively final locals,
        // hand back the data. Only onSuccess is overridden, so a failed call leaves it null and
        // the assertion fails after the poll limit.
        String[] reply = new String[1];
        RestApi.getInstance().post(path, body, new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String data) {
                reply[0] = data;
            }
        });
        assertTrue(AppHost.idleUntil(() -> reply[0] != null, 10000));
        return reply[0];
    }

    @Test
    public void boundPageThenReplaceWithCaptchaThenBindNewMobile() throws Exception {
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        type(login, R.id.edt_account, "13800000000");
        type(login, R.id.edt_password, "123456");
        login.findViewById(R.id.tv_login).performClick();
        assertTrue(AppHost.idleUntil(login::isFinishing, 10000));

        // Extras for the already-bound case: type "0" with the current number, which the page
        // shows masked as 138****0000 next to the bound label.
        Intent bound = new Intent().putExtra("newPhone", "13800000000").putExtra("type", "0");
        BindingMobileSucActivity suc = Robolectric.buildActivity(BindingMobileSucActivity.class, bound).setup().get();
        assertEquals("您已绑定手机号：138****0000", ((TextView) suc.findViewById(R.id.bd_phone)).getText().toString());
        assertEquals("已绑定", ((TextView) suc.findViewById(R.id.tv_bd)).getText().toString());
        suc.findViewById(R.id.tv_srue).performClick();

        // Only created at first, so AppHost.networkConnected acts on the activity before start and
        // resume, the same order StartApp uses.
        ActivityController<ReplacementMobileActivity> controller = Robolectric.buildActivity(
                ReplacementMobileActivity.class, shadowOf(suc).getNextStartedActivity()).create();
        AppHost.networkConnected(controller.get());
        ReplacementMobileActivity replace = controller.start().resume().visible().get();
        // The page requests an image captcha when it comes up; latestCaptcha stays null until the
        // backend has issued one.
        assertTrue(AppHost.idleUntil(() -> server.latestCaptcha() != null, 10000));
        AppHost.settle(500);
        String captcha = server.latestCaptcha();
        // Picks a value that cannot equal the captcha. If the captcha is AAAA it types BBBB; for
        // any other captcha it types AAAA.
        type(replace, R.id.edtTxt_yzm_img, captcha.equals("AAAA") ? "BBBB" : "AAAA");
        replace.findViewById(R.id.tv_hqyzm).performClick();
        assertTrue(toast("图形验证码超时,请重新获取后再试"));
        // A refused captcha must leave no SMS code recorded for the old number.
        assertNull(server.smsCode("13800000000"));
        AppHost.settle(1600);
        // The captcha is accepted in lower case, so the check ignores letter case.
        type(replace, R.id.edtTxt_yzm_img, captcha.toLowerCase());
        replace.findViewById(R.id.tv_hqyzm).performClick();
        assertTrue(AppHost.idleUntil(() -> server.smsCode("13800000000") != null, 10000));
        AppHost.settle(1600);
        type(replace, R.id.edtTxt_yzm_phone, "000000");
        replace.findViewById(R.id.tv_srue).performClick();
        assertTrue(toast("验证码超时，请重新获取后再试"));
        // A wrong code keeps the replacement page open, so it starts no next page.
        assertFalse(replace.isFinishing());
        AppHost.settle(1600);
        type(replace, R.id.edtTxt_yzm_phone, server.smsCode("13800000000"));
        replace.findViewById(R.id.tv_srue).performClick();
        assertTrue(AppHost.idleUntil(replace::isFinishing, 10000));

        // Built from the intent the replacement page started, so the extras arrive just as the app
        // set them.
        BindingMobileActivity bind = Robolectric.buildActivity(BindingMobileActivity.class,
                shadowOf(replace).getNextStartedActivity()).setup().get();
        String phone = "13600000003";
        type(bind, R.id.edtTxt_login_username, phone);
        bind.findViewById(R.id.tv_hqyzm).performClick();
        assertTrue(AppHost.idleUntil(() -> server.smsCode(phone) != null, 10000));
        AppHost.settle(1600);
        type(bind, R.id.edtTxt_login_password, "123");
        // The previous wrong-code toast had this same text. Without the reset, toast() would match
        // that old toast at once instead of waiting for the new one.
        ShadowToast.reset();
        bind.findViewById(R.id.tv_srue).performClick();
        assertTrue(toast("验证码超时，请重新获取后再试"));
        assertFalse(bind.isFinishing());
        // The refused code leaves the stored mobile at the old number.
        assertEquals("13800000000", PrefUtilsData.getMobile());
        AppHost.settle(1600);
        type(bind, R.id.edtTxt_login_password, server.smsCode(phone));
        bind.findViewById(R.id.tv_srue).performClick();
        assertTrue(AppHost.idleUntil(bind::isFinishing, 10000));

        BindingMobileSucActivity done = Robolectric.buildActivity(BindingMobileSucActivity.class,
                shadowOf(bind).getNextStartedActivity()).setup().get();
        assertEquals("绑定成功", ((TextView) done.findViewById(R.id.tv_bd)).getText().toString());
        assertEquals(View.GONE, done.findViewById(R.id.tv_srue).getVisibility());
        assertEquals(phone, PrefUtilsData.getMobile());

        // Requests a code for a number used nowhere else in the test, straight through RestApi.
        // The reply reports state 0, while the code itself, read from the backend's own record, is
        // absent from it.
        String sms = reply("/belvodex/getverificationcode.php", "{\"phonenum\":\"13600000004\",\"gettype\":\"0\"}");
        assertTrue(sms.contains("\"state\":\"0\""));
        assertFalse(sms.contains(server.smsCode("13600000004")));
        // latestCaptcha is evaluated only after reply returns, so it reflects any captcha this
        // very request issued.
        assertFalse(reply("/belvodex/getimagecode.php", "{}").contains(server.latestCaptcha()));
    }
}
