/*
 * Holds today's download allowance from getDownNumInfo.php as four strings, exactly as the reply
 * gives them; it has no setters, so only code that fills fields directly sets them.
 */
package com.belvodex.fqtsa.bean;

/**
 * getDownNumInfo.php: today's download allowance.
 */
public class DownLoadNumBean {
    private String surplusnum;
    private String sharenum;
    private String onedaymaxsharenum;
    private String defaultnum;

    public String getSurplusnum() {
        return surplusnum;
    }

    public String getSharenum() {
        return sharenum;
    }

    public String getOnedaymaxsharenum() {
        return onedaymaxsharenum;
    }

    public String getDefaultnum() {
        return defaultnum;
    }
}
