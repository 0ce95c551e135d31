/*
 * Contract for a paged list fetched by type, delivering the collects array on success or
 * signalling an error or missing network.
 */
package com.belvodex.fqtsa.presenter.home;

import com.belvodex.fqtsa.basic.BaseView;
import com.belvodex.fqtsa.bean.MaximumCollectionBean;

import java.util.List;

public interface MaximumCollectionConstact {

    interface View extends BaseView {

        void getDataSuc(List<MaximumCollectionBean.DataBean.CollectsarrayBean> collectsarray);

        void getDataErr();

        void noNet();
    }

    void getData(String type,String startpos,String endpos);
}
