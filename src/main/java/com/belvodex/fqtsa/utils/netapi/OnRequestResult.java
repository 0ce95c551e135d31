package com.belvodex.fqtsa.utils.netapi;

/**
 * 接口请求结果，回调都在主线程
 */
public interface OnRequestResult {

    //2xx，data 为返回的原始内容
    void onSuccess(String data);

    //非2xx 或 读写出错
    void onFail();

    //没有网络
    void netUnlink();
}
