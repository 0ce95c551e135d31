/*
 * Logs a user in by phone and SMS verification code, or by WeChat or QQ, posting JSON through
 * RestApi. Getting a code and logging in are separate requests: the code returned by the server
 * goes to the view, and goLogin sends the phone together with the code the user typed. When
 * loginstate is "0", the token and profile go to PrefUtilsData, goLoginSuccess is called, the user
 * name is saved in "Sp_UserName" and "login_state" is posted on EventBus. The WeChat and QQ
 * methods take the same steps as in AccountLoginPresenter.
 */
package com.belvodex.fqtsa.presenter.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvodex.fqtsa.basic.BaseApplication;
import com.belvodex.fqtsa.basic.BasePresenter;
import com.belvodex.fqtsa.bean.QuickLoginBean;
import com.belvodex.fqtsa.bean.TokenBean;
import com.belvodex.fqtsa.bean.WxBean;
import com.belvodex.fqtsa.utils.PrefUtilsData;
import com.belvodex.fqtsa.utils.netapi.OnRequestResultForCommon;
import com.belvodex.fqtsa.utils.netapi.RestApi;
import com.belvodex.fqtsa.utils.toast.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

public class QuickLoginPresenter extends BasePresenter<QuickLoginConstact.View> implements QuickLoginConstact {

