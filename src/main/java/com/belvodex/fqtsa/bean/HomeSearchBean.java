/*
 * Parses a search reply into two top-level parts: data with the matching books and recommend_data
 * with suggested books. Both hold a bookarray whose entries have the same five fields, yet the
 * item classes are distinct types, so code that handles one list cannot take the other without
 * copying.
 */
package com.belvodex.fqtsa.bean;

import java.util.List;

/**
 * searchbook1.4.0.php: the results and a fixed recommendation list (two distinct item classes).
 */
public class HomeSearchBean {
    private DataBean data;
    /**
     * Sits beside data at the top level, not inside it, so it is read straight from the root
     * object.
     */
    private RecommendDataBean recommend_data;

    public DataBean getData() {
        return data;
    }

    public RecommendDataBean getRecommend_data() {
        return recommend_data;
    }

    public static class DataBean {
        private List<BookarrayBean> bookarray;

        public List<BookarrayBean> getBookarray() {
            return bookarray;
        }

        public static class BookarrayBean {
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

    /**
     * Its list has the same name as DataBean's but is nested in its own class, so the two
     * BookarrayBean types share only a simple name.
     */
    public static class RecommendDataBean {
        private List<BookarrayBean> bookarray;

        public List<BookarrayBean> getBookarray() {
            return bookarray;
        }

        /**
         * Refer to this class as RecommendDataBean.BookarrayBean, because an unqualified import
         * clashes with DataBean.BookarrayBean.
         */
        public static class BookarrayBean {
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
