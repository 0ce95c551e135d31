/*
 * Loads home-screen data by posting JSON bodies to two server endpoints and sending each outcome
 * to the view held in mView. Both requests add the channel code and version name from AppUtils and
 * parse the reply with Gson. A failure maps to getDataErr and lost connectivity maps to noNet. The
 * bottom-list request also treats an empty later page as an error, while its first page always
 * reaches the view.
 */
package com.belvodex.fqtsa.presenter.home;

import com.belvodex.fqtsa.basic.BaseApplication;
import com.belvodex.fqtsa.basic.BasePresenter;
import com.belvodex.fqtsa.bean.HomeBean;
import com.belvodex.fqtsa.bean.HomeBtnBean;
import com.belvodex.fqtsa.utils.AppUtils;
import com.belvodex.fqtsa.utils.netapi.OnRequestResultForCommon;
import com.belvodex.fqtsa.utils.netapi.RestApi;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class HomeFragmentPresenter extends BasePresenter<HomeFragmentConstact.View> implements HomeFragmentConstact {

    @Override
    public void getHomeData(String classify) {
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("bookclassifyid",classify);
        // Positions are fixed at "0" here, so unlike getHomeBtnData this call takes no paging
        // arguments.
        jsonObject.addProperty("startpos","0");
        jsonObject.addProperty("endpos","0");
        jsonObject.addProperty("packname",AppUtils.getChannelCode(BaseApplication.getApp()));
        jsonObject.addProperty("packver",AppUtils.getVersionName(BaseApplication.getApp()));
        RestApi.getInstance().post("/belvodex/classifylist.php", jsonObject.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                HomeBean data=new Gson().fromJson(result,HomeBean.class);
                // A null parse result, such as Gson returns for an empty reply body, returns
                // without calling the view, so it gets neither success nor error.
                if (data==null){
                    return;
                }
                mView.getDataSuc(data);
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

    @Override
    public void getHomeBtnData(final String startpos, String endpos) {
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("startpos",startpos);
        jsonObject.addProperty("endpos",endpos);
        jsonObject.addProperty("packname",AppUtils.getChannelCode(BaseApplication.getApp()));
        jsonObject.addProperty("packver",AppUtils.getVersionName(BaseApplication.getApp()));
        RestApi.getInstance().post("/belvodex/indexbottomload.php", jsonObject.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                HomeBtnBean data=new Gson().fromJson(result,HomeBtnBean.class);
                if (data==null){
                    return;
                }
                // For startpos "20", an empty commendarray means there are no more items and is
                // reported through getDataErr. For startpos "0" the result goes to getbtnSuc even
                // when it is empty.
                if (Integer.parseInt(startpos)>0){
                    if(data.getData().getCommendarray().size()>0){
                        mView.getbtnSuc(data);
                    }else {
                        mView.getDataErr();
                    }
                }else {
                    mView.getbtnSuc(data);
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
