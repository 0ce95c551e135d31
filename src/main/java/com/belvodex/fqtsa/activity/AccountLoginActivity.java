/*
 * Collects an account and password, checks them locally, and hands them to the presenter. The
 * presenter answers through loginSuccess, loginErr, loginNoNet or goLoginSuccess. On success the
 * screen posts the "logsuc" string on the default EventBus and closes. The SMS route is started
 * for a result, so a successful SMS login also closes this screen. Password recovery and the
 * agreement are plain launches.
 */
package com.belvodex.fqtsa.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.basic.BaseActivity;
import com.belvodex.fqtsa.bean.TokenBean;
import com.belvodex.fqtsa.presenter.login.AccountLoginConstact;
import com.belvodex.fqtsa.presenter.login.AccountLoginPresenter;
import com.belvodex.fqtsa.utils.toast.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 账号密码登录，app 唯一的登录入口；可转到短信登录、找回密码和用户协议。
 * 登录成功后发出 "logsuc"（详情、目录、播放页和"我的"页等它刷新），然后关闭。
 */
public class AccountLoginActivity extends BaseActivity<AccountLoginPresenter> implements AccountLoginConstact.View, View.OnClickListener {

    /**
     * Request code that onActivityResult matches to recognise the return from QuickLoginActivity.
     */
    private static final int REQUEST_QUICK_LOGIN = 1;
    private EditText edt_account, edt_password;

    /**
     * Starts this screen from a Context with a plain Intent that carries no extras.
     */
    public static void jump(Context context) {
        context.startActivity(new Intent(context, AccountLoginActivity.class));
    }

    @Override
    public int setLayoutResource() {
        return R.layout.activity_account_login;
    }

    @Override
    protected void onInitView() {
        setDefaultTitle("登录");
        edt_account = bindView(R.id.edt_account);
        edt_password = bindView(R.id.edt_password);
        bindView(R.id.tv_login).setOnClickListener(this);
        bindView(R.id.tv_quick_login).setOnClickListener(this);
        bindView(R.id.tv_forget_password).setOnClickListener(this);
        bindView(R.id.tv_agreement).setOnClickListener(this);
    }

    @Override
    protected void onLoadData2Remote() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                String account = edt_account.getText().toString();
                String password = edt_password.getText().toString();
                // The account is trimmed only for the emptiness check and is sent as typed. The
                // password is not trimmed at all, so a password made only of spaces reaches the
                // presenter.
                if (TextUtils.isEmpty(account.trim())) {
                    ToastUtils.popUpToast("请输入账号");
                } else if (TextUtils.isEmpty(password)) {
                    ToastUtils.popUpToast("请输入密码");
                } else {
                    mPresenter.login(account, password);
                }
                break;
            case R.id.tv_quick_login:
                // 短信登录成功时带 RESULT_OK 回来，这里随之关闭
                startActivityForResult(new Intent(this, QuickLoginActivity.class), REQUEST_QUICK_LOGIN);
                break;
            case R.id.tv_forget_password:
                startActivity(new Intent(this, RetrievePasswordActivity.class));
                break;
            case R.id.tv_agreement:
                startActivity(new Intent(this, ServiceAgreementActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out of the SMS screen, leaves this screen open.
        if (requestCode == REQUEST_QUICK_LOGIN && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void loginSuccess() {
        ToastUtils.popUpToast("登录成功");
        EventBus.getDefault().post("logsuc");
        finish();
    }

    @Override
    public void loginErr() {
        ToastUtils.popUpToast("账号或密码错误");
    }

    @Override
    public void loginNoNet() {
        ToastUtils.popUpToast("网络连接失败，请检查网络");
    }

    @Override
    public void goLoginSuccess(TokenBean loginBean) {
        loginSuccess();
    }
}
