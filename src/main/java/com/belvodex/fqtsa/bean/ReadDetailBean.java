/*
 * Parses a book's detail reply into two parts under data: bookdetails for the book itself and
 * recommend for related books. Readers walk getData, then either getBookdetails, or getRecommend
 * followed by getRecommend_array. Counts stay Strings, while the collection flag is a real
 * boolean.
 */
package com.belvodex.fqtsa.bean;

import java.util.List;

/**
 * bookdetails_test.php: a book's details and recommendations.
 */
public class ReadDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private BookdetailsBean bookdetails;
        private RecommendBean recommend;

        public BookdetailsBean getBookdetails() {
            return bookdetails;
        }

        public RecommendBean getRecommend() {
            return recommend;
        }

        public static class BookdetailsBean {
            private String bookid;
            private String bookname;
            private String bookpic;
            /**
             * Author and announcer are separate fields here, while other beans carry only
             * announcer.
             */
            private String bookauthor;
            private String announcer;
            private String profile;
            /**
             * The play count as text; parse it first, so "1203" becomes 1203, before formatting
             * it.
             */
            private String playcount;
            /**
             * Also a String, so parse it before doing arithmetic.
             */
            private String booknumber;
            /**
             * A JSON boolean, not a string flag; if the key is missing, it keeps the primitive
             * default, false.
             */
            private boolean collection;

            public String getBookid() {
                return bookid;
            }

            public String getBookname() {
                return bookname;
            }

            public String getBookpic() {
                return bookpic;
            }

            public String getBookauthor() {
                return bookauthor;
            }

            public String getAnnouncer() {
                return announcer;
            }

            public String getProfile() {
                return profile;
            }

            public String getPlaycount() {
                return playcount;
            }

            public String getBooknumber() {
                return booknumber;
            }

            public boolean isCollection() {
                return collection;
            }
        }

        /**
         * One more wrapper: the list lies in recommend_array, not directly under recommend.
         */
        public static class RecommendBean {
            private List<RecommendArrayBean> recommend_array;

            /**
             * Null when the reply has no recommend_array key.
             */
            public List<RecommendArrayBean> getRecommend_array() {
                return recommend_array;
            }

            /**
             * Has the same five fields as the list items elsewhere but is its own type.
             */
            public static class RecommendArrayBean {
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
}
