/*
 * Parses the avatar upload reply into an int status and the new image address; read the address
 * only after checking status.
 */
package com.belvodex.fqtsa.bean;

/**
 * updateheardimg.php: status 1 = uploaded.
 */
public class ImageHeadBean {
    private int status;
    private String headimgurl;

    public int getStatus() {
        return status;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
