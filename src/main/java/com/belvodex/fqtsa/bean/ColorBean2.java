package com.belvodex.fqtsa.bean;

/**
 * EventBus event: a colour int for the home header.
 */
public class ColorBean2 {
    private int sY;

    public int getsY() {
        return sY;
    }

    public void setsY(int sY) {
        this.sY = sY;
    }
}
