/*
 * Loads a book's detail reply and the user's download count for the view. getHomeData always sends
 * a username. It uses the signed-in user's id when PrefUtilsData holds one, and otherwise a guest
 * id kept in its own preferences file, so repeated calls reuse the same value. getLoadNum sends
 * only the PrefUtilsData user, without that guest fallback.
 */
package com.belvodex.fqtsa.presenter.mine;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belvodex.fqtsa.basic.BaseApplication;
import com.belvodex.fqtsa.basic.BasePresenter;
import com.belvodex.fqtsa.bean.DownLoadNumBean;
import com.belvodex.fqtsa.bean.ReadDetailBean;
import com.belvodex.fqtsa.utils.PrefUtilsData;
import com.belvodex.fqtsa.utils.RandomUntil;
import com.belvodex.fqtsa.utils.netapi.OnRequestResultForCommon;
import com.belvodex.fqtsa.utils.netapi.RestApi;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class ShareLoadNumPresenter extends BasePresenter<ShareLoadNumConstact.View> implements ShareLoadNumConstact {

    /**
     * Holds the id last resolved by getHomeData. getLoadNum does not read it.
     */
    private String userId;

    @Override
    public void getHomeData(String spBookId) {
        JsonObject object=new JsonObject();
        object.addProperty("bookid",spBookId);
        // When PrefUtilsData holds no user, a guest id from the separate Sp_Ls_Name preferences is
        // used instead.
        if (TextUtils.isEmpty(PrefUtilsData.getUser())){
            SharedPreferences sharedPreferences=BaseApplication.getApp().getSharedPreferences("Sp_Ls_Name", Context.MODE_PRIVATE);
            String tempName=sharedPreferences.getString("Ls_Name","");
            if (TextUtils.isEmpty(tempName)){
                // On first use a value from RandomUntil.getRandom(11) becomes the guest id and is
                // saved under Ls_Name. apply writes asynchronously, and later calls take the else
                // branch and reuse the stored value.
                userId= RandomUntil.getRandom(11);
                SharedPreferences.Editor edtSp=BaseApplication.getApp().getSharedPreferences("Sp_Ls_Name", Context.MODE_PRIVATE).edit();
                edtSp.putString("Ls_Name",userId);
                edtSp.apply();
            }else {
                userId=sharedPreferences.getString("Ls_Name","");
            }
        }else {
            userId = PrefUtilsData.getUser();
        }
        object.addProperty("username",userId);
        RestApi.getInstance().post("/belvodex/bookdetails_test.php",object.toString(),new OnRequestResultForCommon(){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                ReadDetailBean readDetailBean=new Gson().fromJson(result,ReadDetailBean.class);
                // The parsed reply is passed to the view as is, and a failed request gives the
                // view no callback.
                mView.getDataSuc(readDetailBean);
            }

            @Override
            public void onFail() {
                super.onFail();
                //没有获取到数据
            }

            @Override
            public void netUnlink() {
                super.netUnlink();
                mView.noNet();
            }
        });
    }

    @Override
    public void getLoadNum() {
        JsonObject object=new JsonObject();
        object.addProperty("username", PrefUtilsData.getUser());
        RestApi.getInstance().post("/belvodex/getDownNumInfo.php",object.toString(),new OnRequestResultForCommon(){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                DownLoadNumBean downLoadNumBean=new Gson().fromJson(result,DownLoadNumBean.class);
                mView.getLoadNumSuc(downLoadNumBean);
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
