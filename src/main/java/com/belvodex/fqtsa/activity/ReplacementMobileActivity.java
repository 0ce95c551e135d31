/*
 * Verifies the user's current phone number before moving on to BindingMobileActivity. An image
 * captcha is fetched through the presenter at start and on each tap of the image. Typing a
 * 4-character captcha enables the SMS-code request, which sends the "iphone_num" extra with the
 * typed captcha. Success starts a countdown on mCountDownHandler that keeps the request button
 * disabled. The confirm button sends the SMS code to getProofread, and on success getProofreadSuc
 * opens BindingMobileActivity and closes this screen.
 */
package com.belvodex.fqtsa.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.basic.BaseActivity;
import com.belvodex.fqtsa.bean.ImageYzBean;
import com.belvodex.fqtsa.presenter.mine.ReplacementMoblileConstact;
import com.belvodex.fqtsa.presenter.mine.ReplacementMoblilePresenter;
import com.belvodex.fqtsa.utils.toast.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ReplacementMobileActivity extends BaseActivity<ReplacementMoblilePresenter> implements ReplacementMoblileConstact.View, View.OnClickListener {
    private TextView tv_srue, tv_hqyzm;
    private ImageView iv_yz;
    private EditText edtTxt_yzm_img, edtTxt_yzm_phone;
    private ImageYzBean mImageYzBean;
    /**
     * True only after the captcha field reached exactly 4 characters while a captcha response was
     * held; gates the SMS-code request.
     */
    private boolean hava_imgyzm = false;
    /**
     * Overwritten from the "Sp_Net" preference on each confirm tap; the net_ok and net_no events
     * also update it.
     */
    private boolean have_Net;
    private long lastClickTime = 0;
    private static final int FAST_CLICK_DELAY_TIME = 1500;
    /**
     * Countdown: each message lowers arg1 by one and reposts itself after 1000 ms. Starting at 60,
     * the label shows 59s at once, then 58s, down to 1s; the next tick reaches 0 and restores the
     * label and clickability, about 59 s later.
     */
    @SuppressLint("HandlerLeak")
    private Handler mCountDownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            msg.arg1--;
            if (msg.arg1 <= 0) {
                tv_hqyzm.setText("获取验证码");
                tv_hqyzm.setClickable(true);
            } else {
                tv_hqyzm.setText(msg.arg1 + "s" + "重新发送");
                // A fresh Message is obtained because the one being handled is recycled by the
                // Looper once handleMessage returns.
                Message message = mCountDownHandler.obtainMessage();
                message.arg1 = msg.arg1;
                mCountDownHandler.sendMessageDelayed(message, 1000);// send message
            }
        }
    };

    @Override
    public int setLayoutResource() {
        return R.layout.activity_replacement_mobile;
    }

    @Override
    protected void onInitView() {
        setDefaultTitle("");
        tv_srue = bindView(R.id.tv_srue);
        iv_yz = bindView(R.id.iv_yz);
        tv_hqyzm = bindView(R.id.tv_hqyzm);
        edtTxt_yzm_img = bindView(R.id.edtTxt_yzm_img);
        edtTxt_yzm_phone = bindView(R.id.edtTxt_yzm_phone);
        // Caps the captcha at 4 characters, the length the watcher treats as complete.
        InputFilter[] filters = {new InputFilter.LengthFilter(4)};
        edtTxt_yzm_img.setFilters(filters);

        tv_srue.setOnClickListener(this);
        iv_yz.setOnClickListener(this);
        tv_hqyzm.setOnClickListener(this);
        edtTxt_yzm_img.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(edtTxt_yzm_img.getText().toString()) || TextUtils.isEmpty(s.toString())) {
                } else {
                    // Only the presence of a captcha response is checked here, not its status.
                    if (s.toString().length() == 4) {
                        // The server checks the typed captcha when it sends the SMS code
                        if (mImageYzBean != null) {
                            hava_imgyzm = true;
                            tv_hqyzm.setTextColor(getResources().getColor(R.color.color_FFFF5C1F));
                        } else {
                            hava_imgyzm = false;
                            ToastUtils.popUpToast("图片验证码错误，请重新填写");
                            tv_hqyzm.setTextColor(getResources().getColor(R.color.color_999));
                        }
                    } else {
                        hava_imgyzm = false;
                        tv_hqyzm.setTextColor(getResources().getColor(R.color.color_999));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        edtTxt_yzm_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the colour changes; the confirm tap does its own empty-field checks.
                if (TextUtils.isEmpty(edtTxt_yzm_phone.getText().toString()) || TextUtils.isEmpty(s.toString())) {
                    tv_srue.setBackgroundColor(Color.parseColor("#FFE5E5E5"));
                } else {
                    tv_srue.setBackgroundColor(getResources().getColor(R.color.color_FFFF5C1F));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onLoadData2Remote() {
        EventBus.getDefault().register(this);
        // Loads the first captcha as soon as the screen is ready.
        mPresenter.getImageData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending countdown ticks so none update tv_hqyzm after the activity is destroyed.
        mCountDownHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected ReplacementMoblilePresenter onInitLogicImpl() {
        return new ReplacementMoblilePresenter();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_yz:
                mPresenter.getImageData();
                break;
            case R.id.tv_hqyzm:
                // Both buttons share lastClickTime, so a confirm tap within 1500 ms of a code
                // request, or the other way round, is ignored.
                if ((System.currentTimeMillis() - lastClickTime) < FAST_CLICK_DELAY_TIME) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();

                if (hava_imgyzm) {
                    tv_hqyzm.setText("发送中...");
                    // Disabled until the countdown ends, getYzmErr or yzmNoNet restores it.
                    tv_hqyzm.setClickable(false);
                    // The phone number comes from the launching Intent's "iphone_num" extra.
                    mPresenter.getYzmData(getIntent().getStringExtra("iphone_num"), edtTxt_yzm_img.getText().toString());
                } else {
                    ToastUtils.popUpToast("请先输入图形验证码");
                }
                break;
            case R.id.tv_srue:
                if ((System.currentTimeMillis() - lastClickTime) < FAST_CLICK_DELAY_TIME) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();

                SharedPreferences sp = getSharedPreferences("Sp_Net", MODE_PRIVATE);
                // A missing preference key counts as no network and shows the network error toast.
                have_Net = sp.getBoolean("havenet", false);
                if (have_Net) {
                    if (TextUtils.isEmpty(edtTxt_yzm_img.getText().toString())) {
                        ToastUtils.popUpToast("请输入图形验证码");
                        return;
                    } else if (TextUtils.isEmpty(edtTxt_yzm_phone.getText().toString())) {
                        ToastUtils.popUpToast("请输入验证码");
                        return;
                    }
                    // Sends the SMS code for the same phone number; success arrives in
                    // getProofreadSuc.
                    mPresenter.getProofread(getIntent().getStringExtra("iphone_num"), edtTxt_yzm_phone.getText().toString());
                } else {
                    ToastUtils.popUpToast("网络错误");
                }
                break;
        }

    }

    @Override
    public void getImgDataSuc(ImageYzBean bean) {
        mImageYzBean = bean;
        // Status 0 carries an image URL; any other status shows the refresh icon so the user can
        // tap for a new captcha.
        if (bean.getStatus() == 0) {
            Glide.with(this).load(bean.getCodeimgurl()).into(iv_yz);
        } else {
            ToastUtils.popUpToast("请重新获取");
            Glide.with(this).load(R.mipmap.shuaxin).into(iv_yz);
        }
        // A new captcha invalidates the old entry, so the text must change to 4 characters again
        // before a code can be requested.
        hava_imgyzm = false;
        tv_hqyzm.setTextColor(getResources().getColor(R.color.color_999));
    }

    @Override
    public void getYzmDataSuc(String code) {
        Message message = mCountDownHandler.obtainMessage();
        // Starts the countdown at 60.
        message.arg1 = 60;
        mCountDownHandler.sendMessage(message);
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
    public void getImageNoNet() {
        Glide.with(this).load(R.mipmap.shuaxin).into(iv_yz);
        ToastUtils.popUpToast("网络错误");
    }

    @Override
    public void getProofreadSuc() {
        // This screen is finished after the next one starts, so back navigation skips it.
        startActivity(new Intent(this, BindingMobileActivity.class));
        finish();
    }

    /**
     * Without a threadMode this runs on the posting thread; it only updates have_Net and touches
     * no views.
     */
    @Subscribe
    public void onEventMainThread(String event) {
        if (event.equals("net_ok")) {
            have_Net = true;
        } else if (event.equals("net_no")) {
            have_Net = false;
        }
    }
}
