/*
 * Contract for the recent-listening screen: loading the list for a user and deleting one entry by
 * book, user and chapter.
 */
package com.belvodex.fqtsa.presenter.lately;

import com.belvodex.fqtsa.basic.BaseView;
import com.belvodex.fqtsa.bean.LatelyBean;

public interface LatelyFragmentConstact {

    interface View extends BaseView {

        void getDataSuc(LatelyBean body);

        void delSuc();

        void noNet();
    }

    void getLatelyData(String usertempname,String username);

    void DeleLatelyData(String bookid,String username,String chapter);

}
