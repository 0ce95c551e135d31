/*
 * Maps the recommended-tab reply into banners and a list of home sections. Banner entries extend
 * the XBanner library's SimpleBannerInfo, so the carousel can take them directly and read each
 * image through getXBannerUrl. Each section carries a title, a showtype and two lists, and only
 * one of those lists is read, depending on showtype.
 */
package com.belvodex.fqtsa.bean;

import com.stx.xhb.xbanner.entity.SimpleBannerInfo;
import java.util.List;

/**
 * classifylist.php for the 推荐 tab: banners and home sections.
 */
public class HomeBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private BannersBean banners;
        private List<CommendsBean> commends;

        public BannersBean getBanners() {
            return banners;
        }

        public List<CommendsBean> getCommends() {
            return commends;
        }

        /**
         * Wraps the banner list one level deeper, so the path is data, then banners, then
         * bannerarray.
         */
        public static class BannersBean {
            private List<BannerarrayBean> bannerarray;

            public List<BannerarrayBean> getBannerarray() {
                return bannerarray;
            }

            /**
             * Subclassing SimpleBannerInfo lets these objects be handed to the banner widget as
             * its data list without conversion.
             */
            public static class BannerarrayBean extends SimpleBannerInfo {
                /**
                 * backcolor is a String, and nothing here parses it.
                 */
                private String backcolor;
                private String bookid;
                private String imageurl;

                public String getBackcolor() {
                    return backcolor;
                }

                public String getBookid() {
                    return bookid;
                }

                public String getImageurl() {
                    return imageurl;
                }

                /**
                 * The banner widget asks this method what to load, and it returns imageurl
                 * unchanged, so a null imageurl reaches the loader as null.
                 */
                @Override
                public Object getXBannerUrl() {
                    return imageurl;
                }
            }
        }

        /**
         * showtype "0" shows commendarray as a grid, any other value collectsarray as a list.
         */
        public static class CommendsBean {
            /**
             * This is text, not a number: only the exact string "0" picks the grid.
             */
            private String showtype;
            private String notename;
            /**
             * Read for the grid case; the list case ignores it.
             */
            private List<CommendarrayBeanX> commendarray;
            /**
             * Read for the list case; the grid case ignores it.
             */
            private List<CollectsarrayBean> collectsarray;

            public String getShowtype() {
                return showtype;
            }

            public String getNotename() {
                return notename;
            }

            public List<CommendarrayBeanX> getCommendarray() {
                return commendarray;
            }

            public List<CollectsarrayBean> getCollectsarray() {
                return collectsarray;
            }

            /**
             * Has the same fields as CollectsarrayBean below but is a separate type, so an entry
             * from one list cannot be passed where the other is expected.
             */
            public static class CommendarrayBeanX {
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
}
