/*
 * Contract for changing the bound phone number: fetch an image code, request a verification code
 * for the number, then check it, with success, error and no-network callbacks.
 */
package com.belvodex.fqtsa.presenter.mine;

import com.belvodex.fqtsa.basic.BaseView;
import com.belvodex.fqtsa.bean.ImageYzBean;

public interface ReplacementMoblileConstact {
    interface View extends BaseView{
        void getImgDataSuc(ImageYzBean result);
        void getImageNoNet();
        void getYzmDataSuc(String code);
        void yzmNoNet();
        void getYzmErr();
        void getProofreadSuc();
    }
    void getImageData();
    void getYzmData(String moblileNum, String imageCode);
    void getProofread(String moblileNum, String yzmStr);
}
