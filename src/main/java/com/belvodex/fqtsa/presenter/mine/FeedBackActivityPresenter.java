/*
 * Posts the user's feedback text and contact field to the server and tells the view when the
 * server accepts it.
 */
package com.belvodex.fqtsa.presenter.mine;

import com.belvodex.fqtsa.basic.BasePresenter;
import com.belvodex.fqtsa.utils.netapi.OnRequestResultForCommon;
import com.belvodex.fqtsa.utils.netapi.RestApi;
import com.belvodex.fqtsa.utils.toast.ToastUtils;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivityPresenter extends BasePresenter<FeedBackActivityConstact.View> implements FeedBackActivityConstact {

    @Override
    public void getAddData(String msg, String qq) {
        JsonObject object=new JsonObject();
        object.addProperty("opinion",msg);
        object.addProperty("tel",qq);
        // The qq argument is sent under the key tel.
        RestApi.getInstance().post("/belvodex/addopinion.php",object.toString(),new OnRequestResultForCommon(){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    // getString throws JSONException when the reply has no code field, and in that
                    // case the trace is only printed and the view is not notified. A code of "0"
                    // means accepted, and any other code shows a submission-failed toast instead.
                    String code=jsonObject.getString("code");
                    if (code.equals("0")){
                        mView.getAddDataSuc();
                    }else {
                        ToastUtils.popUpToast("提交失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                super.onFail();
                //没有获取到数据
            }

            @Override
            public void netUnlink() {
                super.netUnlink();
                mView.noNet();
            }
        });
    }
}
