package com.belvodex.fqtsa.bean;

import java.io.Serializable;

/**
 * One downloaded book (a row of DownLoadDAO): id is the book id, url the cover, author the
 * announcer, js the episode count. Travels as an intent extra.
 */
public class DownloadDetailsBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String url;
    private String author;
    private String js;

    public String getId() {
        return id;
    }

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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getJs() {
        return js;
    }

    public void setJs(String js) {
        this.js = js;
    }
}
