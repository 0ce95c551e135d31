/*
 * Contract between the player screen and its presenter, covering book details, paged chapter
 * lists, favourites, listening history, download counts and ad display. Each request method
 * answers through its matching View callback, and getDataErr, getErr and noNet carry failures. No
 * View callback is paired with addLately or getAddLoadNum.
 */
package com.belvodex.fqtsa.presenter.play;

import com.belvodex.fqtsa.basic.BaseView;
import com.belvodex.fqtsa.bean.CatalogBean;
import com.belvodex.fqtsa.bean.DownLoadNumBean;
import com.belvodex.fqtsa.bean.LatelyBean;
import com.belvodex.fqtsa.bean.ReadDetailBean;

import java.util.List;

/**
 * 播放页面传入参数 & Interface
 */
public interface PlayerConstact {

    interface View extends BaseView {
        /**
         * Delivers one page of chapters together with the book's total chapter count, which
         * arrives as a string.
         */
        void getcataDataSuc(List<CatalogBean.DataBean.ChapterArrayBean> bean, String mreadshu);
        void getDataSuc(ReadDetailBean bean);
        void getLatelyDataSuc(LatelyBean bean);
        void getAddSuc();
        void getCancleSuc();
        void getDataErr();
        void getErr();
        void noNet();
        void getLoadNumSuc(DownLoadNumBean mBean);
        void guanggaoSuc(String isshowad);
    }

    void getData(String bookid);

    /**
     * 获取图书章节列表
     * @param startPos
     */
    void getListData(String bookid,String startPos,String endPos,String asc);
    /**
     * 收藏
     */
    void addCollection(String userId,String bookId);
    /**
     * 取消收藏
     */
    void cancelCollection(String userId,String bookId);
    /**
     * 添加读书记录
     */
    void addLately(String bookId,String userName,String chapter,String progress);
    /**
     * 读书记录
     */
    void getLatelyData(String userTempName,String userId);
    //获取下载次数
    void getLoadNum();
    //获取免广告接口数据 ---根据渠道号
    void guanggao();
    //扣除下载次数
    void getAddLoadNum(String username,String num);
}
