/*
 * Contract for rebinding an account to a new phone number: requesting a verification code,
 * submitting the binding, and a view callback for each outcome. Each of the two requests has its
 * own no-network callback.
 */
package com.belvodex.fqtsa.presenter.mine;

import com.belvodex.fqtsa.basic.BaseView;
import com.belvodex.fqtsa.bean.QuickLoginBean;

public interface BindingMoblileConstact {

    void getBdData(String oldMobile,String newMobile,String code);
    void getYzmData(String phoneNum);
    interface View extends BaseView {
        void getImgDataSuc(QuickLoginBean quickLoginBean);
        void getYzmDataSuc(String code);
        void getYzmErr();
        void bdNoNet();
        void yzmNoNet();

    }
}
