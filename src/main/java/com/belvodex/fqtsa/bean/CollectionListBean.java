/*
 * Parses the collected-books reply: data wraps collectsarray, a list where each entry is one book
 * with id, name, cover, announcer and profile. The shape matches the category list bean field for
 * field, yet the two classes are separate types and cannot be used in place of each other in Java.
 */
package com.belvodex.fqtsa.bean;

import java.util.List;

/**
 * mycollect.php: the user's collected books.
 */
public class CollectionListBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null when the reply omits the key, so check it before iterating.
         */
        private List<CollectsarrayBean> collectsarray;

        public List<CollectsarrayBean> getCollectsarray() {
            return collectsarray;
        }

        public static class CollectsarrayBean {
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
