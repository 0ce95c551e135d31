package com.belvodex.fqtsa.bean;

/**
 * getimagecode.php: status 0 = ok; code is the 4-character answer.
 */
public class ImageYzBean {
    private int status;
    private String codeimgurl;
    private String code;

    public int getStatus() {
        return status;
    }

    public String getCodeimgurl() {
        return codeimgurl;
    }

    public String getCode() {
        return code;
    }
}
