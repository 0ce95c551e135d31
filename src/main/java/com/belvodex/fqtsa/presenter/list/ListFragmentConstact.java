/*
 * Contract for the ranking-titles screen: the presenter loads every ranking title, and the view
 * receives the title list or a no-network signal.
 */
package com.belvodex.fqtsa.presenter.list;

import com.belvodex.fqtsa.basic.BaseView;
import com.belvodex.fqtsa.bean.ListTitleBean;

import java.util.List;

public interface ListFragmentConstact {
    void getListData();
    interface View extends BaseView{
        void getDataSuc(List<ListTitleBean.DataBean.RankingarrayBean> dataList);
        void noNet();
    }
}
