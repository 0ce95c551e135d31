/*
 * Fetches the user's paged collection list and a book's paged chapter list from the server and
 * hands each to the view. Both methods build a JSON body, post it through the RestApi singleton,
 * parse the reply with Gson in the success callback, and pick one of the view's callbacks. They
 * share one paging rule. A first page (startpos not above zero) is always delivered, even when
 * empty. A later page that comes back empty is reported as a data error instead.
 */
package com.belvodex.fqtsa.presenter.mine;

import android.util.Log;

import com.belvodex.fqtsa.basic.BasePresenter;
import com.belvodex.fqtsa.bean.CatalogBean;
import com.belvodex.fqtsa.bean.CollectionListBean;
import com.belvodex.fqtsa.utils.netapi.OnRequestResultForCommon;
import com.belvodex.fqtsa.utils.netapi.RestApi;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class CollectionActivityPresenter extends BasePresenter<CollectionActivityConstact.View> implements CollectionActivityConstact {

    @Override
    public void getCollectionData(String spName, final String startpos, final String endpos) {
        JsonObject object=new JsonObject();
        object.addProperty("username",spName);
        object.addProperty("startpos",startpos);
        object.addProperty("endpos",endpos);
        RestApi.getInstance().post("/belvodex/mycollect.php",object.toString(),new OnRequestResultForCommon(){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                CollectionListBean collectionListBean=new Gson().fromJson(result,CollectionListBean.class);
                // startpos is captured as final so the callback can read it, and it must be a
                // decimal integer string for parseInt. Example: startpos "20" with zero items
                // returned calls getDataErr, while startpos "0" with zero items still calls
                // getCollectionSuc with the empty list.
                if (Integer.parseInt(startpos)>0){
                    if (collectionListBean.getData().getCollectsarray().size()>0){
                        mView.getCollectionSuc(collectionListBean.getData().getCollectsarray());
                    }else {
                        //没有获取到数据
                        mView.getDataErr();
                    }
                }else {
                    mView.getCollectionSuc(collectionListBean.getData().getCollectsarray());
                }
            }


            @Override
            public void onFail() {
                // A failed request reports the same error as an empty later page.
                super.onFail();
                //没有获取到数据
                mView.getDataErr();
            }

            @Override
            public void netUnlink() {
                super.netUnlink();
                // A lost connection goes to noNet rather than getDataErr, keeping the two cases
                // apart for the view.
                mView.noNet();
            }
        });
    }

    @Override
    public void getListData(String spBookId, final String startpos, String endpos, String asc) {
        JsonObject object=new JsonObject();
        object.addProperty("bookid",spBookId);
        object.addProperty("startpos",startpos);
        object.addProperty("endpos",endpos);
        // version is always sent as an empty string, and asc is passed through unchanged from the
        // caller.
        object.addProperty("version","");
        object.addProperty("asc",asc);
        Log.i("shujucuolian", "getListData: "+startpos+"kaishi"+endpos);
        RestApi.getInstance().post("/belvodex/bookchapterlist.php",object.toString(),new OnRequestResultForCommon(){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                CatalogBean catalogBean=new Gson().fromJson(result,CatalogBean.class);
                if (Integer.parseInt(startpos)>0){
                    if (catalogBean.getData().getChapter_array().size()>0){
                        // The total chapter count from the reply is passed along with each page of
                        // chapters.
                        mView.getListSuc(catalogBean.getData().getChapter_array(),catalogBean.getData().getAllchapternum());
                    }else {
                        //没有获取到数据
                        mView.getDataErr();
                    }
                }else {
                    getView().getListSuc(catalogBean.getData().getChapter_array(),catalogBean.getData().getAllchapternum());
                }
            }

            @Override
            public void onFail() {
                super.onFail();
                //没有获取到数据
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
