/*
 * Contract for uploading a new avatar image and saving profile fields, with view callbacks for the
 * saved profile and for the parsed upload reply.
 */
package com.belvodex.fqtsa.presenter.mine;

import com.belvodex.fqtsa.basic.BaseView;
import com.belvodex.fqtsa.bean.ImageHeadBean;

import java.io.File;

public interface PersonalDataConstact {
    interface  View extends BaseView{
        void getDataSuc();
        void getImgDataSuc(ImageHeadBean result);
    }
    void addImageData(File file);
    void addData(String spName, String spOpenId, String username, String heardimgurl, String mobile, String gender, String birthday, String address, String nickName);
}
