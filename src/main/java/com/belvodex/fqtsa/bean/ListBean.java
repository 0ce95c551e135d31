/*
 * Parses one ranking's book list: data wraps rankarray, a list of books each with id, name, cover,
 * announcer and profile.
 */
package com.belvodex.fqtsa.bean;

import java.util.List;

/**
 * rankinglist.php: the books of one ranking.
 */
public class ListBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null when the rankarray key is absent from the reply.
         */
        private List<RankarrayBean> rankarray;

        public List<RankarrayBean> getRankarray() {
            return rankarray;
        }

        /**
         * Has five String fields with getters only, and any field missing from an entry reads as
         * null.
         */
        public static class RankarrayBean {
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
