package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay payment SDK's PayTask (the SDK is not served by any package registry here).
 * Billing: no payment is ever made, so pay() always answers "not paid" (resultStatus 4000, failed).
 * Only test code may switch it to "paid", through the package-private setter below; the app never does.
 */
public class PayTask {

    private static boolean paidForTest = false;

    /** Test-only: lets a test (placed in this package) make pay() answer 9000. */
    static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public PayTask(Activity activity) {
    }

    /** Answers in the form resultStatus={..};result={..};memo={..}, which PayResult parses. */
    public String pay(String orderInfo, boolean showLoading) {
        if (paidForTest) {
            return "resultStatus={9000};result={" + orderInfo + "};memo={}";
        }
        return "resultStatus={4000};result={};memo={支付服务不可用}";
    }
}
