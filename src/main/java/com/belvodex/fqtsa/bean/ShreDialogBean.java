/*
 * Pairs a book id with a text flag, both Strings set through setters.
 */
package com.belvodex.fqtsa.bean;

/**
 * A row of ShareDialogDAO.
 */
public class ShreDialogBean {
    /**
     * A String, not a boolean.
     */
    private String isflag;
    private String bookid;

    public String getIsflag() {
        return isflag;
    }

    public void setIsflag(String isflag) {
        this.isflag = isflag;
    }

    public void setBookid(String bookid) {
        this.bookid = bookid;
    }
}
