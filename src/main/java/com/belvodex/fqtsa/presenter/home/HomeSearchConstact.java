/*
 * Contract for the search screen: a paged book search by name and a popular-search fetch, with
 * view callbacks for results, errors and lost network.
 */
package com.belvodex.fqtsa.presenter.home;

import com.belvodex.fqtsa.basic.BaseView;
import com.belvodex.fqtsa.bean.HomeSearchBean;
import com.belvodex.fqtsa.bean.PopularBean;

import java.util.List;

public interface HomeSearchConstact {

    interface View extends BaseView {

        void getSearchSuc(HomeSearchBean data);

        void PopularDataSuc(List<PopularBean.DataBean.HotsearchitemarrayBean> data);

        void getDataErr();

        void noNet();
    }

    void getSearchData(String bookname,String startpos,String endpos);

    void getPopularData();
}
