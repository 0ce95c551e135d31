/*
 * Contract between the payment screen and its presenter: the presenter fetches an order number,
 * reported through getCodeSuc2 or getWxCodeSuc, then submits it with book, chapter and fee data to
 * getData or getData2, whose replies return through getDataSuc or getDataWxSuc; getyeData answers
 * through getYeSuc.
 */
package com.belvodex.fqtsa.presenter.pay;

import com.belvodex.fqtsa.basic.BaseView;
import com.belvodex.fqtsa.bean.PayActivityBean;
import com.google.gson.JsonObject;

/**
 * 支付页面传入参数 & Interface
 */
public interface PayConstact {

    interface View extends BaseView {
        void getDataSuc(JsonObject info);
        void getYeSuc(PayActivityBean bean);
        void getCodeSuc2(String sn);
        void getDataWxSuc(String orderArr);
        void getWxCodeSuc(String sn);
    }

    /**
     * 获取支付宝订单号
     */
    void getCode();
    /**
     * 支付宝支付
     */
    void getData(String bookid, String order_sn,String userid,String chapter_name,String fee,String feetype);
    //余额数据
    void getyeData(String userid);
    /**
     * 获取微信订单号
     */
    void getWxCode();
    /**
     * 微信支付
     */
    void getData2(String bookid, String order_sn,String openId,String chapter_name,String fee,String feetype);
}
