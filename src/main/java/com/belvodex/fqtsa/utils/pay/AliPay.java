/*
 * Starts Alipay payments: sendAliPay reads the order string from a JSON reply, runs the blocking
 * PayTask on a new thread, then hops back to the UI thread to map the result status onto the
 * listener. A status of 9000 calls onPaySuccess, 6001 only shows a cancelled toast, and any other
 * status calls onPayFail. The pay method separately posts a JSON order through
 * RestApiForPay.postAli. Every getInstance call returns a new object, so the listener must be set
 * on the same instance that runs sendAliPay.
 */
package com.belvodex.fqtsa.utils.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.belvodex.fqtsa.utils.toast.ToastUtils;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

public class AliPay {

    /**
     * Null until setOnPayListener is called; while null, success and failure results are dropped,
     * though a 6001 status still shows its toast.
     */
    private OnPayListener mOnPayListener;

    public void setOnPayListener(OnPayListener onPayListener) {
        this.mOnPayListener = onPayListener;
    }

    public static AliPay getInstance() {
        return new AliPay();
    }

    private AliPay() {
    }

    public void pay(Context context, JsonObject json) {

        OnRequestResultForDismissCommon requestResultForDismissCommon = new OnRequestResultForDismissCommon() {

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
            }

            @Override
            public void dismiss() {
            }

            @Override
            public void onShowDefaultView(int webViewShow) {

            }
        };

        RestApiForPay.getInstance().postAli(json.toString(), requestResultForDismissCommon);
    }


    /**
     * Needs a JSON string with an "info" key; if the key is absent or the text is not JSON, the
     * exception is only printed and no listener call happens.
     */
    public void sendAliPay(final Activity mActivity, final String json) {
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject jsonObject = new JSONObject(json);
                    String orderInfo = jsonObject.getString("info");
                    PayTask alipay = new PayTask(mActivity);
                    final String result = alipay.pay(orderInfo, true);

                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            onPayComplete(result);
                        }
                    };

                    // Posted back to the main thread because onPayComplete shows toasts and calls
                    // the listener.
                    mActivity.runOnUiThread(runnable);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void onPayComplete(String s) {
        PayResult payResult = new PayResult(s);
        String resultStatus = payResult.getResultStatus();
        if (TextUtils.equals(resultStatus, "9000")) {
            if (mOnPayListener != null) {
                mOnPayListener.onPaySuccess();
            }
        } else {
            if (TextUtils.equals(resultStatus, "6001")) {
                ToastUtils.popUpToast("操作已经取消");
            } else {
                if (mOnPayListener != null) {
                    mOnPayListener.onPayFail();
                }
            }
        }
    }
}
