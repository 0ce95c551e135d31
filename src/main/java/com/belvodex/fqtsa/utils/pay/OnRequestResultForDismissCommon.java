/*
 * Base network callback that runs dismiss on every outcome; on failure and on lost connection it
 * also passes a distinct code to onShowDefaultView.
 */
package com.belvodex.fqtsa.utils.pay;

import androidx.annotation.CallSuper;

import com.belvodex.fqtsa.utils.netapi.OnRequestResult;


/**
 * 接口返回实现，获取数据关闭progress
 */
public abstract class OnRequestResultForDismissCommon implements OnRequestResult {


    /**
     * CallSuper makes lint flag overrides that skip this dismiss.
     */
    @Override
    @CallSuper
    public void onSuccess(String data) {
        dismiss();
    }

    @Override
    @CallSuper
    public void onFail() {
        dismiss();
        onShowDefaultView(155566);
    }

    @Override
    @CallSuper
    public void netUnlink() {
        dismiss();
        onShowDefaultView(155565);
    }


    public abstract void dismiss();


    public abstract void onShowDefaultView(int webViewShow);
}
