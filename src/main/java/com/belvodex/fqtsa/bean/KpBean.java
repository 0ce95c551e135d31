/*
 * Is Serializable with a fixed serialVersionUID of 1, so a serialized instance reads back as long
 * as the fields stay compatible; both fields are read-only from code.
 */
package com.belvodex.fqtsa.bean;

import java.io.Serializable;

/**
 * Splash advert, passed as the intent extra "mKp".
 */
public class KpBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String splashimage0;
    private String splashjumpurl0;

    public String getSplashimage0() {
        return splashimage0;
    }

    public String getSplashjumpurl0() {
        return splashjumpurl0;
    }
}
