/*
 * Runs WeChat Pay: pay checks that WeChat is installed, shows a progress dialog and posts the
 * order through RestApiForPay.postWx. The base callback closes the dialog, and on success
 * sendWeiXinPay turns the reply into a PayReq and sends it to WeChat. WeChat's answer arrives in
 * onResp, which maps it onto the OnPayListener. Each getInstance call builds a new instance that
 * registers the app id and hands itself to WXPayEntryActivity.
 */
package com.belvodex.fqtsa.utils.pay;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import com.belvodex.fqtsa.utils.DialogUtils;
import com.belvodex.fqtsa.utils.toast.ToastUtils;
import com.belvodex.fqtsa.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiXinPay implements IWXAPIEventHandler {

    private static final String WX_APP_APPID = "YOUR_WX_APP_ID";

    private IWXAPI api;
    private OnPayListener mOnPayListener;

    /**
     * onResp reads this object's own listener, so setOnPayListener must be called on the same
     * instance that was created and registered here.
     */
    private WeiXinPay(Context context) {
        // 将应用注册到微信
        api = WXAPIFactory.createWXAPI(context, WX_APP_APPID);
        api.registerApp(WX_APP_APPID);
        WXPayEntryActivity.registerWXHandler(this);
    }
    public static WeiXinPay getInstance(Context context){
        return new WeiXinPay(context);
    }

    public void setOnPayListener(OnPayListener onPayListener) {
        this.mOnPayListener = onPayListener;
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.e("!!!", "onPayFinish, errCode = " + baseResp.errCode);
        // Only pay responses are handled: errCode 0 calls onPaySuccess, -1 calls onPayFail, -2
        // shows only a cancel toast with no listener call, and any other code is ignored.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (baseResp.errCode) {
                case 0:
                    if (mOnPayListener != null) {
                        mOnPayListener.onPaySuccess();
                    }
                    break;
                case -1:
                    if (mOnPayListener != null) {
                        mOnPayListener.onPayFail();
                    }
                    break;
                case -2:
                    ToastUtils.popUpToast("操作已经取消");
                    break;
                default:
                    break;
            }
        }
    }

    public void pay(final Context context,String json){
        if (!api.isWXAppInstalled()) {
            ToastUtils.popUpToast("抱歉!您还未安装微信客户端,不能使用微信支付功能!");
            return;
        }

        // The dialog is closed through the callback's dismiss, which the base class runs on
        // success, failure and lost connection alike.
        final Dialog dialog = DialogUtils.showRefreshDialog(context);
        OnRequestResultForDismissCommon requestResultForDismissCommon = new OnRequestResultForDismissCommon() {

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                // Runs after super, so the dialog is already closed before the request goes to
                // WeChat.
                sendWeiXinPay(data);
            }

            @Override
            public void dismiss() {
                dialog.dismiss();
            }

            @Override
            public void onShowDefaultView(int webViewShow) {

            }
        };

        RestApiForPay.getInstance().postWx(json,requestResultForDismissCommon);
    }

    /**
     * All seven keys must be present; a missing key throws JSONException, which is only printed,
     * so no request goes out and the listener is never called.
     */
    public void sendWeiXinPay (String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            PayReq req = new PayReq();
            req.appId = jsonObject.getString("appid");
            req.partnerId = jsonObject.getString("partnerid");
            req.prepayId = jsonObject.getString("prepayid");
            req.nonceStr = jsonObject.getString("noncestr");
            req.timeStamp = jsonObject.getString("timestamp");
            req.packageValue = jsonObject.getString("package");
            req.sign = jsonObject.getString("sign");
            api.sendReq(req);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



}
