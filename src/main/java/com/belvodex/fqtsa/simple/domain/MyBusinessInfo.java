package com.belvodex.fqtsa.simple.domain;

/**
 * A chapter about to be downloaded: its name, an icon (book id or cover URL) and the audio URL.
 */
public class MyBusinessInfo {
    private String name;
    private String icon;
    private String url;

    public MyBusinessInfo(String name, String icon, String url) {
        this.name = name;
        this.icon = icon;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
