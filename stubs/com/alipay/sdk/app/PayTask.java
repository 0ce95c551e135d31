package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay payment SDK's PayTask (the SDK is not served by any package registry here).
 * Billing: no payment is ever made, so pay() always answers "not paid" (resultStatus 4000, failed).
 * It has no paid answer; PayActivityTest's paid case replaces pay() with a Robolectric shadow of its own.
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Answers in the form resultStatus={..};result={..};memo={..}, which PayResult parses. */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={4000};result={};memo={支付服务不可用}";
    }
}
