/*
 * Presenter for a book's chapter catalog. It pages chapter lists, records recent listening, and
 * reads or reduces a per-user download count, each as a JSON post through the shared RestApi
 * instance. Every method builds its own JsonObject and reports back to the
 * CataloglFragmentConstact.View held by BasePresenter from an anonymous OnRequestResultForCommon
 * callback. The methods keep no state of their own, so their call order does not matter. Only
 * getListData reports failure and lost network to the view; the other methods leave those cases to
 * the base callback.
 */
package com.belvodex.fqtsa.presenter.detail;

import android.text.TextUtils;
import android.util.Log;

import com.belvodex.fqtsa.basic.BasePresenter;
import com.belvodex.fqtsa.bean.CatalogBean;
import com.belvodex.fqtsa.bean.DownLoadNumBean;
import com.belvodex.fqtsa.bean.LatelyBean;
import com.belvodex.fqtsa.utils.PrefUtilsData;
import com.belvodex.fqtsa.utils.netapi.OnRequestResultForCommon;
import com.belvodex.fqtsa.utils.netapi.RestApi;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class CatalogFragmentPresenter extends BasePresenter<CataloglFragmentConstact.View> implements CataloglFragmentConstact {


    @Override
    public void getListData(String bookId, final String startpos, String endPos, String asc) {
        JsonObject mJson = new JsonObject();
        mJson.addProperty("bookid", bookId);
        mJson.addProperty("startpos", startpos);
        mJson.addProperty("endpos", endPos);
        // version is always sent as an empty string.
        mJson.addProperty("version", "");
        mJson.addProperty("asc", asc);
        Log.i("shujucuolian", "getListData: " + startpos + "kaishi" + endPos);
        RestApi.getInstance().post("/belvodex/bookchapterlist.php", mJson.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                CatalogBean bean = new Gson().fromJson(json, CatalogBean.class);
                // Paging rule. If startpos is above zero and chapter_array is empty, for example
                // startpos "40" with no chapters back, the view gets getDataErr. With startpos "0"
                // the array and count are always passed on, empty or not. startpos must parse as
                // an integer, or the callback throws.
                if (Integer.parseInt(startpos) > 0) {
                    if (bean.getData().getChapter_array().size() > 0) {
                        mView.getDataSuc(bean.getData().getChapter_array(), bean.getData().getAllchapternum());
                    } else {
                        mView.getDataErr();
                    }
                } else {
                    // The first-page branch reaches the view through getView(), while the
                    // later-page branch uses mView.
                    getView().getDataSuc(bean.getData().getChapter_array(), bean.getData().getAllchapternum());
                }
            }

            @Override
            public void onFail() {
                super.onFail();
                // Failure shares getDataErr with an empty later page.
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
    public void addLately(String bookid, String username, String chapterId, String progress) {
        if (!TextUtils.isEmpty(bookid)) {
            if (!TextUtils.isEmpty(username)) {
                if (!TextUtils.isEmpty(chapterId)) {
                    JsonObject mJson = new JsonObject();
                    mJson.addProperty("bookid", bookid);
                    mJson.addProperty("username", username);
                    mJson.addProperty("chapter", chapterId);
                    mJson.addProperty("progress", progress);
                    RestApi.getInstance().post("/belvodex/recentlisten_add.php", mJson.toString(), new OnRequestResultForCommon() {
                        @Override
                        public void onSuccess(String json) {
                            super.onSuccess(json);
                            // The reply body is not parsed, so addLatelySuc fires whenever
                            // onSuccess runs. Failure and lost network stay silent.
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
            }
        }
    }

    @Override
    public void getLoadNum() {
        JsonObject mJson = new JsonObject();
        mJson.addProperty("username", PrefUtilsData.getUser());
        RestApi.getInstance().post("/belvodex/getDownNumInfo.php", mJson.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                DownLoadNumBean bean = new Gson().fromJson(json, DownLoadNumBean.class);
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
    public void getAddLoadNum(String user, String num) {
        JsonObject mJson = new JsonObject();
        mJson.addProperty("username", user);
        mJson.addProperty("num", num);
        RestApi.getInstance().post("/belvodex/reduceDownNumInfo.php", mJson.toString(), new OnRequestResultForCommon() {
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
