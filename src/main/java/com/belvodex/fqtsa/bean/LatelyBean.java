/*
 * Parses the recent-listening reply: data wraps bookinfoarray, whose entries each record one book
 * and how far the user got. Every value, including progress and chapterpos, is kept as a String
 * and must be parsed by the caller.
 */
package com.belvodex.fqtsa.bean;

import java.util.List;

/**
 * recentlisten.php: recent listens, newest first.
 */
public class LatelyBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<BookinfoarrayBean> bookinfoarray;

        public List<BookinfoarrayBean> getBookinfoarray() {
            return bookinfoarray;
        }

        /**
         * id is the book id; note is a 7-character prefix followed by the chapter name.
         */
        public static class BookinfoarrayBean {
            private String id;
            private String bookname;
            private String bookpic;
            /**
             * islock is a String flag, and its values are not interpreted here.
             */
            private String islock;
            /**
             * The chapter name starts at index 7, so substring(7) yields it; a note shorter than 7
             * characters makes that call throw.
             */
            private String note;
            private String progress;
            private String userloginname;
            private String chapterpos;

            public String getId() {
                return id;
            }

            public String getBookname() {
                return bookname;
            }

            public String getBookpic() {
                return bookpic;
            }

            public String getIslock() {
                return islock;
            }

            public String getNote() {
                return note;
            }

            public String getProgress() {
                return progress;
            }

            public String getUserloginname() {
                return userloginname;
            }

            public String getChapterpos() {
                return chapterpos;
            }
        }
    }
}
