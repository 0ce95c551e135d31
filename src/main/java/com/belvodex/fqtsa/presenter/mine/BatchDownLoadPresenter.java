/*
 * Backs a batch-download screen with four independent requests. They fetch a page of chapters
 * between startPos and endPos, record a chapter as recently listened, read the stored user's
 * download count, and send a num to the reduce-download-number endpoint. Each posts a JSON body
 * through RestApi and answers through BatchDownloadConstact.View. Only the chapter-list request
 * reports failure and lost network to the view.
 */
package com.belvodex.fqtsa.presenter.mine;

import android.text.TextUtils;

import com.belvodex.fqtsa.basic.BasePresenter;
import com.belvodex.fqtsa.bean.CatalogBean;
import com.belvodex.fqtsa.bean.DownLoadNumBean;
import com.belvodex.fqtsa.utils.PrefUtilsData;
import com.belvodex.fqtsa.utils.netapi.OnRequestResultForCommon;
import com.belvodex.fqtsa.utils.netapi.RestApi;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class BatchDownLoadPresenter extends BasePresenter<BatchDownloadConstact.View> implements BatchDownloadConstact{
    @Override
    public void getListData(String bookID, String startPos, String endPos) {
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("bookid",bookID);
        jsonObject.addProperty("startpos",startPos);
        jsonObject.addProperty("endpos",endPos);
        // The version field is always sent as an empty string.
        jsonObject.addProperty("version","");
        RestApi.getInstance().post("/belvodex/bookchapterlist.php", jsonObject.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                CatalogBean catalogBean=new Gson().fromJson(response,CatalogBean.class);
                // For later pages (startPos above 0), an empty chapter_array is treated as the end
                // and calls getDataErr. For the first page (startPos 0 or less), the list goes
                // through even when empty. Example: startPos "20" with no chapters gives
                // getDataErr, while startPos "0" gives getDataSuc with an empty list. startPos
                // must parse as an int, or parseInt throws NumberFormatException inside the
                // callback.
                if (Integer.parseInt(startPos)>0){
                    if (catalogBean.getData().getChapter_array().size()>0){
                        mView.getDataSuc(catalogBean.getData().getChapter_array(),catalogBean.getData().getAllchapternum());
                    }
                    else {
                        mView.getDataErr();
                    }


                }else {
                    if (mView==null)return;
                    mView.getDataSuc(catalogBean.getData().getChapter_array(),catalogBean.getData().getAllchapternum());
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
    public void addLately(String bookId, String userName, String chapter) {
        // Any empty argument returns at once: no request is sent and addLatelySuc never fires.
        if (TextUtils.isEmpty(bookId)||TextUtils.isEmpty(userName)||TextUtils.isEmpty(chapter))return;
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("bookid",bookId);
        jsonObject.addProperty("username",userName);
        jsonObject.addProperty("chapter",chapter);
        RestApi.getInstance().post("/belvodex/recentlisten_add.php", jsonObject.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // Success is reported without reading the response body.
                mView.addLatelySuc();
            }

            @Override
            public void onFail() {
                super.onFail();
            }

            @Override
            public void netUnlink() {
                super.netUnlink();
            }
        });

    }

    @Override
    public void getLoadNum() {
        JsonObject jsonObject=new JsonObject();
        // The count is read for the user stored in PrefUtilsData, not for a passed-in name.
        jsonObject.addProperty("username", PrefUtilsData.getUser());
        RestApi.getInstance().post("/belvodex/getDownNumInfo.php", jsonObject.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);

                DownLoadNumBean bean= new Gson().fromJson(response,DownLoadNumBean.class);
                mView.getLoadNumSuc(bean);
            }

            @Override
            public void onFail() {
                super.onFail();
            }

            @Override
            public void netUnlink() {
                super.netUnlink();
            }
        });
    }

    @Override
    public void getAddLoadNum(String userName, String num) {
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("username",userName);
        jsonObject.addProperty("num",num);
        // num is sent as a string, and the callback neither parses the reply nor notifies the
        // view.
        RestApi.getInstance().post("/belvodex/reduceDownNumInfo.php", jsonObject.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
            }

            @Override
            public void onFail() {
                super.onFail();
            }

            @Override
            public void netUnlink() {
                super.netUnlink();
            }
        });
    }
}
