/*
 * Describes an episode range plus a selection flag, all fixed by the constructor; for example,
 * start 1 and end 50 cover 50 episodes, since end - start + 1 = 50.
 */
package com.belvodex.fqtsa.bean;

/**
 * An episode range start..end (1-based, inclusive).
 */
public class SelectJsBean {
    private int start;
    private int end;
    private boolean select;

    public SelectJsBean(int start, int end, boolean select) {
        this.start = start;
        this.end = end;
        this.select = select;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
