/*
 * Loads and deletes a user's recent-listening entries through two server posts. The load path
 * parses the reply into LatelyBean with Gson and passes it straight to mView. The delete path
 * reads a "code" field with org.json and calls delSuc only when that field equals "1".
 */
package com.belvodex.fqtsa.presenter.lately;

import com.belvodex.fqtsa.basic.BasePresenter;
import com.belvodex.fqtsa.bean.LatelyBean;
import com.belvodex.fqtsa.utils.netapi.OnRequestResultForCommon;
import com.belvodex.fqtsa.utils.netapi.RestApi;
import com.belvodex.fqtsa.utils.toast.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

public class LatelyFragmentPresenter extends BasePresenter<LatelyFragmentConstact.View> implements LatelyFragmentConstact {
    @Override
    public void getLatelyData(String usertempname,String username) {
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("usertempname",usertempname);
        jsonObject.addProperty("username",username);
        RestApi.getInstance().post("/belvodex/recentlisten.php", jsonObject.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LatelyBean data=new Gson().fromJson(result,LatelyBean.class);
                mView.getDataSuc(data);
            }

            // A failed load calls no view method. Apart from success, only noNet reaches the view.
            @Override
            public void onFail() {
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
    public void DeleLatelyData(String bookid, String username, String chapter) {
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("bookid",bookid);
        jsonObject.addProperty("username",username);
        jsonObject.addProperty("chapter",chapter);
        RestApi.getInstance().post("/belvodex/delrecentlisten.php", jsonObject.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject object=new JSONObject(result);
                    // Deletion counts as successful only when "code" is the string "1", and any
                    // other code shows a toast. A missing field or an unparsable reply throws
                    // JSONException, which is only printed.
                    if (object.getString("code").equals("1")){
                        mView.delSuc();
                    }else {
                        ToastUtils.popUpToast("删除失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                // A failed delete and lost connectivity both end in the base handlers, so the view
                // gets no callback and delSuc is not called.
                super.onFail();
            }

            @Override
            public void netUnlink() {
                super.netUnlink();
            }
        });
    }
}
