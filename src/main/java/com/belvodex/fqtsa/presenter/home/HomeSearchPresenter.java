/*
 * Runs book searches and fetches the popular-search list by posting to server endpoints, parsing
 * the replies with Gson and passing the results to mView. Each successful search reply also calls
 * AppUtils.AddSpot with "1" and the searched name, whatever the page. An empty later page is
 * reported as an error, while the first page always reaches the view.
 */
package com.belvodex.fqtsa.presenter.home;

import com.belvodex.fqtsa.basic.BasePresenter;
import com.belvodex.fqtsa.bean.HomeSearchBean;
import com.belvodex.fqtsa.bean.PopularBean;
import com.belvodex.fqtsa.utils.AppUtils;
import com.belvodex.fqtsa.utils.netapi.OnRequestResultForCommon;
import com.belvodex.fqtsa.utils.netapi.RestApi;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class HomeSearchPresenter extends BasePresenter<HomeSearchConstact.View> implements HomeSearchConstact {


    @Override
    public void getSearchData(final String bookname, final String startpos, String endpos) {
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("bookname",bookname);
        jsonObject.addProperty("startpos",startpos);
        jsonObject.addProperty("endpos",endpos);
        // Unlike the home requests, this body carries only the name and the positions, with no
        // package name or version.
        RestApi.getInstance().post("/belvodex/searchbook1.4.0.php", jsonObject.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                HomeSearchBean data=new Gson().fromJson(result,HomeSearchBean.class);
                AppUtils.AddSpot("1",bookname);
                // For startpos "0", getSearchSuc is always called, so the first page is delivered
                // even with no matches. Any later page with an empty bookarray calls getDataErr
                // instead.
                if (Integer.parseInt(startpos)>0){
                    if (data.getData().getBookarray().size()>0){
                        mView.getSearchSuc(data);
                    }else {
                        mView.getDataErr();
                    }
                }else {
                    mView.getSearchSuc(data);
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

    @Override
    public void getPopularData() {
        // Posted with an empty body because this request takes no parameters.
        RestApi.getInstance().post("/belvodex/hotsearchlist.php", "", new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                PopularBean bean = new Gson().fromJson(result,PopularBean.class);
                mView.PopularDataSuc(bean.getData().getHotsearchitemarray());
            }
            @Override
            public void onFail() {
                // No view method is called on failure; only the base handler runs.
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
