/*
 * Parses the home page's footer section: data holds one section title and a list of books, each
 * with id, name, cover, announcer and profile. Unlike the sections in the main home reply, there
 * is just one section here and no showtype field.
 */
package com.belvodex.fqtsa.bean;

import java.util.List;

/**
 * indexbottomload.php: the footer section of the home page.
 */
public class HomeBtnBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The section's title, which is the only field outside the book list.
         */
        private String notename;
        private List<CommendarrayBean> commendarray;

        public String getNotename() {
            return notename;
        }

        public List<CommendarrayBean> getCommendarray() {
            return commendarray;
        }

        public static class CommendarrayBean {
            private String bookid;
            private String bookname;
            private String bookpic;
            private String announcer;
            private String profile;

            public String getBookid() {
                return bookid;
            }

            public String getBookname() {
                return bookname;
            }

            public String getBookpic() {
                return bookpic;
            }

            public String getAnnouncer() {
                return announcer;
            }

            public String getProfile() {
                return profile;
            }
        }
    }
}
