/*
 * Contract for submitting user feedback, with the view's success and no-network callbacks.
 */
package com.belvodex.fqtsa.presenter.mine;

import com.belvodex.fqtsa.basic.BaseView;

public interface FeedBackActivityConstact {
    interface View extends BaseView{
        void getAddDataSuc();
        void noNet();
    }

    void getAddData(String msg, String qq);
}
