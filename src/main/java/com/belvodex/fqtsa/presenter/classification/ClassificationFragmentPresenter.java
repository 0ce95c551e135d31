/*
 * Loads one page of a classification's list from the server and sends the outcome to the attached
 * view. getListData builds a JSON body with the id, the page bounds, and the app's channel code
 * and version name, then posts it. Its anonymous callback parses the reply with Gson and calls one
 * view method for each outcome: a list, an error or no network.
 */
package com.belvodex.fqtsa.presenter.classification;

import com.belvodex.fqtsa.basic.BaseApplication;
import com.belvodex.fqtsa.basic.BasePresenter;
import com.belvodex.fqtsa.bean.ClassifyListBean;
import com.belvodex.fqtsa.utils.AppUtils;
import com.belvodex.fqtsa.utils.netapi.OnRequestResultForCommon;
import com.belvodex.fqtsa.utils.netapi.RestApi;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class ClassificationFragmentPresenter extends BasePresenter<ClassificationFragmentConstact.View> implements ClassificationFragmentConstact {

    @Override
    public void getListData(String bookclassifyid, final String startpos, String endPos) {
        JsonObject mJson = new JsonObject();
        mJson.addProperty("bookclassifyid", bookclassifyid);
        mJson.addProperty("startpos", startpos);
        mJson.addProperty("endpos", endPos);
        // Channel code and version name are read from the application context on each call, so
        // every request carries the running build's values.
        mJson.addProperty("packname", AppUtils.getChannelCode(BaseApplication.getApp()));
        mJson.addProperty("packver", AppUtils.getVersionName(BaseApplication.getApp()));
        RestApi.getInstance().post("/belvodex/classifylist.php", mJson.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                ClassifyListBean bean = new Gson().fromJson(json,ClassifyListBean.class);
                // Paging rule. startpos is parsed as an integer, and a non-numeric value throws
                // NumberFormatException inside the callback. For a later page, such as startpos
                // "20", an empty collectsarray goes to getDataErr instead of getListDataSuc. For
                // the first page, startpos "0", the list is passed on even when it is empty.
                if (Integer.parseInt(startpos) > 0) {
                    if (bean.getData().getCollectsarray().size() > 0) {
                        mView.getListDataSuc(bean.getData().getCollectsarray());
                    } else {
                        mView.getDataErr();
                    }
                } else {
                    mView.getListDataSuc(bean.getData().getCollectsarray());
                }
            }

            @Override
            public void onFail() {
                super.onFail();
                // A failed request uses the same getDataErr as an empty later page, so the view
                // cannot tell the two apart.
                mView.getDataErr();
            }

            @Override
            public void netUnlink() {
                super.netUnlink();
                mView.noNet();
            }
        });
    }
}
