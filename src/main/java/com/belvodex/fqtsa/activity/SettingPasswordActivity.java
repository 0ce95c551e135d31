/*
 * Lets a user set a password by typing it twice. When both entries match, the presenter's
 * SetPassWord receives the username, the password and the token from the launching intent. Skip
 * closes without a request, and SetPassWordSuc closes after a toast.
 */
package com.belvodex.fqtsa.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.basic.BaseActivity;
import com.belvodex.fqtsa.presenter.login.SeetingPasswordConstact;
import com.belvodex.fqtsa.presenter.login.SeetingPasswordPresenter;
import com.belvodex.fqtsa.utils.toast.ToastUtils;

/**
 * 设置登录密码，短信登录成功后进入（可跳过）。extra "username" 是登录的账号，
 * "token" 是那次登录返回的 user_token，作为 editpasstoken 交给服务端。
 */
public class SettingPasswordActivity extends BaseActivity<SeetingPasswordPresenter> implements SeetingPasswordConstact.View, View.OnClickListener {

    private EditText edt_password, edt_password2;

    @Override
    public int setLayoutResource() {
        return R.layout.activity_setting_password;
    }

    @Override
    protected void onInitView() {
        setDefaultTitle("");
        edt_password = bindView(R.id.edt_password);
        edt_password2 = bindView(R.id.edt_password2);
        bindView(R.id.tv_srue).setOnClickListener(this);
        bindView(R.id.tv_skip).setOnClickListener(this);
    }

    @Override
    protected void onLoadData2Remote() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_srue:
                // Only the first field is checked for emptiness, so an empty first field never
                // reaches the comparison. The second field must equal it character for character,
                // with no trimming.
                String pass = edt_password.getText().toString();
                if (TextUtils.isEmpty(pass)) {
                    ToastUtils.popUpToast("请输入密码");
                } else if (!pass.equals(edt_password2.getText().toString())) {
                    ToastUtils.popUpToast("两次输入的密码不一致");
                } else {
                    // The extras are read at submit time, and a missing extra is passed on as
                    // null.
                    mPresenter.SetPassWord(getIntent().getStringExtra("username"), pass, getIntent().getStringExtra("token"));
                }
                break;
            case R.id.tv_skip:
                finish();
                break;
        }
    }

    @Override
    public void SetPassWordSuc() {
        ToastUtils.popUpToast("设置成功");
        finish();
    }
}
