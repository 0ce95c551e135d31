package com.belvodex.fqtsa.presenter.mine;

import com.belvodex.fqtsa.basic.BaseView;
import com.belvodex.fqtsa.bean.ImageHeadBean;

import java.io.File;

public interface PersonalDataConstact {
    interface  View extends BaseView{
        void getDataSuc();
        void getImgDataSuc(ImageHeadBean result);
    }
    void addImageData(File file1);
    void addData(String spName, String spOpenId, String username, String heardimgurl, String mobile, String gender, String free, String address, String nickName);
}
