/*
 * Contract for the SMS quick-login screen: request a code, log in with phone and code, or log in
 * through WeChat or QQ. The view gets code results, a success carrying the TokenBean, and separate
 * no-network signals for the code step and the login step.
 */
package com.belvodex.fqtsa.presenter.login;

import com.belvodex.fqtsa.basic.BaseView;
import com.belvodex.fqtsa.bean.TokenBean;

public interface QuickLoginConstact {
    void VerificationCode(String phone);
    void goLogin(String phone,String yzm);
    void loginForWxThird(String code, String OpenId, String accessToken, String refreshToken);
    void loginForQQxThird(String PlatID, String scope, String token, String expiration, String openKey, String pf, String pfkey);
    interface View extends BaseView{
        void getYzmSuccess(String code);
        void getYzmErr();
        void goLoginSuccess(TokenBean bean);
        void loginNoNet();
        void yzmNoNet();
    }
}
