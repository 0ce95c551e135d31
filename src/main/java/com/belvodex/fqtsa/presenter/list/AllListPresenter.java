/*
 * Fetches one page of a ranking by posting the ranking id and position range as JSON, then parses
 * the reply with Gson into ListBean and reports the outcome to the attached view. An empty page
 * counts as an error only after the first page.
 */
package com.belvodex.fqtsa.presenter.list;

import com.belvodex.fqtsa.basic.BasePresenter;
import com.belvodex.fqtsa.bean.ListBean;
import com.belvodex.fqtsa.utils.netapi.OnRequestResultForCommon;
import com.belvodex.fqtsa.utils.netapi.RestApi;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class AllListPresenter extends BasePresenter<AllListConstact.View> implements AllListConstact{
    @Override
    public void getListData(final String rankingId, final String startpos, String endpos) {
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("rankingId",rankingId);
        jsonObject.addProperty("startpos", startpos);
        jsonObject.addProperty("endpos", endpos);
        // The three values go into the JSON body as string properties, and RestApi chooses which
        // of the callbacks below runs.
        RestApi.getInstance().post("/belvodex/rankinglist.php", jsonObject.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                ListBean listBean = new Gson().fromJson(json, ListBean.class);
                // startpos must parse as an integer or this line throws. For example, "20" takes
                // the later-page branch and "0" takes the first-page branch.
                if (Integer.parseInt(startpos)>0){
                    if (listBean.getData().getRankarray().size()>0){
                        mView.getListDataSuc(listBean.getData().getRankarray());
                    }else {
                        mView.getDataErr();
                    }
                }else {
                    // The first page goes to getListDataSuc even when its array is empty, while a
                    // later empty page becomes getDataErr.
                    mView.getListDataSuc(listBean.getData().getRankarray());
                }
            }

            @Override
            public void onFail() {
                super.onFail();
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
