package com.belvodex.fqtsa.bean;

/**
 * getverificationcode.php, getcodeisactive.php and updateusermobile.php replies. code is the result
 * code of updateusermobile.php; no reply carries the SMS code, which the server checks itself.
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
