/*
 * Drives a password-recovery screen in two network steps: asking the server to send a verification
 * code to a phone number, then submitting that number with the code and a new password. Each step
 * builds a Gson JsonObject body, posts it through the RestApi singleton, and handles the reply in
 * an asynchronous OnRequestResultForCommon callback that reports to the view held in mView by
 * BasePresenter. The presenter keeps no state between the two calls, so the view must pass the
 * code from the first step back into goSetPas.
 */
package com.belvodex.fqtsa.presenter.login;

import com.belvodex.fqtsa.basic.BasePresenter;
import com.belvodex.fqtsa.bean.QuickLoginBean;
import com.belvodex.fqtsa.utils.netapi.OnRequestResultForCommon;
import com.belvodex.fqtsa.utils.netapi.RestApi;
import com.belvodex.fqtsa.utils.toast.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

public class RetrievePasswrodPresenter extends BasePresenter<RetrievePasswrodConstact.View> implements RetrievePasswrodConstact {
    @Override
    public void VerificationCode(String phonenum) {
        // gettype "1" is sent here, while BindingMoblilePresenter posts gettype "0" to the same
        // endpoint; spaces are stripped from the number, so "12 34" is sent as "1234".
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("gettype", "1");
        jsonObject.addProperty("phonenum", phonenum.replaceAll(" ", ""));
        RestApi.getInstance().post("/belvodex/getverificationcode.php", jsonObject.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                QuickLoginBean bean = new Gson().fromJson(response, QuickLoginBean.class);


                // State "0" hands the server's code to the view and stops; state "1" shows one of
                // two toasts chosen by accountexis; any other state shows the too-many-requests
                // toast. Both non-zero branches end in getYzmErr.
                if (bean.getState().equals("0")) {
                    mView.getYzmSuccess(bean.getCode());
                    return;
                }
                if (bean.getState().equals("1")) {
                    if (bean.getAccountexis().equals("0")) {
                        ToastUtils.popUpToast("获取验证码失败");
                    } else {
                        ToastUtils.popUpToast("账户不存在");
                    }
                    mView.getYzmErr();
                    return;
                }
                ToastUtils.popUpToast("操作频繁,请稍后重试");
                mView.getYzmErr();
            }

            // A failed request runs only the base handler, while a lost network also calls
            // yzmNoNet on the view.
            @Override
            public void onFail() {
                super.onFail();
            }

            @Override
            public void netUnlink() {
                super.netUnlink();
                mView.yzmNoNet();
            }
        });
    }

    @Override
    public void goSetPas(String peonNum, String yzm, String pas) {
        JsonObject jsonObject = new JsonObject();
        // The verification code travels in the userpass field and the new password in usernewpass;
        // only the phone number has spaces removed.
        jsonObject.addProperty("username", peonNum.replaceAll(" ", ""));
        jsonObject.addProperty("userpass", yzm);
        jsonObject.addProperty("usernewpass", pas);
        RestApi.getInstance().post("/belvodex/retrievepassword.php", jsonObject.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    JSONObject responseJson=new JSONObject(response);
                    // Code "0" calls goSetSuc and returns; "2" shows the code-expired toast and
                    // any other code a generic failure toast. A body that is not JSON or has no
                    // "code" key ends in the catch, which only prints the stack trace, so the view
                    // gets no callback.
                    if (responseJson.getString("code").equals("0")){
                        //找回密码成功
                        mView.goSetSuc();
                       return;
                    }
                    if (responseJson.getString("code").equals("2")){
                        //验证码过期
                        ToastUtils.popUpToast("验证码超时，请重新获取后再试");

                    }else {
                        ToastUtils.popUpToast("设置失败");
                    }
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
                mView.setNoNet();
            }
        });
    }
}
