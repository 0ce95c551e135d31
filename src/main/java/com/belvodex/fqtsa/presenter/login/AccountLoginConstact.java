/*
 * Contract for the password-login screen: account login plus WeChat and QQ logins, with view
 * callbacks for success, failure, no network and a success that carries the TokenBean.
 */
package com.belvodex.fqtsa.presenter.login;

import com.belvodex.fqtsa.basic.BaseView;
import com.belvodex.fqtsa.bean.TokenBean;

public interface AccountLoginConstact {
    void login(String account,String psdwd);
    void loginForWxThird(String code, String OpenId, String accessToken, String refreshToken);
    void loginForQQxThird(String PlatID, String scope, String token, String expiration, String openKey, String pf, String pfkey);
    interface View extends BaseView{
        void loginSuccess();
        void loginErr();
        void loginNoNet();
        void goLoginSuccess(TokenBean loginBean);
    }
}
