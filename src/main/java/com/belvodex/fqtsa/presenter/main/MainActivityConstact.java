/*
 * Contract for the main screen: loading one book's details by id and a recent-listening list, each
 * delivered to its own view callback.
 */
package com.belvodex.fqtsa.presenter.main;

import com.belvodex.fqtsa.basic.BaseView;
import com.belvodex.fqtsa.bean.LatelyBean;
import com.belvodex.fqtsa.bean.ReadDetailBean;

public interface MainActivityConstact {
        void getData(String bookId);
    void getFxUrl(String userTempName,String username);
    interface View extends BaseView {

        void getDataSuc(ReadDetailBean readDetailBean);
        void getDataSuc2(LatelyBean latelyBean);

    }
}
