/*
 * Resets a password using a phone number, an SMS code and a new password. The code button is
 * disabled while the presenter requests a code. On success a Handler rewrites its label every
 * second until the label is restored. The submit button checks phone, code and new password in
 * that order before calling goSetPas. goSetSuc closes the screen, while network errors only show a
 * toast and keep the input.
 */
package com.belvodex.fqtsa.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.basic.BaseActivity;
import com.belvodex.fqtsa.presenter.login.RetrievePasswrodConstact;
import com.belvodex.fqtsa.presenter.login.RetrievePasswrodPresenter;
import com.belvodex.fqtsa.utils.AppUtils;
import com.belvodex.fqtsa.utils.toast.ToastUtils;

/**
 * 找回密码（登录页"忘记密码"）：手机号 + 短信验证码 + 新密码，成功后回到登录页。
 */
public class RetrievePasswordActivity extends BaseActivity<RetrievePasswrodPresenter> implements RetrievePasswrodConstact.View, View.OnClickListener {

    private EditText edt_phone, edt_code, edt_new_password;
    private TextView tv_hqyzm;

    @Override
    public int setLayoutResource() {
        return R.layout.activity_retrieve_password;
    }

    @Override
    protected void onInitView() {
        setDefaultTitle("");
        edt_phone = bindView(R.id.edt_phone);
        edt_code = bindView(R.id.edt_code);
        edt_new_password = bindView(R.id.edt_new_password);
        tv_hqyzm = bindView(R.id.tv_hqyzm);
        tv_hqyzm.setOnClickListener(this);
        bindView(R.id.tv_srue).setOnClickListener(this);
    }

    @Override
    protected void onLoadData2Remote() {

    }

    @Override
    public void onClick(View v) {
        // Read once because both the code button and the submit button need the phone number.
        String phone = edt_phone.getText().toString();
        switch (v.getId()) {
            case R.id.tv_hqyzm:
                if (!AppUtils.checkMobile(phone)) {
                    ToastUtils.popUpToast("请输入正确手机号");
                } else {
                    // Label and clickability change before the request. getYzmErr is the single
                    // place that undoes both, and it is used on error, on no network and when the
                    // countdown ends.
                    tv_hqyzm.setText("发送中...");
                    tv_hqyzm.setClickable(false);
                    mPresenter.VerificationCode(phone);
                }
                break;
            case R.id.tv_srue:
                if (!AppUtils.checkMobile(phone)) {
                    ToastUtils.popUpToast("请输入正确手机号");
                } else if (TextUtils.isEmpty(edt_code.getText().toString())) {
                    ToastUtils.popUpToast("请输入验证码");
                } else if (TextUtils.isEmpty(edt_new_password.getText().toString())) {
                    ToastUtils.popUpToast("请设置新密码");
                } else {
                    // The new password is sent as typed, with no confirmation field and no
                    // trimming.
                    mPresenter.goSetPas(phone, edt_code.getText().toString(), edt_new_password.getText().toString());
                }
                break;
        }
    }

    @Override
    public void getYzmSuccess(String code) {
        Message msg = mCountDownHandler.obtainMessage();
        msg.arg1 = 60;
        mCountDownHandler.sendMessage(msg);
    }

    @Override
    public void getYzmErr() {
        tv_hqyzm.setText("获取验证码");
        tv_hqyzm.setClickable(true);
    }

    @Override
    public void goSetSuc() {
        ToastUtils.popUpToast("密码已重置，请登录");
        finish();
    }

    @Override
    public void setNoNet() {
        ToastUtils.popUpToast("网络错误");
    }

    @Override
    public void yzmNoNet() {
        getYzmErr();
        ToastUtils.popUpToast("网络错误");
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending countdown so no delayed message updates the label after destroy.
        mCountDownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @SuppressLint("HandlerLeak")
    private Handler mCountDownHandler = new Handler() {
        public void handleMessage(Message msg) {
            // A new message is obtained for each tick because the delivered one is recycled once
            // handleMessage returns.
            msg.arg1--;
            if (msg.arg1 <= 0) {
                getYzmErr();
            } else {
                tv_hqyzm.setText(msg.arg1 + "s重新发送");
                Message newMsg = mCountDownHandler.obtainMessage();
                newMsg.arg1 = msg.arg1;
                mCountDownHandler.sendMessageDelayed(newMsg, 1000);
            }
        }
    };
}
