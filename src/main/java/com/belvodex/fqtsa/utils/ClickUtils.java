/*
 * Debounces clicks: isClick is true only when more than 1000 ms have passed since the previous
 * call, and every call resets the timer.
 */
package com.belvodex.fqtsa.utils;

/**
 * 快速点击控制
 */

public class ClickUtils {

    /*
     * 上次点击的时间
     * */
    private static long lastClickTime;
    private final static int CLICK_INTERVAL = 1000;

    public static boolean isClick() {
        long cur_time = System.currentTimeMillis();
        boolean result = (cur_time - lastClickTime) > CLICK_INTERVAL;
        lastClickTime = cur_time;
        return result;
    }
}
