/*
 * Binds a phone number to the account using an SMS code. Text watchers on the two fields recolour
 * the confirm button and the get-code label as the user types. Both buttons validate the number
 * with AppUtils.checkMobile before calling the presenter, which reports back through the View
 * callbacks. A successful code request starts a 60-step countdown driven by mCountDownHandler, and
 * a successful bind opens BindingMobileSucActivity.
 */
package com.belvodex.fqtsa.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.basic.BaseActivity;
import com.belvodex.fqtsa.bean.QuickLoginBean;
import com.belvodex.fqtsa.presenter.mine.BindingMoblileConstact;
import com.belvodex.fqtsa.presenter.mine.BindingMoblilePresenter;
import com.belvodex.fqtsa.utils.AppUtils;
import com.belvodex.fqtsa.utils.toast.ToastUtils;

public class BindingMobileActivity extends BaseActivity<BindingMoblilePresenter> implements BindingMoblileConstact.View, View.OnClickListener {

    private TextView tv_srue, tv_hqyzm;
    private AutoCompleteTextView edtTxt_login_username;
    private EditText edtTxt_login_password;

    private static final int FAST_CLICK_DELAY_TIME = 1500;
    /**
     * One timestamp is shared by both buttons, so a tap on either one blocks taps on the other for
     * 1500 ms.
     */
    private long lastClickTime = 0;


    @Override
    public int setLayoutResource() {
        return R.layout.activity_binding_mobile;
    }

    @Override
    protected void onInitView() {
        setDefaultTitle("绑定手机号");
        tv_srue = bindView(R.id.tv_srue);
        tv_hqyzm = bindView(R.id.tv_hqyzm);
        edtTxt_login_username = bindView(R.id.edtTxt_login_username);
        edtTxt_login_password = bindView(R.id.edtTxt_login_password);
        tv_srue.setOnClickListener(this);
        tv_hqyzm.setOnClickListener(this);
        edtTxt_login_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The confirm button is grey while either field is empty and accent-coloured once
                // both have text.
                if (TextUtils.isEmpty(edtTxt_login_username.getText().toString()) || TextUtils.isEmpty(s.toString())) {
                    tv_srue.setBackgroundColor(Color.parseColor("#FFE5E5E5"));
                } else {
                    tv_srue.setBackgroundColor(getResources().getColor(R.color.color_FFFF5C1F));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edtTxt_login_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(edtTxt_login_username.getText().toString()) || TextUtils.isEmpty(s.toString())) {

                } else {
                    // The number is only checked at exactly 11 characters, so no toast appears
                    // while it is being typed.
                    if (s.toString().length() == 11) {
                        if (AppUtils.checkMobile(s.toString())) {
                            tv_hqyzm.setTextColor(getResources().getColor(R.color.color_FFFF5C1F));
                        } else {
                            ToastUtils.popUpToast("请输入正确手机号");
                            tv_hqyzm.setTextColor(getResources().getColor(R.color.color_999));
                        }
                    } else {
                        tv_hqyzm.setTextColor(getResources().getColor(R.color.color_999));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onLoadData2Remote() {

    }

    @Override
    public void onClick(View view) {
        String username = edtTxt_login_username.getText().toString();
        String password = edtTxt_login_password.getText().toString();
        switch (view.getId()) {
            case R.id.tv_hqyzm:
                if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                if (TextUtils.isEmpty(username)) {
                    ToastUtils.popUpToast("请输入手机号");
                } else if (!AppUtils.checkMobile(username)) {
                    ToastUtils.popUpToast("请输入正确手机号");
                } else {
                    // The label is made unclickable while the request is running; getYzmSuc's
                    // countdown or the error callbacks re-enable it.
                    tv_hqyzm.setText("发送中...");
                    tv_hqyzm.setClickable(false);
                    mPresenter.getYzmData(username);
                }
                break;
            case R.id.tv_srue:
                if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                if (TextUtils.isEmpty(username)) {
                    ToastUtils.popUpToast("请输入手机号");
                } else if (!TextUtils.isEmpty(username) && !AppUtils.checkMobile(username)) {
                    ToastUtils.popUpToast("请输入正确手机号");
                    tv_hqyzm.setClickable(true);
                } else if (TextUtils.isEmpty(password)) {
                    ToastUtils.popUpToast("请输入验证码");
                } else {
                    // Sends an empty first argument along with the number and the code.
                    mPresenter.getBdData("", username, password);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void getImgDataSuc(QuickLoginBean domain) {
        // Passes type "1" so the success screen shows the "just bound" state and hides its replace
        // button.
        Intent intent_bMS = new Intent(this, BindingMobileSucActivity.class);
        intent_bMS.putExtra("newPhone", edtTxt_login_username.getText().toString());
        intent_bMS.putExtra("type", "1");
        startActivity(intent_bMS);
        finish();
    }

    @Override
    public void getYzmDataSuc(String string) {
        Message msg = mCountDownHandler.obtainMessage();
        // Starts the countdown at 60; the handler decrements before showing, so the first text is
        // "59s重新发送".
        msg.arg1 = 60;
        mCountDownHandler.sendMessage(msg);
    }

    @Override
    public void getYzmErr() {
        tv_hqyzm.setText("获取验证码");
        tv_hqyzm.setClickable(true);
    }

    @Override
    public void yzmNoNet() {
        tv_hqyzm.setText("获取验证码");
        tv_hqyzm.setClickable(true);
        ToastUtils.popUpToast("网络错误");
    }

    @Override
    public void bdNoNet() {
        ToastUtils.popUpToast("网络错误");
    }

    @Override
    protected void onDestroy() {
        // Pending countdown messages are cleared so none runs against the views after the activity
        // is destroyed.
        mCountDownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @SuppressLint("HandlerLeak")
    private Handler mCountDownHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Each message carries the remaining seconds; when it reaches 0 (after 59 one-second
            // steps) the label resets and becomes clickable again.
            msg.arg1--;
            if (msg.arg1 <= 0) {
                tv_hqyzm.setText("获取验证码");
                tv_hqyzm.setClickable(true);
            } else {
                tv_hqyzm.setText(msg.arg1 + "s重新发送");
                // A fresh message is posted one second later rather than reusing the one being
                // handled.
                Message newMsg = mCountDownHandler.obtainMessage();
                newMsg.arg1 = msg.arg1;
                mCountDownHandler.sendMessageDelayed(newMsg, 1000);
            }
        }
    };
}
