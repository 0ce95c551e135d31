/*
 * Holds one download task: build() sets both id and uri from the URL and copies the book fields,
 * status starts at STATUS_NONE with size and progress at zero, and only these three change
 * afterwards, through their setters; the listener is transient, so a deserialized copy comes back
 * without one.
 */
package com.ixuea.android.downloader.domain;

import com.ixuea.android.downloader.callback.DownloadListener;

import java.io.Serializable;

/**
 * Stand-in for the ixuea downloader's task record (the library is not served by any package
 * registry here), in the app's form that also carries the book it belongs to.
 * Serializable (lists of it travel in intent extras); the listener is not part of the record.
 * The id is the URL.
 */
public class DownloadInfo implements Serializable {

    public static final int STATUS_NONE = 0;
    public static final int STATUS_PREPARE_DOWNLOAD = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_WAIT = 3;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_COMPLETED = 5;
    public static final int STATUS_ERROR = 6;
    public static final int STATUS_REMOVED = 7;

    private String id;
    private String uri;
    private String path;
    private int status = STATUS_NONE;
    private long size;
    private long progress;
    private String time;
    private String bookId;
    private String bookName;
    private String bookPic;
    private String announcer;
    private String bookNumber;
    private transient DownloadListener downloadListener;

    public String getId() {
        return id;
    }

    public String getUri() {
        return uri;
    }

    public String getPath() {
        return path;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public String getTime() {
        return time;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookPic() {
        return bookPic;
    }

    public String getAnnouncer() {
        return announcer;
    }

    public String getBookNumber() {
        return bookNumber;
    }

    public DownloadListener getDownloadListener() {
        return downloadListener;
    }

    /** Read each time a callback fires, so it may be set after download(). */
    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public static class Builder {
        private String url;
        private String path;
        private String time;
        private String bookId;
        private String bookName;
        private String bookPic;
        private String announcer;
        private String bookNumber;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setTime(String time) {
            this.time = time;
            return this;
        }

        public Builder setBookId(String bookId) {
            this.bookId = bookId;
            return this;
        }

        public Builder setBookName(String bookName) {
            this.bookName = bookName;
            return this;
        }

        public Builder setBookpic(String bookPic) {
            this.bookPic = bookPic;
            return this;
        }

        public Builder setAnnouncer(String announcer) {
            this.announcer = announcer;
            return this;
        }

        public Builder setBooknumber(String bookNumber) {
            this.bookNumber = bookNumber;
            return this;
        }

        public DownloadInfo build() {
            DownloadInfo info = new DownloadInfo();
            info.id = url;
            info.uri = url;
            info.path = path;
            info.time = time;
            info.bookId = bookId;
            info.bookName = bookName;
            info.bookPic = bookPic;
            info.announcer = announcer;
            info.bookNumber = bookNumber;
            return info;
        }
    }
}
