package com.belvodex.fqtsa.bean;

/**
 * getverificationcode.php, getcodeisactive.php and updateusermobile.php replies.
 */
public class QuickLoginBean {
    private String state;
    private String code;
    private String accountexis;

    public String getState() {
        return state;
    }

    public String getCode() {
        return code;
    }

    public String getAccountexis() {
        return accountexis;
    }
}
