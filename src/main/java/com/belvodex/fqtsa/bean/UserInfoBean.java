/*
 * Parses the user profile reply into six flat String fields, with no data wrapper.
 */
package com.belvodex.fqtsa.bean;

/**
 * getuserinfo.php.
 */
public class UserInfoBean {
    /**
     * Spelled heardimgurl, unlike headimgurl elsewhere, so the JSON key must match this spelling.
     */
    private String heardimgurl;
    private String mobile;
    private String sex;
    private String birthday;
    private String city;
    private String nickname;

    public String getHeardimgurl() {
        return heardimgurl;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCity() {
        return city;
    }

    public String getNickname() {
        return nickname;
    }
}
