/*
 * No-op implementation of all three OnRequestResult callbacks, so subclasses override only the
 * outcomes they need.
 */
package com.belvodex.fqtsa.utils.netapi;

/**
 * 接口请求结果的默认实现，子类覆盖需要的方法
 */
public class OnRequestResultForCommon implements OnRequestResult {

    @Override
    public void onSuccess(String data) {
    }

    @Override
    public void onFail() {
    }

    @Override
    public void netUnlink() {
    }
}
