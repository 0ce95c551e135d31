/*
 * Logs in with a phone number and an SMS code. Sending a code disables the send button and asks
 * the presenter. On success a Handler counts down once per second on the button text; on failure,
 * or when the count ends, the button is restored. A successful login posts "logsuc" and opens the
 * password screen with the returned username and user_token.
 */
package com.belvodex.fqtsa.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.basic.BaseActivity;
import com.belvodex.fqtsa.bean.TokenBean;
import com.belvodex.fqtsa.presenter.login.QuickLoginConstact;
import com.belvodex.fqtsa.presenter.login.QuickLoginPresenter;
import com.belvodex.fqtsa.utils.AppUtils;
import com.belvodex.fqtsa.utils.toast.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 短信验证码登录（由登录页进入）。未注册的手机号由服务端自动注册，
 * 所以登录成功后转到设置密码页（可跳过），并以 RESULT_OK 关闭登录页。
 */
public class QuickLoginActivity extends BaseActivity<QuickLoginPresenter> implements QuickLoginConstact.View, View.OnClickListener {

    private EditText edt_phone, edt_code;
    private TextView tv_hqyzm;

    @Override
    public int setLayoutResource() {
        return R.layout.activity_quick_login;
    }

    @Override
    protected void onInitView() {
        setDefaultTitle("");
        edt_phone = bindView(R.id.edt_phone);
        edt_code = bindView(R.id.edt_code);
        tv_hqyzm = bindView(R.id.tv_hqyzm);
        tv_hqyzm.setOnClickListener(this);
        bindView(R.id.tv_login).setOnClickListener(this);
    }

    @Override
    protected void onLoadData2Remote() {

    }

    @Override
    public void onClick(View v) {
        // Both buttons validate the same phone field, so it is read once before the switch.
        String phone = edt_phone.getText().toString();
        switch (v.getId()) {
            case R.id.tv_hqyzm:
                if (!AppUtils.checkMobile(phone)) {
                    ToastUtils.popUpToast("请输入正确手机号");
                } else {
                    // The button stays disabled until the presenter answers, so a second tap
                    // cannot send another request. getYzmErr, or the end of the countdown,
                    // re-enables it.
                    tv_hqyzm.setText("发送中...");
                    tv_hqyzm.setClickable(false);
                    mPresenter.VerificationCode(phone);
                }
                break;
            case R.id.tv_login:
                if (!AppUtils.checkMobile(phone)) {
                    ToastUtils.popUpToast("请输入正确手机号");
                } else if (TextUtils.isEmpty(edt_code.getText().toString())) {
                    ToastUtils.popUpToast("请输入验证码");
                } else {
                    mPresenter.goLogin(phone, edt_code.getText().toString());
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
    public void goLoginSuccess(TokenBean bean) {
        ToastUtils.popUpToast("登录成功");
        EventBus.getDefault().post("logsuc");
        Intent intent = new Intent(this, SettingPasswordActivity.class);
        intent.putExtra("username", bean.getUsername());
        intent.putExtra("token", bean.getUser_token());
        startActivity(intent);
        // The result is set before finish so the caller sees RESULT_OK. The password screen has
        // already been started and stays on top.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void loginNoNet() {
        ToastUtils.popUpToast("网络错误");
    }

    @Override
    public void yzmNoNet() {
        // Restores the send button first, since it was disabled while waiting for the answer.
        getYzmErr();
        ToastUtils.popUpToast("网络错误");
    }

    @Override
    protected void onDestroy() {
        // Removes pending countdown messages so the handler stops updating the button once the
        // activity is destroyed.
        mCountDownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @SuppressLint("HandlerLeak")
    private Handler mCountDownHandler = new Handler() {
        public void handleMessage(Message msg) {
            // The delivered message's arg1 is decremented and copied into a fresh message. The
            // Looper recycles a Message after handleMessage returns, so it must not be resent.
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
