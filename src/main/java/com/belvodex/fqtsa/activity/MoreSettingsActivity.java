/*
 * Settings screen that shows the image cache size and app version, clears the cache after a
 * confirmation dialog, checks for updates, opens the service agreement, logs in or out, and flips
 * two switches whose states are stored as booleans in separate SharedPreferences files. Every
 * branch of onClick shares one lastClickTime, so after any accepted tap, taps on any of these
 * views are dropped for 1500 ms. onResume sets the login button's text from
 * PrefUtilsData.getIsLogin(), and onClick later branches on that text. flag and flag2 are loaded
 * from storage in onInitView and kept in step with each saved switch value.
 */
package com.belvodex.fqtsa.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.basic.BaseActivity;
import com.belvodex.fqtsa.basic.BaseApplication;
import com.belvodex.fqtsa.utils.AppUtils;
import com.belvodex.fqtsa.utils.CheckVersionCmd;
import com.belvodex.fqtsa.utils.DialogUtils;
import com.belvodex.fqtsa.utils.ImageCacheUtil;
import com.belvodex.fqtsa.utils.PrefUtilsData;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：设置界面
 */
public class MoreSettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shared by every click branch; starting at 0 makes the first tap always pass. Example: a tap
     * accepted at 10000 ms blocks a tap at 11200 ms (gap 1200 < 1500), while one at 11600 ms
     * passes.
     */
    private long lastClickTime = 0;
    private static final int FAST_CLICK_DELAY_TIME = 1500;
    private TextView mTvClearCacheSize,tv_srue;
    /**
     * Holds the last saved "Net_Use" value; onClick reads this rather than the widget, whose
     * checked state has already flipped by the time the listener runs.
     */
    private boolean flag; //用来表示开关状态
    private boolean flag2;
    private ToggleButton toggleButton;
    private ToggleButton toggleButton2;

    @Override
    protected void onInitView() {
        setDefaultTitle("更多设置");
        TextView tvVersion = (TextView) bindView(R.id.tv_version);
        mTvClearCacheSize = (TextView) bindView(R.id.tv_view_clear_cache_size);

        // The size comes back as a string, and the confirm handler below compares it with "0M".
        mTvClearCacheSize.setText(ImageCacheUtil.getInstance().getCacheSize(this) + "");

        tvVersion.setText("V" + AppUtils.getVersionName(this));

        bindView(R.id.rl_ver).setOnClickListener(this);
        tv_srue = (TextView) bindView(R.id.tv_srue);
        tv_srue.setOnClickListener(this);
        bindView(R.id.rl_clear_cache).setOnClickListener(this);
        bindView(R.id.rl_yhfuxy).setOnClickListener(this);
        toggleButton = (ToggleButton) bindView(R.id.toggleButton);
        toggleButton2 = (ToggleButton) bindView(R.id.toggleButton2);

        //绑定点击事件
        toggleButton.setOnClickListener(this);
        toggleButton2.setOnClickListener(this);
        // A missing key reads as true, so both switches start checked until the user first changes
        // them.
        SharedPreferences sp = getSharedPreferences("Sp_Net_Use", MODE_PRIVATE);
        flag = sp.getBoolean("Net_Use", true);
        toggleButton.setChecked(flag);
        SharedPreferences sp2 = getSharedPreferences("Sp_Net_Use2", MODE_PRIVATE);
        flag2 = sp2.getBoolean("Net_Use2", true);
        toggleButton2.setChecked(flag2);
    }

    @Override
    protected void onLoadData2Remote() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_clear_cache:
                if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) return;
                lastClickTime = System.currentTimeMillis();
                DialogUtils.showDownloadedDialog(this, "确认清除缓存？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the size reads exactly "0M", nothing is cleared and the label is
                        // left as it is.
                        if (ImageCacheUtil.getInstance().getCacheSize(MoreSettingsActivity.this).equals("0M")) {
                            return;
                        }
                        ImageCacheUtil.getInstance().clearImageCache(MoreSettingsActivity.this);
                        // The size is read again after clearing, so the label shows whatever
                        // remains.
                        mTvClearCacheSize.setText(ImageCacheUtil.getInstance().getCacheSize(MoreSettingsActivity.this) + "");
                    }
                }, true);
                break;
            case R.id.tv_srue:

                if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) return;
                lastClickTime = System.currentTimeMillis();

                // The text was set in onResume, so "登录" means the user is currently logged out.
                if (tv_srue.getText().toString().equals("登录")){
                    startActivity(new Intent(this, AccountLoginActivity.class));
                }else {
                    // The stored user name is blanked before exitApp posts "login_state", so its
                    // listeners read the logged-out state.
                    SharedPreferences sp = BaseApplication.getApp().getSharedPreferences("Sp_UserName", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("UserName", "");
                    editor.apply();
                    exitApp();
                }
                break;
            case R.id.rl_ver:
                if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) return;
                lastClickTime = System.currentTimeMillis();
                CheckVersionCmd.INSTANCE.checkUpdateApp(this, "1");
                break;
            case R.id.rl_yhfuxy:
                if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) return;
                lastClickTime = System.currentTimeMillis();
                startActivity(new Intent(this, ServiceAgreementActivity.class));
                break;
            case R.id.toggleButton:
                // A dropped tap puts back the state the widget toggled to by itself.
                if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {
                    toggleButton.setChecked(flag);
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                // The stored value is inverted, and setChecked makes the widget match the new flag
                // before the value is saved with apply(), which writes asynchronously.
                if (flag) {
                    flag = false;
                    toggleButton.setChecked(false);

                    SharedPreferences.Editor editor = getSharedPreferences("Sp_Net_Use", MODE_PRIVATE).edit();
                    editor.putBoolean("Net_Use", false);
                    editor.apply();
                } else {
                    flag = true;
                    toggleButton.setChecked(true);
                    SharedPreferences.Editor editor = getSharedPreferences("Sp_Net_Use", MODE_PRIVATE).edit();
                    editor.putBoolean("Net_Use", true);
                    editor.apply();
                }
                break;
            // Same scheme as the first switch, but it uses flag2 and the "Net_Use2" key in
            // "Sp_Net_Use2".
            case R.id.toggleButton2:
                if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {
                    toggleButton2.setChecked(flag2);
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                if (flag2) {
                    flag2 = false;
                    toggleButton2.setChecked(false);

                    SharedPreferences.Editor editor = getSharedPreferences("Sp_Net_Use2", MODE_PRIVATE).edit();
                    editor.putBoolean("Net_Use2", false);
                    editor.apply();
                } else {
                    flag2 = true;
                    toggleButton2.setChecked(true);
                    SharedPreferences.Editor editor = getSharedPreferences("Sp_Net_Use2", MODE_PRIVATE).edit();
                    editor.putBoolean("Net_Use2", true);
                    editor.apply();
                }
                break;

        }
    }
    /**
     * setResult(RESULT_OK) lets a screen that started this one for a result see the logout before
     * this screen finishes.
     */
    private void exitApp() {
        AppUtils.exitApp(getContext(), true);
        EventBus.getDefault().post("login_state");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public int setLayoutResource() {
        return R.layout.activity_more_settings;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!PrefUtilsData.getIsLogin()) {
            tv_srue.setText("登录");
            tv_srue.setTextColor(getResources().getColor(R.color.color_FF663C));
        } else {
            tv_srue.setText("退出登录");
            tv_srue.setTextColor(getResources().getColor(R.color.color_333));
        }

    }

}
