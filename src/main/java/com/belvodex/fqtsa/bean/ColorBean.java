package com.belvodex.fqtsa.bean;

/**
 * EventBus event: the scroll offset of the home list.
 */
public class ColorBean {
    private int sY;

    public int getsY() {
        return sY;
    }

    public void setsY(int sY) {
        this.sY = sY;
    }
}
