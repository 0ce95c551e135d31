/*
 * Carries one page of a book's comments as nested holders: data, then bookdetails with the total
 * count, then a comment object whose comment_arr lists the entries. Readers go down that chain one
 * getter at a time, and any level absent from the reply is null.
 */
package com.belvodex.fqtsa.bean;

import java.util.List;

/**
 * getbookcomment.php: one page of a book's comments.
 */
public class DetailCommentBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private BookdetailsBean bookdetails;

        public BookdetailsBean getBookdetails() {
            return bookdetails;
        }

        public static class BookdetailsBean {
            /**
             * The total across all pages, as text, so it can be larger than the size of
             * comment_arr, which holds only the current page.
             */
            private String commentcount;
            private CommentBean comment;

            public String getCommentcount() {
                return commentcount;
            }

            public CommentBean getComment() {
                return comment;
            }

            /**
             * An extra wrapper level: the list sits one object below bookdetails, not directly
             * inside it.
             */
            public static class CommentBean {
                private List<CommentArrBean> comment_arr;

                public List<CommentArrBean> getComment_arr() {
                    return comment_arr;
                }

                /**
                 * issupport is "1" when the requesting user likes the comment.
                 */
                public static class CommentArrBean {
                    /**
                     * The comment's own id, distinct from userid, which identifies the author.
                     */
                    private String id;
                    private String userid;
                    private String nickname;
                    private String headimgurl;
                    private String comment;
                    private String time;
                    /**
                     * The like count as a String; parse it before changing it, so "12" becomes 12
                     * and then 13 after a new like.
                     */
                    private String supportcount;
                    private String issupport;

                    public String getId() {
                        return id;
                    }

                    public String getUserid() {
                        return userid;
                    }

                    public String getNickname() {
                        return nickname;
                    }

                    public String getHeadimgurl() {
                        return headimgurl;
                    }

                    public String getComment() {
                        return comment;
                    }

                    public String getTime() {
                        return time;
                    }

                    public String getSupportcount() {
                        return supportcount;
                    }

                    public String getIssupport() {
                        return issupport;
                    }
                }
            }
        }
    }
}
