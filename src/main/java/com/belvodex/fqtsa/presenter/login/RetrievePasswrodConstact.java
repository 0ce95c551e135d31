/*
 * Contract for password recovery: request a verification code, then set a new password using the
 * phone, code and password. The view gets code, success and no-network callbacks.
 */
package com.belvodex.fqtsa.presenter.login;

import com.belvodex.fqtsa.basic.BaseView;

public interface RetrievePasswrodConstact {
    void VerificationCode(String phone);
    void goSetPas(String phone,String yzm,String psdwd);
    interface View extends BaseView{
        void getYzmSuccess(String code);
        void getYzmErr();
        void goSetSuc();
        void setNoNet();
        void yzmNoNet();
    }
}
