/*
 * Uploads an avatar file and saves edited profile fields for the user. The upload hands its parsed
 * reply to the view. addData sends all fields in one JSON post. Once the server reports code "0",
 * it copies each non-empty field into the local PrefUtilsData cache before calling getDataSuc, so
 * the cached profile matches what was sent.
 */
package com.belvodex.fqtsa.presenter.mine;

import android.text.TextUtils;

import com.belvodex.fqtsa.basic.BasePresenter;
import com.belvodex.fqtsa.bean.ImageHeadBean;
import com.belvodex.fqtsa.bean.StateBean;
import com.belvodex.fqtsa.utils.PrefUtilsData;
import com.belvodex.fqtsa.utils.netapi.OnRequestResultForCommon;
import com.belvodex.fqtsa.utils.netapi.RestApi;
import com.belvodex.fqtsa.utils.toast.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;

public class PersonalDataPresenter extends BasePresenter<PersonalDataConstact.View> implements PersonalDataConstact {

    @Override
    public void addImageData(File file) {
        // The file goes through postImage rather than the JSON post used by the other calls.
        RestApi.getInstance().postImage("/belvodex/updateheardimg.php",file,new OnRequestResultForCommon(){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                ImageHeadBean imageHeadBean=new Gson().fromJson(result,ImageHeadBean.class);
                // Gson returns null for an empty reply body, so this guard keeps an empty body
                // from reaching the view.
                if (imageHeadBean==null){
                    return;
                }
                mView.getImgDataSuc(imageHeadBean);

            }

            @Override
            public void onFail() {
                super.onFail();
            }

            @Override
            public void netUnlink() {
                super.netUnlink();
                // Only the no-connection case gives feedback here, as a network-error toast, and a
                // failed request stays silent.
                ToastUtils.popUpToast("网络错误");
            }
        });
    }
    @Override
    public void addData(String spName, String spOpenId, String username, final String heardimgurl, final String mobile, final String sex, final String birthday, final String city, final String nickname) {
        JsonObject object=new JsonObject();
        object.addProperty("userid",spName);
        object.addProperty("openid",spOpenId);
        object.addProperty("uid",username);
        object.addProperty("heardimgurl",heardimgurl);
        object.addProperty("mobile",mobile);
        object.addProperty("sex",sex);
        object.addProperty("birthday",birthday);
        object.addProperty("city",city);
        object.addProperty("nickname",nickname);
        RestApi.getInstance().post("/belvodex/updateduserinfo.php",object.toString(),new OnRequestResultForCommon(){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                StateBean stateBean=new Gson().fromJson(result,StateBean.class);
                // Checking for an empty code first keeps equals from running on a missing code.
                // Example: with code "0", mobile "" and nickname "Reader", only the nickname is
                // written to the cache, and the cached mobile keeps its old value.
                if (!TextUtils.isEmpty(stateBean.getCode())&&stateBean.getCode().equals("0")){
                    if (!TextUtils.isEmpty(heardimgurl)){
                        PrefUtilsData.setPhotoMiddle(heardimgurl);
                    }
                    if (!TextUtils.isEmpty(mobile)){
                        PrefUtilsData.setMobile(mobile);
                    }
                    if (!TextUtils.isEmpty(sex)){
                        PrefUtilsData.setGender(sex);
                    }
                    if (!TextUtils.isEmpty(birthday)){
                        PrefUtilsData.setBirthDate(birthday);
                    }
                    if (!TextUtils.isEmpty(city)){
                        PrefUtilsData.setAddress(city);
                    }
                    if (!TextUtils.isEmpty(nickname)){
                        PrefUtilsData.setNickName(nickname);
                    }
                    mView.getDataSuc();
                }
            }

            @Override
            public void onFail() {
                super.onFail();
                //没有获取到数据
            }

            @Override
            public void netUnlink() {
                super.netUnlink();
            }
        });
    }
}
