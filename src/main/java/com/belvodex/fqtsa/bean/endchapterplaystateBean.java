package com.belvodex.fqtsa.bean;

/**
 * A row of EndChapterPlayStateDao: isPlayEnd "1" = the book's last chapter was played to the end.
 */
public class endchapterplaystateBean {
    private String isPlayEnd;

    public String getIsPlayEnd() {
        return isPlayEnd;
    }

    public void setIsPlayEnd(String isPlayEnd) {
        this.isPlayEnd = isPlayEnd;
    }
}
