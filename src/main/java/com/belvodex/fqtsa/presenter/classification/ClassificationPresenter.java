/*
 * Fetches the classification titles with an empty request body and hands the parsed title array to
 * the view. Only success and a lost network reach the view; onFail calls only the base handler, so
 * a failed request produces no view callback.
 */
package com.belvodex.fqtsa.presenter.classification;

import com.belvodex.fqtsa.basic.BasePresenter;
import com.belvodex.fqtsa.bean.ClassificationBean;
import com.belvodex.fqtsa.utils.netapi.OnRequestResultForCommon;
import com.belvodex.fqtsa.utils.netapi.RestApi;
import com.google.gson.Gson;

public class ClassificationPresenter extends BasePresenter<ClassificationConstact.View> implements ClassificationConstact {

    @Override
    public void getTitleData() {
        RestApi.getInstance().post("/belvodex/classifytitle.php", "", new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                ClassificationBean bean = new Gson().fromJson(json, ClassificationBean.class);
                mView.getDataSuc(bean.getData().getClassifyarray());

            }

            @Override
            public void onFail() {
                super.onFail();
            }

            @Override
            public void netUnlink() {
                super.netUnlink();
                mView.noNet();
            }
        });
    }
}
