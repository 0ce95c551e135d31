/*
 * Contract between the batch-download screen and its presenter. It covers chapter paging,
 * recording recent listens and download-count requests, with callbacks for chapter data, errors,
 * no network and the count.
 */
package com.belvodex.fqtsa.presenter.mine;

import com.belvodex.fqtsa.basic.BaseView;
import com.belvodex.fqtsa.bean.CatalogBean;
import com.belvodex.fqtsa.bean.DownLoadNumBean;

import java.util.List;

public interface BatchDownloadConstact {

    void getListData(String bookId, String startPos, String endPos);
    void addLately(String bookId, String userName,String chapter);
    void getLoadNum();
    void getAddLoadNum(String userName, String num);
    interface View extends BaseView {
        /**
         * allChapterNum stays the server's string; nothing converts it to a number.
         */
        void getDataSuc(List<CatalogBean.DataBean.ChapterArrayBean> chapterArray, String allChapterNum);
        void addLatelySuc();
        void getDataErr();
        void noNet();
        void getLoadNumSuc(DownLoadNumBean bean);

    }
}
