/*
 * Contract for a paged ranking list: the presenter fetches one ranking's entries between two
 * positions, and the view receives the entries, an error or a no-network signal.
 */
package com.belvodex.fqtsa.presenter.list;

import com.belvodex.fqtsa.basic.BaseView;
import com.belvodex.fqtsa.bean.ListBean;

import java.util.List;

public interface AllListConstact {
    void getListData(String rankid,String startpos,String endpos);
    interface View extends BaseView {
        void getListDataSuc(List<ListBean.DataBean.RankarrayBean> rankArray);
        void getDataErr();
        void noNet();
    }
}
