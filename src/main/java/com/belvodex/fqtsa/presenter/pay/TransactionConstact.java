/*
 * Transaction details screen contract: the success of getCode reaches the view as the
 * argument-less getDataSuc.
 */
package com.belvodex.fqtsa.presenter.pay;

import com.belvodex.fqtsa.basic.BaseView;

/**
 * 交易明细页面页面传入参数 & Interface
 */
public interface TransactionConstact {

    interface View extends BaseView {
        void getDataSuc();
    }

    /**
     * 获取支付宝订单号
     */
    void getCode();
}
