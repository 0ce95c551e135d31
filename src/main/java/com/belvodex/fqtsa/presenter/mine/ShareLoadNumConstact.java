/*
 * Contract for loading a book's detail reply and the user's download count, with view callbacks
 * for each result, for a data error and for no network.
 */
package com.belvodex.fqtsa.presenter.mine;

import com.belvodex.fqtsa.basic.BaseView;
import com.belvodex.fqtsa.bean.DownLoadNumBean;
import com.belvodex.fqtsa.bean.ReadDetailBean;

public interface ShareLoadNumConstact {
    interface View extends BaseView{
        void getDataErr();

        void getDataSuc(ReadDetailBean readDetailBean);

        void noNet();

        void getLoadNumSuc(DownLoadNumBean downLoadNumBean);
    }
    void getHomeData(String spBookId);

    void getLoadNum();
}
