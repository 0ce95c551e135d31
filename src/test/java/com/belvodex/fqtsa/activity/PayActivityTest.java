package com.belvodex.fqtsa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belvodex.fqtsa.AppHost;
import com.belvodex.fqtsa.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import server.BackendServer;

/**
 * The wallet by intent against the replacement backend: balance and prices, no method refused,
 * Alipay through its stand-in (unpaid, and paid only when this test says so), WeChat through the
 * served OpenSDK (no WeChat app here), the transaction record and bulk purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = AppHost.startBackend();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        AppHost.stopBackend(server);
    }

    private static String result(PayActivity pay) throws InterruptedException {
        assertTrue(AppHost.idleUntil(() -> shadowOf(pay).peekNextStartedActivity() != null, 10000));
        Intent next = shadowOf(pay).getNextStartedActivity();
        RechargeResultActivity page = Robolectric.buildActivity(RechargeResultActivity.class, next).setup().get();
        return ((TextView) page.findViewById(R.id.tv_zt)).getText().toString();
    }

    private static void alipayPaid(boolean paid) throws Exception {
        Method m = com.alipay.sdk.app.PayTask.class.getDeclaredMethod("setPaidForTest", boolean.class);
        m.setAccessible(true);
        m.invoke(null, paid);
    }

    @Test
    public void walletPaysThroughAlipayAndWechatStandIns() throws Exception {
        PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        View root = pay.getWindow().getDecorView();
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(root).contains("6元") && AppHost.texts(root).contains("98元"), 10000));
        assertTrue(AppHost.texts(root).contains("600听豆"));
        assertEquals("0", ((TextView) pay.findViewById(R.id.tv_tingdou)).getText().toString());

        pay.findViewById(R.id.submitBtn).performClick();
        assertEquals("请选择充值方式", ShadowToast.getTextOfLatestToast());

        pay.findViewById(R.id.checkbox_zfb).performClick();
        pay.findViewById(R.id.submitBtn).performClick();
        assertEquals("充值失败", result(pay));
        alipayPaid(true);
        try {
            pay.findViewById(R.id.submitBtn).performClick();
            assertEquals("充值成功", result(pay));
        } finally {
            alipayPaid(false);
        }

        pay.findViewById(R.id.checkbox_Wx).performClick();
        pay.findViewById(R.id.submitBtn).performClick();
        AppHost.settle(2000);
        assertNull("no WeChat app answers, so no result page", shadowOf(pay).getNextStartedActivity());

        AppHost.tap(root, "交易记录");
        TransactionRecordActivity record = Robolectric.buildActivity(TransactionRecordActivity.class,
                shadowOf(pay).getNextStartedActivity()).setup().get();
        AppHost.settle(1000);
        assertTrue(AppHost.texts(record.getWindow().getDecorView()).contains("交易成功"));

        BulkPurchaseActivity bulk = Robolectric.buildActivity(BulkPurchaseActivity.class).setup().get();
        assertTrue(AppHost.texts(bulk.getWindow().getDecorView()).contains("81-100"));
    }
}
