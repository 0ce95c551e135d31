/*
 * Shows a two-button prompt as a fixed, centered dialog over its own activity and reports the
 * choice to the caller. start stores the caller's two click listeners in static fields and then
 * launches the activity. Each button calls its listener, dismisses the dialog and finishes the
 * activity, and onDestroy dismisses the dialog and clears the listeners.
 */
package com.belvodex.fqtsa.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.basic.BaseActivity;

public class PraiseDialogActivity extends BaseActivity  {

    /**
     * These are static so the new instance can reach them, which means they must be set through
     * start before the activity is created.
     */
    private static View.OnClickListener cancelListener;
    private static View.OnClickListener goHpListener;

    public static void start(Context context, View.OnClickListener cancelClickListener, View.OnClickListener goHpClickListener){

        PraiseDialogActivity.cancelListener = cancelClickListener;
        PraiseDialogActivity.goHpListener = goHpClickListener;

        Intent intent = new Intent(context,PraiseDialogActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets start be called with a non-Activity context, such as an
        // application or service context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    @Override
    protected void onLoadData2Remote() {

    }

    private Dialog dialog;
    @Override
    protected void onInitView() {

        // Portrait orientation is requested only below API 26.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The buttons belong to the activity's own layout. dialog is shown without a content view
        // of its own.
        RelativeLayout dialogView = (RelativeLayout) bindView(R.id.dialog);

        dialog = new Dialog(this, R.style.AnimShareDialog2);

        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // The caller's listener runs first, and only then do the dialog and this activity
                // close, so the listener runs while the activity is still alive.
                cancelListener.onClick(v);
                dialog.dismiss();
                Log.i("cccccccccccccccc", "onLoadData2Remote: tv_cancel");
                finish();
            }
        });
        dialogView.findViewById(R.id.go_hp).setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                goHpListener.onClick(v);
                dialog.dismiss();
                Log.i("cccccccccccccccc", "onLoadData2Remote: go_hp");
                finish();
            }
        });

        dialog.show();

        // Neither back nor an outside tap can dismiss the dialog, so only the two buttons close
        // it.
        dialog.setCanceledOnTouchOutside(false);

        dialog.setCancelable(false);

        Window window = dialog.getWindow();

        window.setGravity(Gravity.CENTER);

        // The width comes from the x300 dimension, and the height wraps the content.
        window.setLayout(((int) getResources().getDimension(R.dimen.x300)), ViewGroup.LayoutParams.WRAP_CONTENT);

        window.setWindowAnimations(R.style.AnimShareDialog2);

        // FLAG_NOT_TOUCH_MODAL sends touches outside the dialog window to the windows behind it,
        // so the activity's own buttons stay tappable.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("cccccccccccccccc", "onLoadData2Remote: g\u5e87******");
        // Dismissing here keeps the dialog's window from outliving the activity that owns it.
        dialog.dismiss();
        // A finished dialog lets go of the caller's listeners; a recreated one still needs them.
        if (isFinishing()) {
            cancelListener = null;
            goHpListener = null;
        }
    }

    @Override
    protected boolean getFitsSystemWindows() {
        return false;
    }


    @Override
    public int setLayoutResource() {
        return R.layout.activity_tongzhi_dialog;
    }
}
