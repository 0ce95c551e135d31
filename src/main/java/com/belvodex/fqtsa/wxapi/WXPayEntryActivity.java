/*
 * Receives the WeChat SDK's callbacks for payment results: each response goes to the handler last
 * passed to registerWXHandler, and the activity finishes. Finishing also happens for any request,
 * and for intents the SDK does not handle, on first start or on redelivery.
 */
package com.belvodex.fqtsa.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果的入口（微信按 包名.wxapi.WXPayEntryActivity 回调）。
 * 把结果交给最近一次 registerWXHandler 登记的处理者（WeiXinPay），然后关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    // 与 WeiXinPay 注册的 app id 相同
    private static final String WX_APP_APPID = "YOUR_WX_APP_ID";
    /**
     * Static, so one registration serves every instance; a later registration replaces the earlier
     * one, and responses arriving while it is null are dropped.
     */
    private static IWXAPIEventHandler wxHandler;
    private IWXAPI api;

    public static void registerWXHandler(IWXAPIEventHandler handler) {
        wxHandler = handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WX_APP_APPID);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent returning the newest intent when a running instance receives another
        // one.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (wxHandler != null) {
            wxHandler.onResp(resp);
        }
        finish();
    }
}
