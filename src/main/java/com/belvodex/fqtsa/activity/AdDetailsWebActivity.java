/*
 * Shows one web page in an embedded WebView, loading the "url" extra once data loading starts.
 * With no extra the view stays blank. Back steps through the page history before leaving, and the
 * WebView is destroyed along with the activity.
 */
package com.belvodex.fqtsa.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.basic.BaseActivity;

/**
 * 开屏广告的详情页：在页内打开 extra "url"。返回时启动它的 OtherAdvertisementsActivity 接着进首页。
 */
public class AdDetailsWebActivity extends BaseActivity {

    private WebView web_view;

    @Override
    public int setLayoutResource() {
        return R.layout.activity_ad_details_web;
    }

    @Override
    protected void onInitView() {
        setDefaultTitle("");
        web_view = (WebView) bindView(R.id.web_view);
        // A default WebViewClient keeps link navigation inside this WebView instead of handing it
        // to another app.
        web_view.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void onLoadData2Remote() {
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            web_view.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (web_view.canGoBack()) {
            web_view.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        web_view.destroy();
        super.onDestroy();
    }
}
