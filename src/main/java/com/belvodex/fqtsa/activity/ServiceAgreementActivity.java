/*
 * Shows the agreement layout with a title only; there is no presenter, and onLoadData2Remote does
 * nothing.
 */
package com.belvodex.fqtsa.activity;

import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.basic.BaseActivity;

/**
 * 用户协议（静态文字）。
 */
public class ServiceAgreementActivity extends BaseActivity {

    @Override
    public int setLayoutResource() {
        return R.layout.activity_service_agreement;
    }

    @Override
    protected void onInitView() {
        setDefaultTitle("用户协议");
    }

    @Override
    protected void onLoadData2Remote() {

    }
}
