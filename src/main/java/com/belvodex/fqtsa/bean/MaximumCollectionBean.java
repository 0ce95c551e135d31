/*
 * Parses the full book list behind a home section's "more" view: data wraps collectsarray, and
 * each entry is one book with id, name, cover, announcer and profile. Its CollectsarrayBean is a
 * separate type from the same-named classes in other beans.
 */
package com.belvodex.fqtsa.bean;

import java.util.List;

/**
 * getcommends_more.php: the full book list of a home section.
 */
public class MaximumCollectionBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<CollectsarrayBean> collectsarray;

        public List<CollectsarrayBean> getCollectsarray() {
            return collectsarray;
        }

        /**
         * All fields are Strings read through getters, and none can be set from code.
         */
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
