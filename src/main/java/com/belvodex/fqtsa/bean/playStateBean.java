package com.belvodex.fqtsa.bean;

/**
 * A row of PlayStateDAO: the chapter last chosen in a book (queue position and name).
 */
public class playStateBean {
    private String bookId;
    private String chapterPos;
    private String selectcharname;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChapterPos() {
        return chapterPos;
    }

    public void setChapterPos(String chapterPos) {
        this.chapterPos = chapterPos;
    }

    public String getSelectcharname() {
        return selectcharname;
    }

    public void setSelectcharname(String selectcharname) {
        this.selectcharname = selectcharname;
    }
}
