/*
 * Contract for a paged list inside one classification: the presenter takes an id plus start and
 * end positions, and the view gets the items, an error signal or a no-network signal.
 */
package com.belvodex.fqtsa.presenter.classification;

import com.belvodex.fqtsa.basic.BaseView;
import com.belvodex.fqtsa.bean.ClassifyListBean;

import java.util.List;

public interface ClassificationFragmentConstact {
    interface View extends BaseView {
        void getListDataSuc(List<ClassifyListBean.DataBean.CollectsarrayBean> collectsarray);

        void getDataErr();

        void noNet();

    }

    void getListData(String bookclassifyid,String startpos, String endPos);
}
