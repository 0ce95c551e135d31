/*
 * Fetches a page of entries of a given type from getcommends_more.php and passes only the collects
 * array, not the whole bean, to mView. A failure maps to getDataErr and lost connectivity maps to
 * noNet.
 */
package com.belvodex.fqtsa.presenter.home;

import com.belvodex.fqtsa.basic.BasePresenter;
import com.belvodex.fqtsa.bean.MaximumCollectionBean;
import com.belvodex.fqtsa.utils.netapi.OnRequestResultForCommon;
import com.belvodex.fqtsa.utils.netapi.RestApi;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class MaximumCollectionPresenter extends BasePresenter<MaximumCollectionConstact.View> implements MaximumCollectionConstact {


    @Override
    public void getData(final String type,final String startpos, String endpos) {
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("type",type);
        jsonObject.addProperty("startpos",startpos);
        jsonObject.addProperty("endpos",endpos);
        RestApi.getInstance().post("/belvodex/getcommends_more.php", jsonObject.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String resut) {
                super.onSuccess(resut);
                MaximumCollectionBean data=new Gson().fromJson(resut,MaximumCollectionBean.class);
                // With startpos "10", an empty array is reported through getDataErr. With "0" the
                // array is passed on even if it is empty, so the first page always reaches
                // getDataSuc.
                if (Integer.parseInt(startpos)>0){
                    if(data.getData().getCollectsarray().size()>0){
                        mView.getDataSuc(data.getData().getCollectsarray());
                    }else {
                        mView.getDataErr();
                    }
                }else {
                    mView.getDataSuc(data.getData().getCollectsarray());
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
