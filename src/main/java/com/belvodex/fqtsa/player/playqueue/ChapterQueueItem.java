/*
 * Plain holder for one queued chapter: book id, name, id, file path, chapter number, lock flag and
 * duration, all kept as strings. Every field except chapter_num starts as an empty string, so
 * getChapter_num returns null until it is set.
 */
package com.belvodex.fqtsa.player.playqueue;

public class ChapterQueueItem {
    private String bookId = "";
    private String chapterName = "";
    /**
     * getPreChapterArray parses this as an integer to decide which fetched chapters come before
     * the head of the queue.
     */
    private String arrId = "";
    private String chapterFilePath = "";
    private String chapter_num;
    private String islock = "";
    /**
     * ChapterQueueManager.getDurationTime reads this as "minutes:seconds", and a value without a
     * colon adds nothing to its total.
     */
    private String duration = "";

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookId() {
        return this.bookId;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getChapterName() {
        return this.chapterName;
    }

    public void setArrId(String arrId) {
        this.arrId = arrId;
    }

    public String getArrId() {
        return this.arrId;
    }

    public void setChapterFilePath(String chapterFilePath) {
        this.chapterFilePath = chapterFilePath;
    }

    public String getChapterFilePath() {
        return this.chapterFilePath;
    }

    public String getIslock() {
        return islock;
    }

    public void setIslock(String islock) {
        this.islock = islock;
    }

    public void setChapter_num(String chapter_num) {
        this.chapter_num = chapter_num;
    }

    public String getChapter_num() {
        return chapter_num;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDuration() {
        return duration;
    }
}
