/*
 * Contract pairing the password-setting request with the view callback fired on success.
 */
package com.belvodex.fqtsa.presenter.login;

import com.belvodex.fqtsa.basic.BaseView;

public interface SeetingPasswordConstact {

    void SetPassWord(String userName,String pass,String cj);
    interface View extends BaseView {

        void SetPassWordSuc();

    }
}
