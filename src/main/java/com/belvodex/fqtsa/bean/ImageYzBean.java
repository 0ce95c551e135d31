package com.belvodex.fqtsa.bean;

/**
 * getimagecode.php: status 0 = ok. The answer is only drawn in the image: the server checks what
 * the user types when it sends the SMS code (getverificationcode.php, imagecode).
 */
public class ImageYzBean {
    private int status;
    private String codeimgurl;

    public int getStatus() {
        return status;
    }

    public String getCodeimgurl() {
        return codeimgurl;
    }
}
