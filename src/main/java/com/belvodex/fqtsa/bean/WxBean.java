/*
 * Read-only holder for a user's openid, nickname, integer sex code and avatar URL; with no setters
 * or constructor arguments, nothing in this class assigns the fields.
 */
package com.belvodex.fqtsa.bean;

/**
 * WeChat user info: sex 1 = male.
 */
public class WxBean {
    private String openid;
    private String nickname;
    private int sex;
    private String headimgurl;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