    /**
     * Requests an SMS code. The phone has every space removed, and gettype is always sent as the
     * string "0".
     */
    @Override
    public void VerificationCode(String phone) {
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("phonenum",phone.replaceAll(" ",""));
        jsonObject.addProperty("gettype","0");
        RestApi.getInstance().post("/belvodex/getverificationcode.php", jsonObject.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                // A state of "0" passes the server's code to getYzmSuccess, and "1" shows a
                // "failed to get code" toast. Any other value, such as "2", shows a "too frequent,
                // try again later" toast. Both failure branches also call getYzmErr.
                QuickLoginBean bean=new Gson().fromJson(json,QuickLoginBean.class);
                if (bean.getState().equals("0")) {
                    mView.getYzmSuccess(bean.getCode());
                }else if (bean.getState().equals("1")){
                    ToastUtils.popUpToast("获取验证码失败");
                    mView.getYzmErr();
                }else {
                    ToastUtils.popUpToast("操作频繁,请稍后重试");
                    mView.getYzmErr();
                }
            }

            // A failed request calls getYzmErr without a toast, and a lost network calls yzmNoNet
            // instead.
            @Override
            public void onFail() {
                super.onFail();
                mView.getYzmErr();
            }

            @Override
            public void netUnlink() {
                super.netUnlink();
                mView.yzmNoNet();
            }
        });
    }

    /**
     * Logs in with the phone as the username and the typed code as userpass. The phone is stripped
     * of spaces the same way as in VerificationCode, so both requests carry the same number.
     */
    @Override
    public void goLogin(final String phone, final String yzm) {
        JsonObject object=new JsonObject();
        object.addProperty("username",phone.replaceAll(" ",""));
        object.addProperty("userpass",yzm);
        RestApi.getInstance().post("/belvodex/login_fast.php", object.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                TokenBean bean= new Gson().fromJson(json, TokenBean.class);
                // A loginstate of "0" is success, "2" shows a "code expired, get a new one and
                // retry" toast, and any other value shows "登录失败" (login failed). None of the
                // failure branches calls a view method.
                if (bean.getLoginstate().equals("0")){
                    PrefUtilsData.setIsLogin(true);
                    PrefUtilsData.setToken(bean.getUser_token());
                    PrefUtilsData.setUserId(bean.getUserid());
                    PrefUtilsData.setUser(bean.getUsername());
                    PrefUtilsData.setNickName(bean.getNickname());
                    PrefUtilsData.setMobile(bean.getMobile());
                    // The view is called after the PrefUtilsData writes but before the preferences
                    // write and the EventBus post, so its handler runs before those two steps.
                    mView.goLoginSuccess(bean);
                    //存入要传回的数据
                    SharedPreferences sp = BaseApplication.getApp().getSharedPreferences("Sp_UserName",Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("UserName",bean.getUsername());
                    edit.apply();
                    EventBus.getDefault().post("login_state");
                }else if (bean.getLoginstate().equals("2")){
                    ToastUtils.popUpToast("验证码超时，请重新获取后再试");
                }else {
                    ToastUtils.popUpToast("登录失败");
                }
            }

            // Only a lost network reaches the view, through loginNoNet. A failed request shows
            // nothing.
            @Override
            public void onFail() {
                super.onFail();
            }

            @Override
            public void netUnlink() {
                super.netUnlink();
                mView.loginNoNet();
            }
        });
    }

    /**
     * Same first step as AccountLoginPresenter.loginForWxThird. It clears the token and stores the
     * flag, the first argument as the id and the fourth as the source, then calls loginForThird
     * with the first, second and fourth arguments.
     */
    @Override
    public void loginForWxThird(final String access_tocken, String token, String OpenId, String app_id) {
        PrefUtilsData.setToken("");
        PrefUtilsData.putIsThirdLogin(true);
        PrefUtilsData.setThirdId(access_tocken);
        PrefUtilsData.setThirdSource(app_id);
        RestApi.getInstance().loginForThird(access_tocken, token, app_id, new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                WxBean bean = new Gson().fromJson(json, WxBean.class);
                // Only a successful reply continues, handing the profile to goToLogin. A failure
                // or a lost network ends the flow without telling the view.
                goToLogin(bean);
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
     * Converts the WeChat profile: getSex() == 1 gives "男" (male) and any other value gives "女"
     * (female). The openid becomes the username sent to wxlogin_fast.php.
     */
    private void goToLogin(final WxBean bean){
        String sex;
        if (bean.getSex() == 1){
            sex="男";
        }else {
            sex = "女";
        }
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("username",bean.getOpenid());
        jsonObject.addProperty("heardimgurl",bean.getHeadimgurl());
        jsonObject.addProperty("nickname",bean.getNickname());
        jsonObject.addProperty("sex",sex);
        RestApi.getInstance().post("/belvodex/wxlogin_fast.php", jsonObject.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                TokenBean loginBean = new Gson().fromJson(json, TokenBean.class);
                // A rejected login only shows the "登录失败" toast. An accepted one follows the same
                // order as goLogin: storage, then the view, then the preferences, then EventBus.
                if (loginBean.getLoginstate().equals("0")){
                    PrefUtilsData.setIsLogin(true);
                    PrefUtilsData.setToken(loginBean.getUser_token());
                    PrefUtilsData.setUserId(loginBean.getUserid());
                    PrefUtilsData.setUser(loginBean.getUsername());
                    PrefUtilsData.setNickName(loginBean.getNickname());
                    PrefUtilsData.setMobile(loginBean.getMobile());
                    mView.goLoginSuccess(loginBean);
                    //存入要传回的数据
                    SharedPreferences sp = BaseApplication.getApp().getSharedPreferences("Sp_UserName",Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("UserName",loginBean.getUsername());
                    edit.apply();
                    EventBus.getDefault().post("login_state");
                }else {
                    ToastUtils.popUpToast("登录失败");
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

    /**
     * Fields of the body come from positions: the first goes to username, the fifth to nickname,
     * the sixth to sex and the seventh to heardimgurl. The fourth is kept only as the third-party
     * source.
     */
    @Override
    public void loginForQQxThird(final String access_tocken, final String token,  final String OpenId, final String app_id, String openKey, String pf, String pfkey) {
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("username",access_tocken);
        jsonObject.addProperty("heardimgurl",pfkey);
        jsonObject.addProperty("nickname",openKey);
        jsonObject.addProperty("sex",pf);
        RestApi.getInstance().post("/belvodex/otherlogin_fast.php", jsonObject.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                TokenBean loginBean = new Gson().fromJson(json, TokenBean.class);
                if (loginBean.getLoginstate().equals("0")){
                    // The third-party flag, id and source are written only once loginstate is "0",
                    // whereas loginForWxThird writes them before any request and also clears the
                    // token.
                    PrefUtilsData.putIsThirdLogin(true);
                    PrefUtilsData.setThirdId(access_tocken);
                    PrefUtilsData.setThirdSource(app_id);
                    PrefUtilsData.setIsLogin(true);
                    PrefUtilsData.setToken(loginBean.getUser_token());
                    PrefUtilsData.setUserId(loginBean.getUserid());
                    PrefUtilsData.setUser(loginBean.getUsername());
                    PrefUtilsData.setNickName(loginBean.getNickname());
                    PrefUtilsData.setMobile(loginBean.getMobile());

                    mView.goLoginSuccess(loginBean);

                    //存入要传回的数据
                    SharedPreferences sp = BaseApplication.getApp().getSharedPreferences("Sp_UserName",Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("UserName",loginBean.getUsername());
                    edit.apply();
                    // Subscribers to "login_state" can already read "UserName" from "Sp_UserName",
                    // since apply updates the in-memory preferences before returning.
                    EventBus.getDefault().post("login_state");
                }else {
                    ToastUtils.popUpToast("登录失败");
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
