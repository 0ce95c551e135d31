/*
 * Wallet screen that shows the balance and a three-column grid of recharge prices, then starts a
 * WeChat or Alipay payment. onResume asks the presenter for the balance, and getYeSuc fills the
 * balance text and the grid. On submit, the checked method picks the first request: getWxCode for
 * WeChat or getCode for Alipay. The PayConstact.View callbacks continue the chain: getWxCodeSuc
 * calls getData2 and getCodeSuc2 calls getData, then getDataWxSuc passes the payload to WeiXinPay
 * and getDataSuc passes the JSON text to AliPay. Both pay listeners open RechargeResultActivity
 * with type "0" on success and "1" on failure.
 */
package com.belvodex.fqtsa.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.adapter.RechargeAdapter;
import com.belvodex.fqtsa.basic.BaseActivity;
import com.belvodex.fqtsa.bean.PayActivityBean;
import com.belvodex.fqtsa.presenter.pay.PayConstact;
import com.belvodex.fqtsa.presenter.pay.PayPresenter;
import com.belvodex.fqtsa.utils.PrefUtilsData;
import com.belvodex.fqtsa.utils.clicklistener.OnItemClickListener;
import com.belvodex.fqtsa.utils.pay.AliPay;
import com.belvodex.fqtsa.utils.pay.OnPayListener;
import com.belvodex.fqtsa.utils.pay.WeiXinPay;
import com.belvodex.fqtsa.utils.toast.ToastUtils;
import com.google.gson.JsonObject;

public class PayActivity extends BaseActivity<PayPresenter> implements PayConstact.View, View.OnClickListener {


    /**
     * Shows the balance returned in getYeSuc (getAllgoldnum).
     */
    private TextView tv_tingdou;
    private CheckBox checkbox_wx;
    private CheckBox checkbox_zfb;

    private RechargeAdapter rechargeAdapter;

    @Override
    protected void onInitView() {

        setDefaultTitle("钱包").addRightTextButton("交易记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PayActivity.this,TransactionRecordActivity.class));
            }
        });
        bindView(R.id.submitBtn).setOnClickListener(this);
        tv_tingdou = bindView(R.id.tv_tingdou);
        checkbox_wx = bindView(R.id.checkbox_Wx);
        checkbox_zfb = bindView(R.id.checkbox_zfb);
        RecyclerView recyclerView = bindView(R.id.recyclerView);
        // Three columns, with items flowing in vertical rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false);
        gridLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        rechargeAdapter = new RechargeAdapter(this);
        recyclerView.setAdapter(rechargeAdapter);
        recyclerView.setFocusable(false);
        // A tap on a grid cell is passed to the adapter's changeState with that position.
        rechargeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                rechargeAdapter.changeState(position);
            }
        });
        checkbox_wx.setOnClickListener(this);
        checkbox_zfb.setOnClickListener(this);

    }

    @Override
    protected void onLoadData2Remote() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The balance is requested on every resume, so it is reloaded when the user returns from
        // RechargeResultActivity or TransactionRecordActivity.
        mPresenter.getyeData(PrefUtilsData.getUser());
    }

    @Override
    public void getDataSuc(JsonObject jsonObject) {
        // The order JSON is passed on as text; the listener registered next routes the outcome to
        // RechargeResultActivity.
        AliPay aliPay = AliPay.getInstance();
        aliPay.sendAliPay(this, jsonObject.toString());
        aliPay.setOnPayListener(new OnPayListener() {
            @Override
            public void onPaySuccess() {

                Intent intent1 = new Intent(PayActivity.this, RechargeResultActivity.class);
                intent1.putExtra("type", "0");
                startActivity(intent1);

            }

            @Override
            public void onPayFail() {

                Intent intent1 = new Intent(PayActivity.this, RechargeResultActivity.class);
                intent1.putExtra("type", "1");
                startActivity(intent1);
            }
        });
    }

    @Override
    public void getDataWxSuc(String data) {
        // The WeChat path mirrors the Alipay one, with the same "0" and "1" type values for
        // success and failure.
        WeiXinPay weiXinPay = WeiXinPay.getInstance(this);
        weiXinPay.sendWeiXinPay(data.toString());
        weiXinPay.setOnPayListener(new OnPayListener() {
            @Override
            public void onPaySuccess() {

                Intent intent1 = new Intent(PayActivity.this, RechargeResultActivity.class);
                intent1.putExtra("type", "0");
                startActivity(intent1);

            }

            @Override
            public void onPayFail() {

                Intent intent1 = new Intent(PayActivity.this, RechargeResultActivity.class);
                intent1.putExtra("type", "1");
                startActivity(intent1);
            }
        });


    }

    @Override
    public void getWxCodeSuc(String wxCode) {
        // The code from the WeChat step is sent through getData2 with the current user and the
        // same literal arguments that the Alipay path passes to getData.
        mPresenter.getData2("200010", wxCode, PrefUtilsData.getUser(), "万古天帝001-战神重生", "0.02","0");
    }

    @Override
    public void getCodeSuc2(String code) {
        mPresenter.getData("200010", code, PrefUtilsData.getUser(), "万古天帝001-战神重生", "0.02","0");
    }

    @Override
    public void getYeSuc(PayActivityBean payActivityBean) {
        tv_tingdou.setText(payActivityBean.getData().getAllgoldnum() + "");
        rechargeAdapter.setData(payActivityBean.getData().getPricearr());
    }


    @Override
    protected PayPresenter onInitLogicImpl() {
        return new PayPresenter();
    }

    @Override
    public int setLayoutResource() {
        return R.layout.activity_pay;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The click has already toggled the box, so setChecked(true) keeps a checked box from
            // being unchecked by a second tap; clearing the other box keeps at most one method
            // selected.
            case R.id.checkbox_Wx:
                checkbox_wx.setChecked(true);
                checkbox_zfb.setChecked(false);
                break;
            case R.id.checkbox_zfb:
                checkbox_wx.setChecked(false);
                checkbox_zfb.setChecked(true);

                break;
            case R.id.submitBtn:

                // With neither method selected, a toast is shown and no request is made.
                if (!checkbox_wx.isChecked() && !checkbox_zfb.isChecked()) {
                    ToastUtils.popUpToast("请选择充值方式");
                    return;
                }
                if (checkbox_wx.isChecked()) {
                    mPresenter.getWxCode();
                } else if (checkbox_zfb.isChecked()) {
                    mPresenter.getCode();
                }
                break;

        }
    }
}
