/*
 * Sends payment requests to the backend. A lazily created singleton, guarded by a synchronized
 * getInstance, exposes four methods. Each wraps the caller's JSON text as the single form field
 * jsonValue and builds a POST to a path resolved by RestApi.url. It then hands the request to
 * RestApi's enqueue with a tag and the caller's callback, so results arrive through
 * OnRequestResult.
 */
package com.belvodex.fqtsa.utils.pay;

import com.belvodex.fqtsa.utils.netapi.OnRequestResult;
import com.belvodex.fqtsa.utils.netapi.RestApi;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RestApiForPay {

    private static RestApiForPay sRestApi = null;

    private RestApiForPay() {
    }

    /**
     * synchronized keeps two threads from each creating an instance on first use.
     */
    public synchronized static RestApiForPay getInstance() {
        if (sRestApi == null) {
            sRestApi = new RestApiForPay();
        }
        return sRestApi;
    }

    public void postWx(String jsonValue,OnRequestResult requestResult) {
        // The JSON text is sent form-encoded under one field, not as a JSON body.
        RequestBody requestBody = new FormBody.Builder()
                .add("jsonValue", jsonValue)
                .build();

        Request request = new Request.Builder()
                .url(RestApi.url("/wechatPay/wxAppPay"))
                .post(requestBody)
                .build();
        RestApi.getInstance().enqueue("wxPay", request,requestResult);
    }

    public void postAli(String jsonValue,OnRequestResult requestResult) {
        RequestBody requestBody = new FormBody.Builder()
                .add("jsonValue", jsonValue)
                .build();

        Request request = new Request.Builder()
                .url(RestApi.url("/wechatPay/wxAppPay/aliPay/getAliPayDataDetails"))
                .post(requestBody)
                .build();
        RestApi.getInstance().enqueue("aliPay", request,requestResult);
    }
    public void postPaySign(String jsonValue,OnRequestResult requestResult) {
        RequestBody requestBody = new FormBody.Builder()
                .add("jsonValue", jsonValue)
                .build();

        Request request = new Request.Builder()
                .url(RestApi.url("/wechatPay/wxAppPay/unifiedPay/getPaySign"))
                .post(requestBody)
                .build();
        RestApi.getInstance().enqueue("paySign", request,requestResult);
    }
    /**
     * Posts to the same path as postWx but under the paySign tag shared with postPaySign.
     */
    public void postSFTPaySign(String jsonValue,OnRequestResult requestResult) {
        RequestBody requestBody = new FormBody.Builder()
                .add("jsonValue", jsonValue)
                .build();

        Request request = new Request.Builder()
                .url(RestApi.url("/wechatPay/wxAppPay"))
                .post(requestBody)
                .build();
        RestApi.getInstance().enqueue("paySign", request,requestResult);
    }
}
