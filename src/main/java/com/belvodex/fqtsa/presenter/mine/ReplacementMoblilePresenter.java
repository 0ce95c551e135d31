/*
 * Drives the three server calls behind changing the bound phone number. getImageData fetches an
 * image code for the view. getYzmData asks the server for a verification code for the phone number
 * and passes along the entered image code. getProofread checks the verification code the user
 * entered against that number. Each call posts a JSON body through RestApi, parses the reply with
 * Gson and maps the reply's state to a view callback or a toast.
 */
package com.belvodex.fqtsa.presenter.mine;

import com.belvodex.fqtsa.basic.BasePresenter;
import com.belvodex.fqtsa.bean.ImageYzBean;
import com.belvodex.fqtsa.bean.QuickLoginBean;
import com.belvodex.fqtsa.utils.netapi.OnRequestResultForCommon;
import com.belvodex.fqtsa.utils.netapi.RestApi;
import com.belvodex.fqtsa.utils.toast.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class ReplacementMoblilePresenter extends BasePresenter<ReplacementMoblileConstact.View> implements ReplacementMoblileConstact {
    @Override
    public void getImageData() {
        // No parameters are needed, so an empty JSON object is posted.
        JsonObject object=new JsonObject();
        RestApi.getInstance().post("/belvodex/getimagecode.php",object.toString(),new OnRequestResultForCommon(){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                ImageYzBean imageYzBean=new Gson().fromJson(result, ImageYzBean.class);
                // Gson yields null for an empty body, and in that case the view gets no callback.
                if (imageYzBean==null){
                    return;
                }
                mView.getImgDataSuc(imageYzBean);

            }

            @Override
            public void onFail() {
                super.onFail();
            }

            @Override
            public void netUnlink() {
                super.netUnlink();
                mView.getImageNoNet();
            }
        });
    }

    @Override
    public void getYzmData(String spMobile, String codeStr) {
        JsonObject object=new JsonObject();
        object.addProperty("phonenum",spMobile);
        object.addProperty("imagecode",codeStr);
        // gettype is fixed at "0" for this flow.
        object.addProperty("gettype","0");
        RestApi.getInstance().post("/belvodex/getverificationcode.php",object.toString(),new OnRequestResultForCommon(){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                QuickLoginBean quickLoginBean=new Gson().fromJson(result,QuickLoginBean.class);

                // State "0" hands the returned code to the view. States "1" and "3" show a toast
                // and call getYzmErr, where "3" means the image code has expired and a new one
                // must be fetched before retrying. Any other state produces no callback and no
                // toast.
                if (quickLoginBean.getState().equals("0")){
                    mView.getYzmDataSuc(quickLoginBean.getCode());
                }else if (quickLoginBean.getState().equals("1")){
                    ToastUtils.popUpToast("获取验证码失败");
                    mView.getYzmErr();
                }else if (quickLoginBean.getState().equals("3")){
                    ToastUtils.popUpToast("图形验证码超时,请重新获取后再试");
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
                mView.yzmNoNet();
            }
        });
    }

    @Override
    public void getProofread(String spMobile, String yzmStr) {
        JsonObject object=new JsonObject();
        object.addProperty("phonenum",spMobile);
        object.addProperty("code",yzmStr);
        RestApi.getInstance().post("/belvodex/getcodeisactive.php",object.toString(),new OnRequestResultForCommon(){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                QuickLoginBean quickLoginBean=new Gson().fromJson(result,QuickLoginBean.class);

                // Only state "0" counts as a match, and every other state shows the same
                // expired-code toast.
                if (quickLoginBean.getState().equals("0")){
                    mView.getProofreadSuc();
                }else {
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
            }
        });
    }
}
