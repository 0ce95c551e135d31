/*
 * Drives the player screen's server traffic: each public method builds a JSON body, posts it
 * through the RestApi singleton, and in the asynchronous callback parses the reply with Gson into
 * a bean before handing it to the view. Every callback that touches the view first returns early
 * when mView is null, so replies that arrive after the view is gone are dropped. The only field,
 * mUserId, is rewritten on each getData call. Favourite changes also record a tracking event
 * through AppUtils, while addLately and getAddLoadNum ignore the reply entirely.
 */
package com.belvodex.fqtsa.presenter.play;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.belvodex.fqtsa.basic.BaseApplication;
import com.belvodex.fqtsa.basic.BasePresenter;
import com.belvodex.fqtsa.bean.CatalogBean;
import com.belvodex.fqtsa.bean.DownLoadNumBean;
import com.belvodex.fqtsa.bean.LatelyBean;
import com.belvodex.fqtsa.bean.ReadDetailBean;
import com.belvodex.fqtsa.bean.VerBean;
import com.belvodex.fqtsa.utils.AppUtils;
import com.belvodex.fqtsa.utils.PrefUtilsData;
import com.belvodex.fqtsa.utils.netapi.OnRequestResultForCommon;
import com.belvodex.fqtsa.utils.netapi.RestApi;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class PlayerPresenter extends BasePresenter<PlayerConstact.View> implements PlayerConstact {
    /**
     * User key sent with book detail requests; getData sets it from the login state and overwrites
     * it on every call, and nothing else in this class reads it.
     */
    private String mUserId;
    @Override
    public void getData(String bookId) {
        // A user who is not logged in has no stored user, so the "Ls_Name" value from the
        // "Sp_Ls_Name" preferences is used instead; it defaults to an empty string, which is then
        // sent as the username.
        if (!PrefUtilsData.getIsLogin()) {
            mUserId = BaseApplication.getApp().getSharedPreferences("Sp_Ls_Name", Context.MODE_PRIVATE).getString("Ls_Name", "");
        } else {
            mUserId = PrefUtilsData.getUser();
        }
        JsonObject param = new JsonObject();
        param.addProperty("username", mUserId);
        param.addProperty("bookid", bookId);
        RestApi.getInstance().post("/belvodex/bookdetails_test.php", param.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                ReadDetailBean readDetailBean = new Gson().fromJson(json, ReadDetailBean.class);
                if (mView == null) return;
                mView.getDataSuc(readDetailBean);
            }

            @Override
            public void onFail() {
                super.onFail();
            }

            @Override
            public void netUnlink() {
                super.netUnlink();
                if (mView == null) return;
                // Only the no-network path reports getErr for this request; onFail sends the view
                // nothing.
                mView.getErr();
            }
        });
    }

    @Override
    public void addCollection(String username,String bookId) {
        JsonObject param = new JsonObject();
        param.addProperty("username", username);
        param.addProperty("bookid", bookId);
        RestApi.getInstance().post("/belvodex/savecollection.php", param.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                //添加收藏打点
                AppUtils.AddSpot("6",username+"/"+bookId);

                // The tracking event is recorded before the view check, so it is logged even when
                // the view has already detached; its key is the two ids joined by a slash, e.g.
                // "u1/b9".
                if (mView == null) return;
                mView.getAddSuc();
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
    public void cancelCollection(String username,String bookId) {
        JsonObject param = new JsonObject();
        param.addProperty("username", username);
        param.addProperty("bookid", bookId);
        RestApi.getInstance().post("/belvodex/cancelcollection.php", param.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                //取消收藏打点
                AppUtils.AddSpot("7",username+"/"+bookId);

                // Follows the same order as addCollection: the event is recorded first, then
                // getCancleSuc runs only if a view is still attached.
                if (mView == null) return;
                mView.getCancleSuc();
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
    public void addLately(String bookId,String userName,String chapter,String progress) {
        // Returns silently when bookId, userName or chapter is null or empty, since
        // TextUtils.isEmpty covers both cases; progress is not checked and may be sent empty.
        if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(chapter)){
            return;
        }
        JsonObject param = new JsonObject();
        param.addProperty("bookid", bookId);
        param.addProperty("username", userName);
        param.addProperty("chapter", chapter);
        param.addProperty("progress", progress);
        // No callback tells the view whether the history entry was saved.
        RestApi.getInstance().post("/belvodex/recentlisten_add.php", param.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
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
    public void getLatelyData(String usertempname, String username) {
        // Both names are sent as given; unlike addLately, neither is checked for emptiness here.
        JsonObject param = new JsonObject();
        param.addProperty("usertempname", usertempname);
        param.addProperty("username", username);
        RestApi.getInstance().post("/belvodex/recentlisten.php", param.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                LatelyBean latelyBean = new Gson().fromJson(json, LatelyBean.class);
                if (mView == null) return;
                mView.getLatelyDataSuc(latelyBean);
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
    public void getListData(String bookid, String startPos, String endPos, String asc) {
        JsonObject param = new JsonObject();
        param.addProperty("bookid", bookid);
        param.addProperty("startpos", startPos);
        param.addProperty("endpos", endPos);
        param.addProperty("version", "");
        param.addProperty("asc", asc);
        Log.i("shujucuolian", "getListData: "+startPos + "kaishi" + endPos);
        RestApi.getInstance().post("/belvodex/bookchapterlist.php", param.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                CatalogBean catalogBean = new Gson().fromJson(json, CatalogBean.class);
                if (mView == null) return;
                // startPos is parsed as a decimal integer here, so it must be numeric, or parseInt
                // throws NumberFormatException inside the callback. A later page (startPos > 0)
                // that comes back empty is reported as getDataErr, but the first page is passed on
                // even when empty: startPos "20" with zero chapters gives getDataErr, while "0"
                // gives getcataDataSuc with an empty list.
                if(Integer.parseInt(startPos)>0){
                    if (catalogBean.getData().getChapter_array().size() > 0) {
                        mView.getcataDataSuc(catalogBean.getData().getChapter_array(), catalogBean.getData().getAllchapternum());
                    } else {
                        mView.getDataErr();
                    }
                }else {
                    getView().getcataDataSuc(catalogBean.getData().getChapter_array(), catalogBean.getData().getAllchapternum());
                }
            }

            @Override
            public void onFail() {
                super.onFail();
                if (mView == null) return;
                // A server failure maps to getDataErr, the same callback used for an empty later
                // page, so the view cannot tell the two apart.
                mView.getDataErr();
            }

            @Override
            public void netUnlink() {
                super.netUnlink();
                if (mView == null) return;
                // Loss of connectivity is reported separately, through noNet.
                mView.noNet();
            }
        });
    }

    @Override
    public void getLoadNum() {
        JsonObject param = new JsonObject();
        // Unlike getData, this always uses the logged-in user from PrefUtilsData and never falls
        // back to the locally stored name.
        param.addProperty("username", PrefUtilsData.getUser());

        RestApi.getInstance().post("/belvodex/getDownNumInfo.php", param.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);

                DownLoadNumBean bean = new Gson().fromJson(json, DownLoadNumBean.class);

                if (mView == null) return;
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

    /**
     * 获取广告显示参数
     */
    @Override
    public void guanggao() {
        JsonObject param = new JsonObject();
        // Identifies the build by channel code and version name; of the VerBean reply, only
        // isshowad reaches the view, as a raw string.
        param.addProperty("packname", AppUtils.getChannelCode(BaseApplication.getApp()));
        param.addProperty("packver", AppUtils.getVersionName(BaseApplication.getApp()));

        RestApi.getInstance().post("/belvodex/getShowAdAndUpdateVersion.php", param.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                VerBean verBean = new Gson().fromJson(json,VerBean.class);
                if (mView == null) return;
                mView.guanggaoSuc(verBean.getIsshowad());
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
    public void getAddLoadNum(String username,String num) {
        // num is passed through as a string, and the reply is ignored, so the caller gets no
        // confirmation that the count was reduced.
        JsonObject param = new JsonObject();
        param.addProperty("username", username);
        param.addProperty("num", num);
        RestApi.getInstance().post("/belvodex/reduceDownNumInfo.php", param.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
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
