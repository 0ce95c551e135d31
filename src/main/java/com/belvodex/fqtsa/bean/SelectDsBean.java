/*
 * Holds one timer choice's display name, set from code and read back by getName.
 */
package com.belvodex.fqtsa.bean;

/**
 * One sleep-timer option.
 */
public class SelectDsBean {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
