/*
 * Contract for the collection screen. It covers paging a book's chapter list with an extra asc
 * argument and paging the user's collected items. View callbacks cover each list, missing data, no
 * network and an empty collection.
 */
package com.belvodex.fqtsa.presenter.mine;

import com.belvodex.fqtsa.basic.BaseView;
import com.belvodex.fqtsa.bean.CatalogBean;
import com.belvodex.fqtsa.bean.CollectionListBean;

import java.util.List;

public interface CollectionActivityConstact {

    void getListData(String bookId, String startPos, String endPos,String asc);
    void getCollectionData(String userName,String startNum,String endNum);
    interface View extends BaseView {
        void getListSuc(List<CatalogBean.DataBean.ChapterArrayBean> chapterArray, String allChapterNum);
        //没有获取到数据
        void getDataErr();
        /**
         * Collected items arrive as the nested CollectsarrayBean list taken from
         * CollectionListBean.
         */
        void getCollectionSuc(List<CollectionListBean.DataBean.CollectsarrayBean> collectsarrayBeans);
        void noNet();
        void getCollectionNodata();

    }
}
