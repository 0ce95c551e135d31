/*
 * Shows short toasts with the application context, from any thread.
 */
package com.belvodex.fqtsa.utils.toast;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.belvodex.fqtsa.basic.BaseApplication;

/**
 * 短Toast，用Application上下文，可在任意线程调用
 */
public class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void popUpToast(final String text) {
        // On the main looper the toast is shown directly. From any other thread the same call is
        // posted to MAIN, where this check then passes.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(BaseApplication.getApp(), text, Toast.LENGTH_SHORT).show();
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                popUpToast(text);
            }
        });
    }

    public static void popUpToast(int stringResId) {
        popUpToast(BaseApplication.getApp().getString(stringResId));
    }
}
