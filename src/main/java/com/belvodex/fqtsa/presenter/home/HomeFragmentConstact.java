/*
 * Contract pairing the home screen's view callbacks with the two requests its presenter makes: a
 * category list and a paged bottom list.
 */
package com.belvodex.fqtsa.presenter.home;

import com.belvodex.fqtsa.basic.BaseView;
import com.belvodex.fqtsa.bean.HomeBean;
import com.belvodex.fqtsa.bean.HomeBtnBean;

public interface HomeFragmentConstact {

    interface View extends BaseView {

        void getDataSuc(HomeBean data);

        void  getbtnSuc(HomeBtnBean data);

        void getDataErr();

        void noNet();
    }

    void getHomeData(String classify);


    void getHomeBtnData(String startpos,String endpos);
}
