/*
 * Shows a confirm/cancel prompt whose button actions the caller supplies through start. The
 * listeners live in static fields, so every instance shares them and each start call overwrites
 * them. Both buttons and the back key run the matching listener if there is one, then finish.
 */
package com.belvodex.fqtsa.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.basic.BaseActivity;

/**
 * 移动网络播放确认框（未允许用移动网络播放时，由播放入口弹出）。
 * 监听器放不进 Intent，所以像 PraiseDialogActivity 一样静态保存，最后一次 start 为准。
 * 按钮先执行调用方的监听器，再关闭本页；返回键等同取消。
 */
public class DialogActivity extends BaseActivity {

    private static View.OnClickListener confirmListener;
    private static View.OnClickListener cancelListener;

    /**
     * 调用方传入的是 application context，所以要 NEW_TASK。
     */
    public static void start(Context context, View.OnClickListener onConfirm, View.OnClickListener onCancel) {
        // Stored before the activity starts. The button handlers read these fields when clicked,
        // and a null listener just closes the screen.
        confirmListener = onConfirm;
        cancelListener = onCancel;
        Intent intent = new Intent(context, DialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public int setLayoutResource() {
        return R.layout.activity_dialog;
    }

    @Override
    protected boolean getFitsSystemWindows() {
        return false;
    }

    @Override
    protected void onInitView() {
        bindView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    // The listener receives the confirm button's view, not a view belonging to the
                    // caller.
                    confirmListener.onClick(v);
                }
                finish();
            }
        });
        bindView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Routing back through the cancel button's click runs cancelListener exactly as a tap
        // would. The screen then closes there instead of through super.onBackPressed.
        bindView(R.id.tv_cancel).performClick();
    }

    @Override
    protected void onLoadData2Remote() {

    }
}
