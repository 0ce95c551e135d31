/*
 * Immutable holder for a stored download record: the constructor sets id, name, icon and url once,
 * and the class offers getters only, with no setters.
 */
package com.belvodex.fqtsa.simple.domain;

/**
 * A stored download record (DBController), keyed by id = the download URL.
 */
public class MyBusinessInfLocal {
    private String id;
    private String name;
    private String icon;
    private String url;

    public MyBusinessInfLocal(String id, String name, String icon, String url) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.url = url;
    }

    public String getId() {
        return id;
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
