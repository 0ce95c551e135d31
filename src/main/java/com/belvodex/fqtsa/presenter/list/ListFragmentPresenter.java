/*
 * Loads the ranking titles with an empty POST body, parses the reply into ListTitleBean and hands
 * its ranking array to the view. A lost network calls noNet.
 */
package com.belvodex.fqtsa.presenter.list;

import com.belvodex.fqtsa.basic.BasePresenter;
import com.belvodex.fqtsa.bean.ListTitleBean;
import com.belvodex.fqtsa.utils.netapi.OnRequestResultForCommon;
import com.belvodex.fqtsa.utils.netapi.RestApi;
import com.google.gson.Gson;

public class ListFragmentPresenter extends BasePresenter<ListFragmentConstact.View> implements ListFragmentConstact {
    @Override
    public void getListData() {
        // No parameters are sent, so the request body is an empty string.
        RestApi.getInstance().post("/belvodex/rankingtitle.php", "", new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                ListTitleBean bean = new Gson().fromJson(json, ListTitleBean.class);
                mView.getDataSuc(bean.getData().getRankingarray());
            }

            // A failed request reaches no view method here, so the view keeps whatever it showed
            // before.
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
