/*
 * Contract for the book detail screen. The presenter loads details, chapter pages, comments,
 * recent listening and an ad flag, and it changes collection, comment and support state. The View
 * has a callback for each result plus shared error and no-network signals.
 */
package com.belvodex.fqtsa.presenter.detail;

import com.belvodex.fqtsa.basic.BaseView;
import com.belvodex.fqtsa.bean.CatalogBean;
import com.belvodex.fqtsa.bean.DetailCommentBean;
import com.belvodex.fqtsa.bean.LatelyBean;
import com.belvodex.fqtsa.bean.ReadDetailBean;

import java.util.List;

public interface ReadDetailFragmentConstact {
    interface View extends BaseView {
        void getDataSuc(ReadDetailBean bean);

        /**
         * Same chapter-page shape as the catalog contract's getDataSuc: the items plus the total
         * count as a string.
         */
        void getListSuc(List<CatalogBean.DataBean.ChapterArrayBean> chapter_array, String allchapternum);

        void getDataErr();

        void getAddSuc();

        void getCancleSuc();
        /**
         * A lost network during addCollection is reported here rather than through noNet.
         */
        void ColnoNet();

        void guanggaoSuc(String izShowAd);

        void pingluhnSuc(DetailCommentBean bean);

        void addpinglSuc();

        /**
         * Receives the state after the toggle, "1" or "0", not the value that was sent.
         */
        void dianzanSuc(String addorcancel);

        void noNet();

        void getDataSuc2(LatelyBean bean);
    }

    void getHomeData(String bookId);

    void getListData(String bookId, String startPos, String endPos, String asc);

    void addCollection(String username, String bookid);
    void cancelCollection(String username, String bookid);
    void getPinglunList(String bookid, String startpos, String endpos, String userid);
    void AddPinglun(String userid, String bookid, String comment);
    void AddDianZan(String commentid, String userid, String addorcancel);

    void getFxUrl(String usertempname, String username);
    void getGuanggao();
}
