/*
 * Checks PayActivity, the wallet, against the backend, reading each payment's outcome from the
 * RechargeResultActivity that it starts. The result helper waits for that intent, builds the page
 * and returns its tv_zt text. Without a shadow, Alipay's PayTask leads to the failure page; the
 * PaidPayTask shadow, installed only for paidAlipayShowsSuccess through Config, makes it succeed.
 * The last test calls the four RestApiForPay requests directly and sorts the replies by their
 * contents.
 */
package com.belvodex.fqtsa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.belvodex.fqtsa.AppHost;
import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.utils.netapi.OnRequestResultForCommon;
import com.belvodex.fqtsa.utils.pay.RestApiForPay;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.BackendServer;

/**
 * The wallet by intent against the replacement backend: balance and prices, no method refused,
 * Alipay through its stand-in (unpaid) and, paid, through this test's shadow of it, WeChat through the
 * served OpenSDK (no WeChat app here), the transaction record and bulk purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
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

    private static String result(PayActivity pay) throws InterruptedException {
        // peek waits without taking the intent; get then takes it, so it is not seen again.
        assertTrue(AppHost.idleUntil(() -> shadowOf(pay).peekNextStartedActivity() != null, 10000));
        Intent next = shadowOf(pay).getNextStartedActivity();
        RechargeResultActivity page = Robolectric.buildActivity(RechargeResultActivity.class, next).setup().get();
        return ((TextView) page.findViewById(R.id.tv_zt)).getText().toString();
    }

    /** The paid case, among the tests alone: Alipay answers 9000. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        @Implementation
        public String pay(String orderInfo, boolean showLoading) {
            // Builds a reply in Alipay's resultStatus={...};result={...};memo={} form, echoing the
            // order back; showLoading is ignored.
            return "resultStatus={9000};result={" + orderInfo + "};memo={}";
        }
    }

    private static PayActivity open() throws InterruptedException {
        PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        View root = pay.getWindow().getDecorView();
        // open returns only after both prices are on screen, that is, after the price list has
        // loaded.
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(root).contains("6元") && AppHost.texts(root).contains("98元"), 10000));
        return pay;
    }

    @Test
    public void walletPaysThroughAlipayAndWechatStandIns() throws Exception {
        PayActivity pay = open();
        View root = pay.getWindow().getDecorView();
        assertTrue(AppHost.texts(root).contains("600听豆"));
        // A new wallet starts with a balance of 0.
        assertEquals("0", ((TextView) pay.findViewById(R.id.tv_tingdou)).getText().toString());

        pay.findViewById(R.id.submitBtn).performClick();
        // With no method chosen the submit only toasts.
        assertEquals("请选择充值方式", ShadowToast.getTextOfLatestToast());

        pay.findViewById(R.id.checkbox_zfb).performClick();
        pay.findViewById(R.id.submitBtn).performClick();
        // The unshadowed PayTask leads to the failure page.
        assertEquals("充值失败", result(pay));

        pay.findViewById(R.id.checkbox_Wx).performClick();
        pay.findViewById(R.id.submitBtn).performClick();
        // Two seconds pass, and still nothing has been started.
        AppHost.settle(2000);
        assertNull("no WeChat app answers, so no result page", shadowOf(pay).getNextStartedActivity());

        // The record screen is built from the intent this tap starts.
        AppHost.tap(root, "交易记录");
        TransactionRecordActivity record = Robolectric.buildActivity(TransactionRecordActivity.class,
                shadowOf(pay).getNextStartedActivity()).setup().get();
        AppHost.settle(1000);
        // The record list loads during the settle and must show a successful entry.
        assertTrue(AppHost.texts(record.getWindow().getDecorView()).contains("交易成功"));

        BulkPurchaseActivity bulk = Robolectric.buildActivity(BulkPurchaseActivity.class).setup().get();
        // The bulk purchase screen needs no intent; it lists the chapter range 81-100.
        assertTrue(AppHost.texts(bulk.getWindow().getDecorView()).contains("81-100"));
    }

    /**
     * instrumentedPackages has Robolectric instrument com.alipay.sdk.app, so PaidPayTask can take
     * the place of PayTask.pay; without it the unshadowed class runs.
     */
    @Test
    @Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
    public void paidAlipayShowsSuccess() throws Exception {
        PayActivity pay = open();
        pay.findViewById(R.id.checkbox_zfb).performClick();
        pay.findViewById(R.id.submitBtn).performClick();
        assertEquals("充值成功", result(pay));
    }

    /** The four pay requests of RestApiForPay reach the backend, each answered with its order. */
    @Test
    public void payRequestsReachTheBackend() throws Exception {
        // A thread-safe list, because replies may be added off the test thread while the wait
        // below reads its size.
        List<String> replies = new CopyOnWriteArrayList<>();
        OnRequestResultForCommon reply = new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String data) {
                replies.add(data);
            }
        };
        // One order is sent to all four requests; its fee of 0.02 shows up in the Alipay reply.
        String order = "{\"userid\":\"13800000000\",\"bookid\":\"200010\",\"fee\":\"0.02\"}";
        RestApiForPay.getInstance().postAli(order, reply);
        RestApiForPay.getInstance().postWx(order, reply);
        RestApiForPay.getInstance().postPaySign(order, reply);
        RestApiForPay.getInstance().postSFTPaySign(order, reply);
        // All four replies must arrive within 10000 ms.
        assertTrue(AppHost.idleUntil(() -> replies.size() == 4, 10000));
        // Sorting by content: one reply has total_amount=0.02, two have a prepayid key and one an
        // order_sn key, so 1 + 2 + 1 accounts for all four.
        assertEquals(1, replies.stream().filter(r -> r.contains("total_amount=0.02")).count());
        assertEquals(2, replies.stream().filter(r -> r.contains("\"prepayid\"")).count());
        assertEquals(1, replies.stream().filter(r -> r.contains("\"order_sn\"")).count());
    }
}
