/*
 * Parses a login reply into a state code plus the session token and user identity fields, all
 * Strings.
 */
package com.belvodex.fqtsa.bean;

/**
 * Login replies: loginstate "0" = logged in.
 */
public class TokenBean {
    private String loginstate;
    /**
     * The session token from a successful login, so check loginstate first.
     */
    private String user_token;
    private String userid;
    private String username;
    private String nickname;
    private String mobile;

    public String getLoginstate() {
        return loginstate;
    }

    public String getUser_token() {
        return user_token;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMobile() {
        return mobile;
    }
}
