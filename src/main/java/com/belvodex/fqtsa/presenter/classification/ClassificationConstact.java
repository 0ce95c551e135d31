/*
 * Contract pairing the view callbacks for loading classification titles with the single presenter
 * call, getTitleData, that starts that load.
 */
package com.belvodex.fqtsa.presenter.classification;

import com.belvodex.fqtsa.basic.BaseView;
import com.belvodex.fqtsa.bean.ClassificationBean;

import java.util.List;

public interface ClassificationConstact {
    interface View extends BaseView {
        void getDataSuc(List<ClassificationBean.DataBean.ClassifyarrayBean> classifyarray);

        void noNet();
    }

    void getTitleData();
}
