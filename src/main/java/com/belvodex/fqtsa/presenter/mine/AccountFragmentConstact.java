/*
 * Contract for the account screen: one user-info request, plus view callbacks for success and for
 * no network.
 */
package com.belvodex.fqtsa.presenter.mine;

import com.belvodex.fqtsa.basic.BaseView;

public interface AccountFragmentConstact {
    interface View extends BaseView {
        void getAddDataSuc();
        void noNet();
    }
    void getUserInfo(String username,String openid,String uid);

}
