/*
 * Changes the phone number bound to the account. getYzmData asks for a code for the number, and
 * getBdData submits the new number with that code. On success the new number replaces the stored
 * user in PrefUtilsData, so later reads of PrefUtilsData.getUser see it.
 */
package com.belvodex.fqtsa.presenter.mine;

import com.belvodex.fqtsa.basic.BasePresenter;
import com.belvodex.fqtsa.bean.QuickLoginBean;
import com.belvodex.fqtsa.utils.PrefUtilsData;
import com.belvodex.fqtsa.utils.netapi.OnRequestResultForCommon;
import com.belvodex.fqtsa.utils.netapi.RestApi;
import com.belvodex.fqtsa.utils.toast.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class BindingMoblilePresenter extends BasePresenter<BindingMoblileConstact.View> implements BindingMoblileConstact{

    @Override
    public void getBdData(String oldMobile, String newMobile, String code) {
        JsonObject jsonObject=new JsonObject();
        // The old number is taken from PrefUtilsData.getUser(), the currently stored login.
        jsonObject.addProperty("oldmobile", PrefUtilsData.getUser());
        jsonObject.addProperty("newmobile",newMobile);
        jsonObject.addProperty("code",code);
        RestApi.getInstance().post("/belvodex/updateusermobile.php", jsonObject.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                QuickLoginBean bean=new Gson().fromJson(response,QuickLoginBean.class);
                if (bean==null)return;
                // Code "0" passes the bean to the view and then saves newMobile as the user. "1",
                // "2" and "3" each show a toast (bind failed, number already bound, code expired),
                // and any other code does nothing.
                if (bean.getCode().equals("0")) {
                    //绑定手机
                    mView.getImgDataSuc(bean);
                    PrefUtilsData.setUser(newMobile);
                }else if (bean.getCode().equals("1")){
                    //绑定失败
                    ToastUtils.popUpToast("绑定失败,请重试");
                }else if (bean.getCode().equals("2")){
                    //此手机号已被绑定
                    ToastUtils.popUpToast("此手机号已被绑定");
                }else if (bean.getCode().equals("3")){
                    //验证码超时
                    ToastUtils.popUpToast("验证码超时，请重新获取后再试");
                }

            }

            @Override
            public void onFail() {
                super.onFail();
            }

            @Override
            public void netUnlink() {
                super.netUnlink();
                mView.bdNoNet();
            }
        });
    }

    @Override
    public void getYzmData(String phoneNum) {
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("phonenum", phoneNum);
        // gettype "0" is what sets this request apart from the recovery flow, which posts gettype
        // "1" to the same endpoint.
        jsonObject.addProperty("gettype", "0");
        RestApi.getInstance().post("/belvodex/getverificationcode.php", jsonObject.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                QuickLoginBean bean=new Gson().fromJson(response,QuickLoginBean.class);
                // Gson returns null for an empty body, and that case is handled as a failure.
                // State "0" passes the server's code to the view. State "1" and any other state
                // show different toasts, but both end in getYzmErr.
                if (bean==null){
                    mView.getYzmErr();
                    return;
                }
                if (bean.getState().equals("0")){
                    mView.getYzmDataSuc(bean.getCode());
                }else if (bean.getState().equals("1")){
                    ToastUtils.popUpToast("获取验证码失败");
                    mView.getYzmErr();
                }else {
                    ToastUtils.popUpToast("操作频繁,请稍后重试");
                    mView.getYzmErr();
                }

            }

            @Override
            public void onFail() {
                super.onFail();
            }

            @Override
            public void netUnlink() {
                super.netUnlink();
                // Lost network during the code request uses yzmNoNet, kept apart from bdNoNet used
                // by the binding request.
                mView.yzmNoNet();
            }
        });
    }
}
