/*
 * Drives the book detail screen. It fetches book details, pages chapters and comments, adds or
 * removes the book from the user's collection, posts comments and support toggles, and reads an ad
 * flag and recent listening. Each of these is a JSON post through RestApi whose callback parses
 * the reply with Gson and calls one ReadDetailFragmentConstact.View method. getHomeData is the
 * only method that touches shared state: it sets the userId field, falling back to an id stored in
 * SharedPreferences and creating one if none exists. The other methods take their user values as
 * arguments.
 */
package com.belvodex.fqtsa.presenter.detail;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.belvodex.fqtsa.basic.BaseApplication;
import com.belvodex.fqtsa.basic.BasePresenter;
import com.belvodex.fqtsa.bean.CatalogBean;
import com.belvodex.fqtsa.bean.DetailCommentBean;
import com.belvodex.fqtsa.bean.LatelyBean;
import com.belvodex.fqtsa.bean.ReadDetailBean;
import com.belvodex.fqtsa.bean.VerBean;
import com.belvodex.fqtsa.utils.AppUtils;
import com.belvodex.fqtsa.utils.PrefUtilsData;
import com.belvodex.fqtsa.utils.RandomUntil;
import com.belvodex.fqtsa.utils.netapi.OnRequestResultForCommon;
import com.belvodex.fqtsa.utils.netapi.RestApi;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class ReadDetailFragmentPresenter extends BasePresenter<ReadDetailFragmentConstact.View> implements ReadDetailFragmentConstact {
    /**
     * Identity sent with the detail request. It is set by each getHomeData call and read nowhere
     * else in this class; getPinglunList's parameter of the same name shadows it.
     */
    private String userId;

    @Override
    public void getHomeData(final String bookId) {
        JsonObject mJson = new JsonObject();
        mJson.addProperty("bookid", bookId);
        // Picks the username in this order: the logged-in user from PrefUtilsData if non-empty,
        // then the value stored under "Ls_Name" in the private "Sp_Ls_Name" preferences, then a
        // newly generated one.
        if (TextUtils.isEmpty(PrefUtilsData.getUser())) {
            SharedPreferences preferences = BaseApplication.getApp().getSharedPreferences("Sp_Ls_Name", Context.MODE_PRIVATE);
            String name = preferences.getString("Ls_Name", "");
            if (TextUtils.isEmpty(name)) {
                // On the first anonymous visit, the value from RandomUntil.getRandom(11) is stored
                // so later calls reuse it. apply writes to disk asynchronously, but the in-memory
                // preferences hold the new value at once, so a second call in the same process
                // already finds it.
                userId = RandomUntil.getRandom(11);
                SharedPreferences.Editor edit = BaseApplication.getApp().getSharedPreferences("Sp_Ls_Name", Context.MODE_PRIVATE).edit();
                edit.putString("Ls_Name", userId);
                edit.apply();
            } else {
                // Reads the same key again, which yields the same value as name above.
                userId = preferences.getString("Ls_Name", "");
            }

        } else {
            userId = PrefUtilsData.getUser();
        }
        mJson.addProperty("username", userId);
        RestApi.getInstance().post("/belvodex/bookdetails_test.php", mJson.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                ReadDetailBean bean = new Gson().fromJson(json, ReadDetailBean.class);
                // Gson returns null for an empty body; in that case the callback ends without
                // calling any view method.
                if (bean == null) {
                    return;
                }
                mView.getDataSuc(bean);
            }

            @Override
            public void onFail() {
                // Failure reaches no view method here, while a lost network calls noNet.
                super.onFail();
            }

            @Override
            public void netUnlink() {
                super.netUnlink();
                mView.noNet();
            }
        });
    }

    @Override
    public void addCollection(final String username, final String bookid) {
        JsonObject mJson = new JsonObject();
        mJson.addProperty("username", username);
        mJson.addProperty("bookid", bookid);
        RestApi.getInstance().post("/belvodex/savecollection.php", mJson.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                // Records an AppUtils.AddSpot event with code "6" and "username/bookid" before
                // notifying the view; cancelCollection does the same with code "7". username and
                // bookid are final so the callback can read them.
                AppUtils.AddSpot("6", username + "/" + bookid);
                mView.getAddSuc();
            }

            @Override
            public void onFail() {
                super.onFail();
            }

            @Override
            public void netUnlink() {
                super.netUnlink();
                // A lost network is reported through ColnoNet, not the noNet used by the loaders.
                // cancelCollection reports nothing in that case.
                mView.ColnoNet();
            }
        });
    }

    @Override
    public void cancelCollection(final String username, final String bookid) {
        JsonObject mJson = new JsonObject();
        mJson.addProperty("username", username);
        mJson.addProperty("bookid", bookid);
        RestApi.getInstance().post("/belvodex/cancelcollection.php", mJson.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                AppUtils.AddSpot("7", username + "/" + bookid);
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
    public void getGuanggao() {

        JsonObject mJson = new JsonObject();
        mJson.addProperty("packname", AppUtils.getChannelCode(BaseApplication.getApp()));
        mJson.addProperty("packver", AppUtils.getVersionName(BaseApplication.getApp()));
        RestApi.getInstance().post("/belvodex/getShowAdAndUpdateVersion.php", mJson.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                VerBean bean = new Gson().fromJson(json, VerBean.class);
                mView.guanggaoSuc(bean.getIsshowad());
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
    public void getPinglunList(String bookId, final String startpos, final String endpos, String userId) {
        JsonObject mJson = new JsonObject();

        mJson.addProperty("bookid", bookId);//书籍Id
        mJson.addProperty("startpos", startpos);//查询起始位置
        mJson.addProperty("endpos", endpos);
        mJson.addProperty("userid", userId);

        RestApi.getInstance().post("/belvodex/getbookcomment.php", mJson.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                DetailCommentBean bean = new Gson().fromJson(json, DetailCommentBean.class);
                Log.i("aaaaaa", "onSuccess: " + "开始" + startpos + "几条" + endpos + "返回条数：" + bean.getData().getBookdetails().getComment().getComment_arr().size());
                // Paging rule. startpos "0" passes the whole bean to pingluhnSuc even when there
                // are no comments. A later start, such as "10", with an empty comment_arr calls
                // getDataErr, the same callback the chapter list uses. Failure and lost network do
                // not reach the view.
                if (Integer.parseInt(startpos) > 0) {
                    if (bean.getData().getBookdetails().getComment().getComment_arr().size() > 0) {
                        mView.pingluhnSuc(bean);
                    } else {
                        mView.getDataErr();
                    }
                } else {
                    mView.pingluhnSuc(bean);
                }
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
    public void AddPinglun(String userid, String bookid, String comment) {
        JsonObject mJson = new JsonObject();
        mJson.addProperty("userid", userid);
        mJson.addProperty("bookid", bookid);
        mJson.addProperty("comment", comment);
        RestApi.getInstance().post("/belvodex/addbookcomment.php", mJson.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                // The new comment is not read back from the reply; the view only learns that the
                // post succeeded.
                mView.addpinglSuc();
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
    public void AddDianZan(String commentid, String userid, final String addorcancel) {
        JsonObject mJson = new JsonObject();
        mJson.addProperty("commentid", commentid);
        mJson.addProperty("userid", userid);
        mJson.addProperty("addorcancel", addorcancel);
        RestApi.getInstance().post("/belvodex/addbookcommentsupport.php", mJson.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                // Maps the sent flag to the new state: "0" reports "1", and any other value
                // reports "0". For example, sending "1" reports "0".
                if (addorcancel.equals("0")) {
                    mView.dianzanSuc("1");//点赞
                } else {
                    mView.dianzanSuc("0");//取消点赞
                }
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
    public void getListData(String bookId, final String startpos, String endPos, String asc) {
        JsonObject mJson = new JsonObject();
        mJson.addProperty("bookid", bookId);
        mJson.addProperty("startpos", startpos);
        mJson.addProperty("endpos", endPos);
        mJson.addProperty("version", "");
        mJson.addProperty("asc", asc);
        Log.i("shujucuolian", "getListData: " + startpos + "kaishi" + endPos);
        RestApi.getInstance().post("/belvodex/bookchapterlist.php", mJson.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                CatalogBean bean = new Gson().fromJson(json, CatalogBean.class);
                if (Integer.parseInt(startpos) > 0) {
                    if (bean.getData().getChapter_array().size() > 0) {
                        mView.getListSuc(bean.getData().getChapter_array(), bean.getData().getAllchapternum());
                    } else {
                        mView.getDataErr();
                    }
                } else {
                    getView().getListSuc(bean.getData().getChapter_array(), bean.getData().getAllchapternum());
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
    public void getFxUrl(String usertempname, String username) {
        JsonObject mJson = new JsonObject();
        mJson.addProperty("usertempname", usertempname);
        mJson.addProperty("username", username);
        RestApi.getInstance().post("/belvodex/recentlisten.php", mJson.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                LatelyBean bean = new Gson().fromJson(json, LatelyBean.class);
                mView.getDataSuc2(bean);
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
