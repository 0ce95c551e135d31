package com.belvodex.fqtsa.utils.pay;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PayResultTest {

    /** AliPay decides paid / cancelled / failed on this status alone, wherever it sits in the reply. */
    @Test
    public void readsResultStatusWhereverItStands() {
        assertEquals("9000", new PayResult(
                "resultStatus={9000};result={{\"alipay_trade_app_pay_response\":{\"code\":\"10000\"}}};memo={}")
                .getResultStatus());
        assertEquals("6001", new PayResult("memo={用户取消};result={};resultStatus={6001}").getResultStatus());
    }
}
