/*
 * Reads the screen size from display metrics and the status bar height from the platform dimen
 * resource, all in pixels.
 */
package com.belvodex.fqtsa.utils;

import android.content.Context;

/**
 * 屏幕和状态栏尺寸(px)
 */
public class WindowUtils {

    public static int getStatusHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is not found, and the height then falls back
        // to 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
