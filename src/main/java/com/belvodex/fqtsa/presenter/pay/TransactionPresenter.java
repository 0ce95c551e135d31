/*
 * Implements the transaction contract with a single request to the order number endpoint. The
 * returned value is discarded; only its presence decides whether the view's getDataSuc runs. The
 * failure and no-network callbacks defer to the base class without notifying the view.
 */
package com.belvodex.fqtsa.presenter.pay;

import com.belvodex.fqtsa.basic.BasePresenter;
import com.belvodex.fqtsa.utils.netapi.OnRequestResultForCommon;
import com.belvodex.fqtsa.utils.netapi.RestApi;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionPresenter extends BasePresenter<TransactionConstact.View> implements TransactionConstact {

    @Override
    public void getCode() {
        RestApi.getInstance().post("/ali_order_sn.php", "", new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Only checks that the response carries an "sn" field
                    jsonObject.getString("sn");
                    // Reached only after getString succeeds; a missing "sn" or an unparsable body
                    // lands in the catch, and the view hears nothing.
                    mView.getDataSuc();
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
