/*
 * Contract between the catalog screen and CatalogFragmentPresenter. It lists five presenter
 * requests and the callbacks the presenter fires back: results, getDataErr for chapter-list
 * errors, and noNet.
 */
package com.belvodex.fqtsa.presenter.detail;

import com.belvodex.fqtsa.basic.BaseView;
import com.belvodex.fqtsa.bean.CatalogBean;
import com.belvodex.fqtsa.bean.DownLoadNumBean;
import com.belvodex.fqtsa.bean.LatelyBean;

import java.util.List;

public interface CataloglFragmentConstact {
    interface View extends BaseView {
        /**
         * allchapternum is a separate field of the reply, handed over as a string, and does not
         * depend on how many chapters this page holds.
         */
        void getDataSuc(List<CatalogBean.DataBean.ChapterArrayBean> chapter_array, String allchapternum);

        void getDataErr();

        void noNet();

        void addLatelySuc();

        /**
         * Receives the recent-listen result requested by getFxUrl.
         */
        void getDataSuc2(LatelyBean bean);

        void getLoadNumSuc(DownLoadNumBean bean);
    }

    void getListData(String bookId, String startPos, String endPos, String asc);

    void addLately(String bookid, String username, String chapterId, String progress);

    void getFxUrl(String usertempname, String username);

    void getLoadNum();

    void getAddLoadNum(String username,String num);
}
