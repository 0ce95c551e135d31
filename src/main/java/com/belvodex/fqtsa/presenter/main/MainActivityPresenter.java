/*
 * Loads book details and a recent-listening list for the main screen. getData first resolves who
 * is asking: the logged-in user from PrefUtilsData, or else a temporary name kept in
 * SharedPreferences. It stores that name in userId and sends it with the book id. getFxUrl
 * forwards the names it is given unchanged. Gson parses each reply, which goes straight to
 * getDataSuc or getDataSuc2; failure and no-network callbacks run only the base handlers.
 */
package com.belvodex.fqtsa.presenter.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belvodex.fqtsa.basic.BaseApplication;
import com.belvodex.fqtsa.basic.BasePresenter;
import com.belvodex.fqtsa.bean.LatelyBean;
import com.belvodex.fqtsa.bean.ReadDetailBean;
import com.belvodex.fqtsa.utils.PrefUtilsData;
import com.belvodex.fqtsa.utils.RandomUntil;
import com.belvodex.fqtsa.utils.netapi.OnRequestResultForCommon;
import com.belvodex.fqtsa.utils.netapi.RestApi;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class MainActivityPresenter extends BasePresenter<MainActivityConstact.View> implements MainActivityConstact{
    /**
     * Overwritten on every getData call; holds the name sent with the latest detail request.
     */
    private String userId;
    @Override
    public void getData(String bookId) {
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("bookid",bookId);
        if (TextUtils.isEmpty(PrefUtilsData.getUser())){
            // Not logged in: use a stored temporary name, creating one on first use
            SharedPreferences preferences = BaseApplication.getApp().getSharedPreferences("Sp_Ls_Name", Context.MODE_PRIVATE);
            // A stored non-empty Ls_Name is reused, so the same temporary identity lasts across
            // launches. Otherwise RandomUntil.getRandom(11) makes a new one, saved with apply(),
            // which returns at once and writes in the background.
            if (!TextUtils.isEmpty(preferences.getString("Ls_Name", ""))) {
                userId = preferences.getString("Ls_Name", "");
            } else {
                userId = RandomUntil.getRandom(11);
                preferences = BaseApplication.getApp().getSharedPreferences("Sp_Ls_Name", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("Ls_Name", userId);
                editor.apply();
            }
        }else {
            userId=PrefUtilsData.getUser();
        }

        jsonObject.addProperty("username",userId);
        RestApi.getInstance().post("/belvodex/bookdetails_test.php", jsonObject.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                    // The body is mapped to ReadDetailBean and passed on with no status check
                    // first.
                    ReadDetailBean readDetailBean=new Gson().fromJson(response,ReadDetailBean.class);
                    mView.getDataSuc(readDetailBean);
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
    public void getFxUrl(String userTempName, String username) {
        JsonObject jsonObject=new JsonObject();
        // Both names are sent as given; unlike getData, nothing is read from preferences here.
        jsonObject.addProperty("usertempname",userTempName);
        jsonObject.addProperty("username",username);
        RestApi.getInstance().post("/belvodex/recentlisten.php", jsonObject.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                LatelyBean bean=new Gson().fromJson(response,LatelyBean.class);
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
