/*
 * Implements the payment contract by posting JSON bodies to server endpoints through the RestApi
 * singleton and forwarding parsed replies to the attached view mView. Each public method issues
 * one asynchronous request, and results reach the view only from the callback's onSuccess; onFail
 * and netUnlink just defer to the base callback and tell the view nothing. An order number from
 * getCode or getWxCode is expected to come back from the view as the order_sn argument of getData
 * or getData2. A reply lacking an expected field is caught as JSONException, its stack trace is
 * printed, and the view gets no callback.
 */
package com.belvodex.fqtsa.presenter.pay;

import com.belvodex.fqtsa.basic.BasePresenter;
import com.belvodex.fqtsa.bean.PayActivityBean;
import com.belvodex.fqtsa.utils.netapi.OnRequestResultForCommon;
import com.belvodex.fqtsa.utils.netapi.RestApi;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPresenter extends BasePresenter<PayConstact.View> implements PayConstact {
    @Override
    public void getCode() {
        // The body is empty; the reply is expected to carry an "sn" string, which is passed to
        // getCodeSuc2.
        RestApi.getInstance().post("/ali_order_sn.php", "", new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String context) {
                super.onSuccess(context);
                try {
                    JSONObject jsonObject = new JSONObject(context);
                    // getString throws JSONException when "sn" is absent, so in that case the
                    // catch runs and getCodeSuc2 is never called.
                    String sn = jsonObject.getString("sn");
                    mView.getCodeSuc2(sn);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                super.onFail();
            }

            @Override
            public void netUnlink() {
                super.netUnlink();
            }
        });
    }

    @Override
    public void getData(String bookid, String order_sn,String userid,String chapter_name,String fee,String feetype) {
        // All six values, including fee, are sent as JSON strings rather than numbers.
        JsonObject param = new JsonObject();
        param.addProperty("bookid", bookid);
        param.addProperty("order_sn", order_sn);
        param.addProperty("userid", userid);
        param.addProperty("chapter_name", chapter_name);
        param.addProperty("fee", fee);
        param.addProperty("feetype", feetype);
        RestApi.getInstance().post("/ali_order.php", param.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String context) {
                super.onSuccess(context);
                try {
                    JSONObject jsonObject = new JSONObject(context);
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    String info = jsonObject.getString("info");
                    // The reply is repackaged for the view with "code" renamed to "sign": a reply
                    // {"code":"A","msg":"B","info":"C"} reaches getDataSuc as
                    // {"sign":"A","msg":"B","info":"C"}. All three fields must be present, or
                    // nothing is delivered.
                    JsonObject object = new JsonObject();
                    object.addProperty("sign",code);
                    object.addProperty("msg",msg);
                    object.addProperty("info",info);
                    mView.getDataSuc(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                super.onFail();
            }

            @Override
            public void netUnlink() {
                super.netUnlink();
            }
        });
    }

    @Override
    public void getWxCode() {
        // Uses the same endpoint and empty body as getCode; only the view callback differs, so the
        // returned sn arrives through getWxCodeSuc.
        RestApi.getInstance().post("/ali_order_sn.php", "", new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String context) {
                super.onSuccess(context);
                try {
                    JSONObject jsonObject = new JSONObject(context);
                    String sn = jsonObject.getString("sn");
                    mView.getWxCodeSuc(sn);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                super.onFail();
            }

            @Override
            public void netUnlink() {
                super.netUnlink();
            }
        });
    }

    @Override
    public void getyeData(String userid) {
        JsonObject param = new JsonObject();
        param.addProperty("userid", userid);

        RestApi.getInstance().post("/getusergoldinfo.php", param.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String context) {
                super.onSuccess(context);
                // Parsed with Gson rather than JSONObject, so there is no JSONException guard
                // here; the whole reply maps onto PayActivityBean and goes to getYeSuc.
                PayActivityBean payActivityBean = new Gson().fromJson(context, PayActivityBean.class);
                mView.getYeSuc(payActivityBean);
            }

            @Override
            public void onFail() {
                super.onFail();
            }

            @Override
            public void netUnlink() {
                super.netUnlink();
            }
        });
    }

    @Override
    public void getData2(String bookid, String order_sn,String openId,String chapter_name,String fee,String feetype) {
        // Differs from getData in sending "openid" instead of "userid" and in posting to
        // /wx_order.php.
        JsonObject param = new JsonObject();
        param.addProperty("bookid", bookid);
        param.addProperty("order_sn", order_sn);
        param.addProperty("openid", openId);
        param.addProperty("chapter_name", chapter_name);
        param.addProperty("fee", fee);
        param.addProperty("feetype", feetype);

        RestApi.getInstance().post("/wx_order.php", param.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String context) {
                super.onSuccess(context);
                try {
                    JSONObject jsonObject = new JSONObject(context);
                    // Only the "order_arr" string is forwarded, and getDataWxSuc receives it
                    // unparsed, so interpreting its content is left to the view.
                    String orderArr = jsonObject.getString("order_arr");
                    mView.getDataWxSuc(orderArr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                super.onFail();

            }

            @Override
            public void netUnlink() {
                super.netUnlink();
            }
        });
    }
}
