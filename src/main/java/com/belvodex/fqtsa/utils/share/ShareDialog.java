/*
 * A bottom-anchored dialog that shares a web page link, with a title, a description and a cover
 * thumbnail, to a WeChat chat or to Moments. show(...) stores the four values and opens the
 * dialog. A button tap then calls share with the matching scene. share checks that WeChat is
 * installed, dismisses the dialog, and builds and sends the request on a worker thread because the
 * thumbnail is fetched over the network. The send result is posted back to the main thread, where
 * success calls the overridable onShared hook and failure shows a toast.
 */
package com.belvodex.fqtsa.utils.share;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.utils.toast.ToastUtils;
import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 分享书籍：底部弹框，分享网页链接（标题、简介、封面缩略图）到微信好友或朋友圈。
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    /** 与 WeiXinPay 相同的微信开放平台应用 id。 */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    /** 微信缩略图边长（像素），压缩后需小于 32K。 */
    private static final int THUMB_SIZE = 100;

    private final Context mContext;
    private String mUrl;
    private String mImageUrl;
    private String mDescription;
    private String mTitle;

    /**
     * Builds the window once: no title, full width, content height, pinned to the bottom, with all
     * three buttons routed to onClick.
     */
    public ShareDialog(Context context) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        findViewById(R.id.tv_share_wx).setOnClickListener(this);
        findViewById(R.id.tv_share_pyq).setOnClickListener(this);
        findViewById(R.id.tv_share_cancel).setOnClickListener(this);
    }

    /**
     * @param url         分享链接
     * @param imageUrl    封面地址（缩略图）
     * @param description 简介
     * @param title       书名
     */
    public void show(String url, String imageUrl, String description, String title) {
        mUrl = url;
        mImageUrl = imageUrl;
        mDescription = description;
        mTitle = title;
        // share reads these fields when a button is tapped, so they must be set before the dialog
        // is shown.
        show();
    }

    /** 这里只有微信分享；微信不经 onActivityResult 回结果，转来的 QQ 分享结果（10103）无需处理。 */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** 分享请求已交给微信。 */
    protected void onShared() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_share_wx) {
            share(SendMessageToWX.Req.WXSceneSession);
        } else if (id == R.id.tv_share_pyq) {
            share(SendMessageToWX.Req.WXSceneTimeline);
        } else if (id == R.id.tv_share_cancel) {
            dismiss();
        }
    }

    /**
     * Runs on the main thread from onClick. Everything the worker needs is copied into finals
     * first, so a later show call with new values cannot change a request that is already in
     * flight.
     */
    private void share(final int scene) {
        final IWXAPI api = WXAPIFactory.createWXAPI(mContext, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
        // The install check runs before dismiss, so a missing app leaves the dialog open and shows
        // a toast.
        if (!api.isWXAppInstalled()) {
            ToastUtils.popUpToast("您还没有安装微信");
            return;
        }
        dismiss();
        // Glide gets the application context, so the background load is not bound to this dialog's
        // lifecycle after dismiss.
        final Context app = mContext.getApplicationContext();
        final String url = mUrl;
        final String imageUrl = mImageUrl;
        final String title = cut(mTitle, 50);
        final String description = cut(mDescription, 100);
        final Handler main = new Handler(Looper.getMainLooper());
        // 缩略图要从网络取，整个请求放在后台线程里组装和发送。
        new Thread(() -> {
            WXWebpageObject page = new WXWebpageObject();
            page.webpageUrl = url;
            WXMediaMessage message = new WXMediaMessage(page);
            message.title = title;
            message.description = description;
            message.thumbData = thumb(app, imageUrl);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The timestamp makes each transaction string distinct per millisecond.
            req.transaction = "webpage" + System.currentTimeMillis();
            req.message = message;
            req.scene = scene;
            final boolean sent = api.sendReq(req);
            // sendReq's boolean is posted to the main looper, so onShared and the failure toast
            // both run on the UI thread.
            main.post(() -> {
                if (sent) {
                    onShared();
                } else {
                    ToastUtils.popUpToast("分享失败");
                }
            });
        }).start();
    }

    /**
     * Null becomes an empty string and longer text is truncated to max characters; for example, a
     * 120-character description keeps its first 100.
     */
    private static String cut(String text, int max) {
        if (text == null) {
            return "";
        }
        return text.length() > max ? text.substring(0, max) : text;
    }

    /** 封面缩略图的 JPEG 数据；取不到时为 null（微信用默认图）。 */
    private static byte[] thumb(Context app, String imageUrl) {
        if (imageUrl == null || imageUrl.isEmpty()) {
            return null;
        }
        try {
            // submit().get() blocks until Glide delivers a bitmap sized for 100 by 100 px, so this
            // must stay off the main thread. Any load or compress failure falls into the catch and
            // yields null.
            Bitmap bitmap = Glide.with(app).asBitmap().load(imageUrl).submit(THUMB_SIZE, THUMB_SIZE).get();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
