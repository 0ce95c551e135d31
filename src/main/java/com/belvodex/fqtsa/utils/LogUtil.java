/*
 * Thin wrappers over android.util.Log that use the tag "fqtsa" unless a tag is passed in;
 * String.valueOf turns a null message into "null" before logging.
 */
package com.belvodex.fqtsa.utils;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {

    private static final String TAG = "fqtsa";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
