/*
 * Builds the app's prompt dialogs in code and shows bottom sheets around a caller's view. The
 * public prompt methods all funnel into showDialog, which stacks a title, an optional subtitle and
 * one or two buttons on a white vertical layout; each button runs its listener and then dismisses
 * the dialog. showSDialog and showExpertInterrogationDialog share showBottom, which builds a new
 * bottom-anchored dialog only when none is passed in and otherwise reshows the one given.
 * showRefreshDialog returns its dialog for the caller to dismiss.
 */
package com.belvodex.fqtsa.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvodex.fqtsa.R;

/**
 * 通用对话框：按钮执行监听后关闭对话框；底部弹框承载调用方的view
 */
public class DialogUtils {

    //评价提示
    public static void showpraisedDialog(Context context, View.OnClickListener onRate, boolean cancelable) {
        // A null left action makes the left button close the dialog and do nothing else.
        showDialog(context, "喜欢这个应用吗？", "给我们一个好评吧", "以后再说", null, "去评价", onRate, cancelable);
    }

    //消息 + 取消/确定
    public static void showDownloadedDialog(Context context, String message, View.OnClickListener onConfirm, boolean cancelable) {
        showDialog(context, message, null, "取消", null, "确定", onConfirm, cancelable);
    }

    //消息 + 取消/confirmText
    public static void showCatalogDialog(Context context, String message, String confirmText, View.OnClickListener onConfirm, boolean cancelable) {
        showDialog(context, message, null, "取消", null, confirmText, onConfirm, cancelable);
    }

    //标题 + 副标题，leftText 按钮执行 leftAction，rightText 按钮执行 rightAction
    public static void showCatalogDialog_play(Context context, String title, String subTitle, String leftText, String rightText,
                                              View.OnClickListener rightAction, View.OnClickListener leftAction, boolean cancelable) {
        showDialog(context, title, subTitle, leftText, leftAction, rightText, rightAction, cancelable);
    }

    //消息 + 一个按钮
    public static void showVersDialog(Context context, String message, String buttonText, View.OnClickListener listener, boolean cancelable) {
        // Null leftText leaves out the left button, so the single button fills the whole row.
        showDialog(context, message, null, null, null, buttonText, listener, cancelable);
    }

    //底部弹框，existing 为空时创建
    public static Dialog showSDialog(Context context, Dialog existing, View content) {
        // Callers keep the returned dialog and pass it back as existing, so the same dialog and
        // content view are reshown instead of rebuilt.
        return showBottom(context, existing, content);
    }

    //底部弹框：type 0 选集/定时，1 播放列表
    public static Dialog showExpertInterrogationDialog(Context context, int type, Dialog existing, View content) {
        return showBottom(context, existing, content);
    }

    //加载中，调用方关闭
    public static Dialog showRefreshDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.refresh_dialog);
        dialog.setContentView(R.layout.refresh_dialog);
        // Only outside touches are blocked; the back key still cancels because setCancelable keeps
        // its default.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    private static Dialog showBottom(Context context, Dialog existing, View content) {
        Dialog dialog = existing;
        if (dialog == null) {
            // A view still attached to an earlier parent would throw when added again, so it is
            // detached first.
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(content);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setBackgroundDrawableResource(android.R.color.white);
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
        // An existing dialog is shown as it is, and the content argument is not used for it.
        dialog.show();
        return dialog;
    }

    private static void showDialog(Context context, String title, String subTitle,
                                   String leftText, View.OnClickListener leftAction,
                                   String rightText, View.OnClickListener rightAction, boolean cancelable) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Works in dp: at density 3.0, 20 dp is 60 px, and the bottom padding is half of that.
        int pad = dp(context, 20);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad / 2);
        // The 280 dp minimum keeps short messages from shrinking the dialog below a usable width.
        root.setMinimumWidth(dp(context, 280));

        TextView titleView = text(context, title, 0xFF333333, 16);
        root.addView(titleView);
        // The subtitle row is added only for a non-empty string; both null and "" skip it.
        if (!TextUtils.isEmpty(subTitle)) {
            TextView sub = text(context, subTitle, 0xFF999999, 13);
            sub.setPadding(0, pad / 2, 0, 0);
            root.addView(sub);
        }

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        buttons.setPadding(0, pad, 0, 0);
        // Each button has width 0 and weight 1, so two buttons split the row evenly and a lone
        // right button takes all of it.
        if (leftText != null) {
            buttons.addView(button(context, dialog, leftText, 0xFF999999, leftAction),
                    new LinearLayout.LayoutParams(0, dp(context, 44), 1));
        }
        buttons.addView(button(context, dialog, rightText, 0xFFFF663C, rightAction),
                new LinearLayout.LayoutParams(0, dp(context, 44), 1));
        root.addView(buttons);

        dialog.setContentView(root);
        // cancelable controls both the back key and outside touches.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }

    private static TextView button(Context context, final Dialog dialog, String label, int color, final View.OnClickListener listener) {
        TextView button = text(context, label, color, 15);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs first and the dialog is dismissed after it; with a null
                // listener the button only closes the dialog.
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return button;
    }

    private static TextView text(Context context, String s, int color, int sp) {
        TextView tv = new TextView(context);
        tv.setText(s);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private static int dp(Context context, int v) {
        // Rounds to the nearest pixel: 15 dp at density 1.5 is 22.5, plus 0.5 is 23.0, which the
        // cast turns into 23.
        return (int) (v * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
