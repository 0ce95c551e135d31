package com.belvodex.fqtsa.utils;

/**
 * 状态栏和导航栏隐藏显示类型
 */

public enum BarHide {
    /**
     * 隐藏状态栏
     */
    FLAG_HIDE_STATUS_BAR,
    /**
     * 隐藏虚拟按键
     */
    FLAG_HIDE_NAVIGATION_BAR,
    /**
     * 隐藏状态栏和虚拟按键
     */
    FLAG_HIDE_BAR,
    /**
     * 显示状态栏和虚拟按键
     */
    FLAG_SHOW_BAR
}
