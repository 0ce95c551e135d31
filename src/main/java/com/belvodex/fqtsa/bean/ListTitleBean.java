/*
 * Parses the ranking-tab reply: data wraps rankingarray, with one entry per tab holding an id, a
 * rankingId and a title.
 */
package com.belvodex.fqtsa.bean;

import java.util.List;

/**
 * rankingtitle.php: the ranking tabs.
 */
public class ListTitleBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<RankingarrayBean> rankingarray;

        public List<RankingarrayBean> getRankingarray() {
            return rankingarray;
        }

        public static class RankingarrayBean {
            private String id;
            /**
             * This is separate from id, and the two may differ, so use the one the ranking request
             * expects.
             */
            private String rankingId;
            private String title;

            public String getId() {
                return id;
            }

            public String getRankingId() {
                return rankingId;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
