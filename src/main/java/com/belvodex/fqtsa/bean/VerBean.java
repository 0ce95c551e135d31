/*
 * Parses the startup check reply into version, packver and isshowad, three Strings read through
 * getters only.
 */
package com.belvodex.fqtsa.bean;

/**
 * getShowAdAndUpdateVersion.php.
 */
public class VerBean {
    private String version;
    private String packver;
    private String isshowad;

    public String getVersion() {
        return version;
    }

    public String getPackver() {
        return packver;
    }

    public String getIsshowad() {
        return isshowad;
    }
}
