/*
 * Reports whether the running API level is at least Jelly Bean MR1 or at least Lollipop.
 */
package com.belvodex.fqtsa.utils;

import android.os.Build;

/**
 * 系统版本判断
 */
public class SystemUtils {

    public static boolean isJellyBeanMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
