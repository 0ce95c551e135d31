/*
 * Sends a username, a password and the cj value to the password-setting endpoint, and tells the
 * view only when the server replies with code "0". Any other code shows a failure toast, and a
 * reply that cannot be parsed as JSON is only logged. No-network and failure callbacks run just
 * the base handlers.
 */
package com.belvodex.fqtsa.presenter.login;

import com.belvodex.fqtsa.basic.BasePresenter;
import com.belvodex.fqtsa.utils.netapi.OnRequestResultForCommon;
import com.belvodex.fqtsa.utils.netapi.RestApi;
import com.belvodex.fqtsa.utils.toast.ToastUtils;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

public class SeetingPasswordPresenter extends BasePresenter<SeetingPasswordConstact.View> implements SeetingPasswordConstact {
    @Override
    public void SetPassWord(String userName, String pass,String cj) {
        JsonObject jsonObject=new JsonObject();
        // None of the three values is trimmed or checked here; cj goes out under the editpasstoken
        // key.
        jsonObject.addProperty("username",userName);
        jsonObject.addProperty("pass",pass);
        jsonObject.addProperty("editpasstoken", cj);
        RestApi.getInstance().post("/belvodex/setpassword.php", jsonObject.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    // This local jsonObject shadows the request body of the same name and holds
                    // the parsed reply.
                    JSONObject jsonObject=new JSONObject(response);
                    if (jsonObject.getString("code").equals("0")){
                        //设置成功
                       mView.SetPassWordSuc();
                       return;
                    }
                    ToastUtils.popUpToast("设置失败");

                } catch (JSONException e) {
                    e.printStackTrace();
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
}
