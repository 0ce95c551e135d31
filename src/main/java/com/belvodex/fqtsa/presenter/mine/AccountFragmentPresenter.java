/*
 * Fetches a user's profile using username, openid and uid, and copies its fields into
 * PrefUtilsData. It then calls getAddDataSuc with no arguments, so the view must read the
 * refreshed values back from PrefUtilsData.
 */
package com.belvodex.fqtsa.presenter.mine;

import com.belvodex.fqtsa.basic.BasePresenter;
import com.belvodex.fqtsa.bean.UserInfoBean;
import com.belvodex.fqtsa.utils.PrefUtilsData;
import com.belvodex.fqtsa.utils.netapi.OnRequestResultForCommon;
import com.belvodex.fqtsa.utils.netapi.RestApi;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class AccountFragmentPresenter extends BasePresenter<AccountFragmentConstact.View> implements AccountFragmentConstact {
    @Override
    public void getUserInfo(String username, String openid, String uid) {
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("username",username);
        jsonObject.addProperty("openid",openid);
        jsonObject.addProperty("uid",uid);
        RestApi.getInstance().post("/belvodex/getuserinfo.php", jsonObject.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // Every field is written to preferences before the view is told, so the values are
                // in place when getAddDataSuc fires. Note the mapping: heardimgurl goes to the
                // middle photo, sex to gender and city to address.
                UserInfoBean infoBean=new Gson().fromJson(response,UserInfoBean.class);

                PrefUtilsData.setPhotoMiddle(infoBean.getHeardimgurl());
                PrefUtilsData.setMobile(infoBean.getMobile());
                PrefUtilsData.setGender(infoBean.getSex());
                PrefUtilsData.setBirthDate(infoBean.getBirthday());
                PrefUtilsData.setAddress(infoBean.getCity());
                PrefUtilsData.setNickName(infoBean.getNickname());
                mView.getAddDataSuc();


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
