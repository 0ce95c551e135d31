/*
 * A bottom-anchored dialog for typing and sending a short text. The send button passes trimmed,
 * non-empty input to the PublishingDynamics callback, clears the field and dismisses. Every
 * dismissal, by send or otherwise, posts the string "aaa" on the default EventBus. A global-layout
 * listener on the window's decor view derives the soft-keyboard height and reports it to
 * OnKeyboardDisplayListener only when it changes. Both callbacks are read when used, so they may
 * be set before or after the dialog is shown.
 */
package com.belvodex.fqtsa.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.belvodex.fqtsa.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 底部的评论输入框。点“发送”把文字交给 PublishingDynamics.Release 并关闭；
 * 关闭时发出 EventBus 消息 "aaa"（详情页据此收起遮罩）。
 * 软键盘高度变化时回调 OnKeyboardDisplayListener。
 */
public class InputTextDialog extends Dialog {

    public interface OnKeyboardDisplayListener {
        void onKeyboardDisplayListener(int keyboardHeight);
    }

    public interface PublishingDynamics {
        void Release(String text);
    }

    private OnKeyboardDisplayListener mKeyboardListener;
    private PublishingDynamics mPublishing;
    private EditText mInput;
    /**
     * This is the last reported keyboard height. -1 means nothing has been reported yet, so the
     * first layout pass always reports, even a height of 0.
     */
    private int mKeyboardHeight = -1;

    public InputTextDialog(Context context) {
        super(context);
        // Registered in the constructor so the EventBus post fires for every dismissal, including
        // cancels.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EventBus.getDefault().post("aaa");
            }
        });
    }

    public void setOnKeyboardDisplayListener(OnKeyboardDisplayListener listener) {
        mKeyboardListener = listener;
    }

    public void setPublishingDynamicsLister(PublishingDynamics publishing) {
        mPublishing = publishing;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.input_text_dialog);
        final Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Shows the keyboard as soon as the dialog opens and resizes the window above it, which
        // lets the visible-frame check below measure the keyboard.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mInput = findViewById(R.id.input_text_edit);
        mInput.requestFocus();
        findViewById(R.id.input_text_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mInput.getText().toString().trim();
                // Blank or whitespace-only input is ignored and the dialog stays open.
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                if (mPublishing != null) {
                    mPublishing.Release(text);
                }
                mInput.setText("");
                dismiss();
            }
        });

        // 窗口可见区域的底边到屏幕底边的距离就是键盘高度
        final View decor = window.getDecorView();
        decor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                decor.getWindowVisibleDisplayFrame(visible);
                // The height is the root view height minus the visible frame's bottom edge: a
                // 2000px root with the visible area ending at 1200px gives 800. It is clamped at
                // 0, so a frame reaching past the root never gives a negative height.
                int height = Math.max(0, decor.getRootView().getHeight() - visible.bottom);
                if (height != mKeyboardHeight) {
                    mKeyboardHeight = height;
                    if (mKeyboardListener != null) {
                        mKeyboardListener.onKeyboardDisplayListener(height);
                    }
                }
            }
        });
    }
}
