/*
 * Sends HTTP requests through one OkHttp client held by a lazily created singleton, and reports
 * each outcome on the main thread. post, postImage and loginForThird build a request against
 * url(path) and pass it to enqueue. enqueue checks connectivity first, tags the call and runs it
 * asynchronously. OkHttp's worker thread then sorts the result into success, failure or offline,
 * and deliver posts the matching callback to the main looper.
 */
package com.belvodex.fqtsa.utils.netapi;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.basic.BaseApplication;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求：路径拼接到服务器地址(字符串资源 server_url)
 * 回调总在主线程：没有网络 netUnlink()，非2xx或读写出错 onFail()，否则 onSuccess(原始内容)；
 * 回调里抛出的异常只记录日志
 */
public class RestApi {

    private static final String TAG = "RestApi";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Guarded by getInstance's class lock.
     */
    private static RestApi sRestApi;
    //不为空时代替 server_url (测试把请求指向自己的本机服务)
    static String sBaseUrl;

    /**
     * One client per singleton, so every call shares its connection pool and dispatcher.
     */
    private final OkHttpClient mClient = new OkHttpClient();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private RestApi() {
    }

    /**
     * synchronized makes concurrent first calls create only one instance.
     */
    public synchronized static RestApi getInstance() {
        if (sRestApi == null) {
            sRestApi = new RestApi();
        }
        return sRestApi;
    }

    public static String url(String path) {
        // Plain concatenation: a base ending in "/api" and the path "/user" give ".../api/user";
        // no slash is added or removed.
        String base = sBaseUrl != null ? sBaseUrl : BaseApplication.getApp().getString(R.string.server_url);
        return base + path;
    }

    //POST 原始JSON文本(可为空串)
    public void post(String path, String body, OnRequestResultForCommon requestResult) {
        // A null body is sent as an empty JSON body rather than failing.
        Request request = new Request.Builder()
                .url(url(path))
                .post(RequestBody.create(JSON, body == null ? "" : body))
                .build();
        enqueue(path, request, requestResult);
    }

    //上传图片(multipart，字段 file)
    public void postImage(String path, File file, OnRequestResultForCommon requestResult) {
        // The content type comes from the file name only: .png gives image/png, and anything else
        // is sent as image/jpeg.
        String type = file.getName().toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg";
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(type), file))
                .build();
        Request request = new Request.Builder().url(url(path)).post(body).build();
        enqueue(path, request, requestResult);
    }

    //获取微信用户信息 GET /sns/userinfo?access_token=&openid=
    public void loginForThird(String accessToken, String token, String appId, OnRequestResultForCommon requestResult) {
        // HttpUrl.get throws IllegalArgumentException when the base is not a valid http or https
        // URL; the builder percent-encodes the query values, and token is sent as openid.
        HttpUrl httpUrl = HttpUrl.get(url("/sns/userinfo")).newBuilder()
                .addQueryParameter("access_token", accessToken)
                .addQueryParameter("openid", token)
                .build();
        // This fixed tag, not a path, is what appears in this call's log lines.
        enqueue("loginForThird", new Request.Builder().url(httpUrl).get().build(), requestResult);
    }

    public void enqueue(final String tag, Request request, final OnRequestResult requestResult) {
        // Checked up front so offline callers get netUnlink without a network attempt; a
        // connection lost later surfaces as onFailure and then onFail.
        if (!NetUtils.isNetworkconnected(BaseApplication.getApp())) {
            deliver(tag, requestResult, 2, null);
            return;
        }
        mClient.newCall(request.newBuilder().tag(tag).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, tag + " failed", e);
                deliver(tag, requestResult, 1, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // isSuccessful means a code from 200 to 299; a 404 or 500 is logged with its
                    // code and reported as onFail.
                    if (!response.isSuccessful()) {
                        Log.e(TAG, tag + " http " + response.code());
                        deliver(tag, requestResult, 1, null);
                        return;
                    }
                    // string() reads the whole body into memory on the worker thread before the
                    // hand-off, so the callback receives a plain string.
                    deliver(tag, requestResult, 0, response.body().string());
                } catch (IOException e) {
                    Log.e(TAG, tag + " read failed", e);
                    deliver(tag, requestResult, 1, null);
                } finally {
                    // Closing the response releases the connection even when the body was never
                    // read.
                    response.close();
                }
            }
        });
    }

    //outcome: 0 成功, 1 失败, 2 无网络
    private void deliver(final String tag, final OnRequestResult requestResult, final int outcome, final String data) {
        // Posting to the main looper puts every callback on the UI thread, whatever thread called
        // enqueue; even the offline case runs only after enqueue has returned.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Exceptions thrown by a callback are logged and swallowed, so a failing listener
                // does not propagate out of the main looper.
                try {
                    if (outcome == 0) {
                        requestResult.onSuccess(data);
                    } else if (outcome == 1) {
                        requestResult.onFail();
                    } else {
                        requestResult.netUnlink();
                    }
                } catch (Exception e) {
                    Log.e(TAG, tag + " callback threw", e);
                }
            }
        });
    }
}
