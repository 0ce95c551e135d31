/*
 * A ShareDialog variant limited to WeChat chat. The constructor retitles the dialog, relabels the
 * chat button and hides the Moments button. onShared calls AppUtils.Addsharenum once sendReq has
 * returned true.
 */
package com.belvodex.fqtsa.utils.share;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.utils.AppUtils;

/**
 * 分享到群：只分享给微信好友/群；分享请求交给微信后增加用户今天的下载次数。
 */
public class ShareDialog2 extends ShareDialog {

    public ShareDialog2(Context context) {
        super(context);
        ((TextView) findViewById(R.id.tv_share_title)).setText("分享到群，增加下载次数");
        ((TextView) findViewById(R.id.tv_share_wx)).setText("微信群");
        findViewById(R.id.tv_share_pyq).setVisibility(View.GONE);
    }

    @Override
    protected void onShared() {
        // 分享之后 用户下载权重
        AppUtils.Addsharenum();
    }
}
