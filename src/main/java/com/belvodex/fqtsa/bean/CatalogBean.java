/*
 * Mirrors the chapter-list response as nested plain classes. The top level holds a version string
 * and a data object, which carries the total chapter count and the chapter list. Server fields are
 * strings with getters only, so numeric values such as duration or allchapternum must be parsed by
 * the caller. Each chapter also has isdownload, flag and downstate, which have setters for the
 * app's own state.
 */
package com.belvodex.fqtsa.bean;

import java.util.List;

/**
 * bookchapterlist.php: one page of a book's chapters. version echoes the request.
 */
public class CatalogBean {
    private String version;
    private DataBean data;

    public String getVersion() {
        return version;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * A string, not a number. It counts the book's chapters, while chapter_array holds only
         * the current page.
         */
        private String allchapternum;
        private List<ChapterArrayBean> chapter_array;

        public String getAllchapternum() {
            return allchapternum;
        }

        public List<ChapterArrayBean> getChapter_array() {
            return chapter_array;
        }

        /**
         * isdownload, flag and downstate are set by the app, not by the server.
         */
        public static class ChapterArrayBean {
            private String id;
            private String chaptername;
            private String mp3Filepath;
            private String islock;
            private String duration;
            private String filesize;
            private String chapter_num;
            private boolean isdownload;
            /**
             * False until the app sets it, like isdownload.
             */
            private boolean flag;
            private String downstate;

            public String getId() {
                return id;
            }

            public String getChaptername() {
                return chaptername;
            }

            public String getMp3Filepath() {
                return mp3Filepath;
            }

            public String getIslock() {
                return islock;
            }

            public String getDuration() {
                return duration;
            }

            public String getFilesize() {
                return filesize;
            }

            public String getChapter_num() {
                return chapter_num;
            }

            public boolean isIsdownload() {
                return isdownload;
            }

            public void setIsdownload(boolean isdownload) {
                this.isdownload = isdownload;
            }

            public boolean isFlag() {
                return flag;
            }

            public void setFlag(boolean flag) {
                this.flag = flag;
            }

            public void setDownstate(String downstate) {
                this.downstate = downstate;
            }
        }
    }
}
