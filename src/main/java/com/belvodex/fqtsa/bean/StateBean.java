/*
 * Holds only the save result code, which is compared as a String.
 */
package com.belvodex.fqtsa.bean;

/**
 * updateduserinfo.php: code "0" = saved.
 */
public class StateBean {
    private String code;

    public String getCode() {
        return code;
    }
}
