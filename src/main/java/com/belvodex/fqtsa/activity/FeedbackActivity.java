/*
 * Sends user feedback through the presenter; the message is required and the contact field is
 * optional. On success the presenter calls getAddDataSuc, which thanks the user and closes the
 * screen. noNet only shows a toast and keeps what was typed.
 */
package com.belvodex.fqtsa.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.basic.BaseActivity;
import com.belvodex.fqtsa.presenter.mine.FeedBackActivityConstact;
import com.belvodex.fqtsa.presenter.mine.FeedBackActivityPresenter;
import com.belvodex.fqtsa.utils.toast.ToastUtils;

/**
 * 意见反馈：意见内容和联系方式（QQ 或手机，选填），提交成功后关闭。
 */
public class FeedbackActivity extends BaseActivity<FeedBackActivityPresenter> implements FeedBackActivityConstact.View, View.OnClickListener {

    private EditText edt_opinion, edt_tel;

    @Override
    public int setLayoutResource() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void onInitView() {
        setDefaultTitle("意见反馈");
        edt_opinion = bindView(R.id.edt_opinion);
        edt_tel = bindView(R.id.edt_tel);
        bindView(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    protected void onLoadData2Remote() {

    }

    @Override
    public void onClick(View v) {
        // Only the submit button uses this listener, so no id switch is needed. Both fields are
        // trimmed, and an empty contact is still sent as an empty string.
        String msg = edt_opinion.getText().toString().trim();
        if (TextUtils.isEmpty(msg)) {
            ToastUtils.popUpToast("请输入反馈内容");
        } else {
            mPresenter.getAddData(msg, edt_tel.getText().toString().trim());
        }
    }

    @Override
    public void getAddDataSuc() {
        ToastUtils.popUpToast("提交成功，感谢您的反馈");
        finish();
    }

    @Override
    public void noNet() {
        ToastUtils.popUpToast("网络连接失败，请检查网络");
    }
}
