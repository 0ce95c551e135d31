/*
 * Asks the user to share a book before leaving and, if they agree, shows a ShareDialog filled from
 * the book extras that start put in the Intent. The caller's onShare listener is held in a static
 * field, so the latest start call applies to every instance. Closing the share dialog finishes
 * this activity, and activity results are forwarded to the dialog while it exists.
 */
package com.belvodex.fqtsa.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.basic.BaseActivity;
import com.belvodex.fqtsa.utils.share.ShareDialog;

/**
 * 离开播放页前的"分享给好友"提示。"去分享"先执行调用方的监听器，再用 ShareDialog 分享这本书，
 * 分享框关闭后本页关闭；"残忍离开"直接关闭。
 */
public class ShareDiaglogActivity extends BaseActivity {

    /**
     * Static because a listener cannot travel in an Intent. Every start call replaces it, and
     * nothing here clears it.
     */
    private static View.OnClickListener shareListener;
    private ShareDialog mShareDialog;

    public static void start(Activity activity, View.OnClickListener onShare, String shareUrl, String bookPic, String bookInfo, String bookName, String bookId) {
        shareListener = onShare;
        Intent intent = new Intent(activity, ShareDiaglogActivity.class);
        intent.putExtra("shareUrl", shareUrl);
        intent.putExtra("bookPic", bookPic);
        intent.putExtra("bookInfo", bookInfo);
        intent.putExtra("bookName", bookName);
        intent.putExtra("bookId", bookId);
        activity.startActivity(intent);
    }

    @Override
    public int setLayoutResource() {
        return R.layout.activity_share_dialog;
    }

    @Override
    protected boolean getFitsSystemWindows() {
        return false;
    }

    @Override
    protected void onInitView() {
        bindView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bindView(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareListener != null) {
                    shareListener.onClick(v);
                }
                // Disabling the button stops a second tap from creating another ShareDialog while
                // the first is showing.
                v.setEnabled(false);
                Intent intent = getIntent();
                mShareDialog = new ShareDialog(ShareDiaglogActivity.this);
                // Any dismissal of the share dialog, whether after a share or a cancel, ends this
                // activity too.
                mShareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
                mShareDialog.show(intent.getStringExtra("shareUrl"), intent.getStringExtra("bookPic"),
                        intent.getStringExtra("bookInfo"), intent.getStringExtra("bookName"));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ 分享的结果（10103）交给分享框
        if (mShareDialog != null) {
            mShareDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (mShareDialog != null && mShareDialog.isShowing()) {
            // The dismiss listener is removed first, so dismissing during destroy does not call
            // finish again. The dialog window is closed before the activity goes away.
            mShareDialog.setOnDismissListener(null);
            mShareDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onLoadData2Remote() {

    }
}
