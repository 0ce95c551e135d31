package com.belvodex.fqtsa.bean;

/**
 * A row of PlayerLastDAO: the last played chapter of a book and its position in ms.
 */
public class PlayLastBean {
    private String bookid;
    private String chaptername;
    private String curpos;

    public String getBookid() {
        return bookid;
    }

    public void setBookid(String bookid) {
        this.bookid = bookid;
    }

    public String getChaptername() {
        return chaptername;
    }

    public void setChaptername(String chaptername) {
        this.chaptername = chaptername;
    }

    public String getCurpos() {
        return curpos;
    }

    public void setCurpos(String curpos) {
        this.curpos = curpos;
    }
}
