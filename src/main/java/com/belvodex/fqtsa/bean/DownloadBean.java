package com.belvodex.fqtsa.bean;

import java.io.Serializable;

/**
 * One chapter chosen for download. path holds the book id, char_size the file size with a
 * 2-character unit, char_time the duration. A list of these travels as an intent extra.
 */
public class DownloadBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String url;
    private String path;
    private String char_size;
    private String char_time;
    private String curChapterPos;
    private int progress;
    private boolean flag;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getChar_size() {
        return char_size;
    }

    public void setChar_size(String char_size) {
        this.char_size = char_size;
    }

    public String getChar_time() {
        return char_time;
    }

    public void setChar_time(String char_time) {
        this.char_time = char_time;
    }

    public void setCurChapterPos(String curChapterPos) {
        this.curChapterPos = curChapterPos;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
