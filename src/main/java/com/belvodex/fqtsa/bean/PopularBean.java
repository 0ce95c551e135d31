/*
 * Parses the hot-search reply: data wraps hotsearchitemarray, whose entries pair a display title
 * with a book id.
 */
package com.belvodex.fqtsa.bean;

import java.util.List;

/**
 * hotsearchlist.php: the hot search list.
 */
public class PopularBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<HotsearchitemarrayBean> hotsearchitemarray;

        public List<HotsearchitemarrayBean> getHotsearchitemarray() {
            return hotsearchitemarray;
        }

        public static class HotsearchitemarrayBean {
            private String title;
            /**
             * Spelled in camel case as bookId, unlike bookid in the other beans, so the JSON key
             * must match this spelling exactly.
             */
            private String bookId;

            public String getTitle() {
                return title;
            }

            public String getBookId() {
                return bookId;
            }
        }
    }
}
