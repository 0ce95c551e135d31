/*
 * Installs itself as the process-wide handler for uncaught exceptions and keeps whatever handler
 * was there before. On a crash it logs the exception, runs AppUtils.crashHandlerExitApp, and then
 * passes the exception to that earlier handler.
 */
package com.belvodex.fqtsa.basic;

import android.content.Context;
import android.util.Log;

import com.belvodex.fqtsa.utils.AppUtils;

/**
 * 全局未捕获异常处理：记录日志，退出登录并关闭所有页面(AppUtils.crashHandlerExitApp)，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping itself stops a second init from chaining this handler to itself, which would
        // loop on every crash.
        if (current != this) {
            mDefaultHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
        // Caught so that a failure while exiting still lets the earlier handler run.
        try {
            AppUtils.crashHandlerExitApp(mContext);
        } catch (Exception e) {
            Log.e(TAG, "crashHandlerExitApp: ", e);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
