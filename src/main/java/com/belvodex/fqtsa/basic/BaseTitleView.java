/*
 * Builds a 48dp white title bar in code: back text on the left, a centered title, and a horizontal
 * row of text buttons on the right, all sized through dp. The back text starts with a handler that
 * finishes the hosting Activity, and setOnLeftClickListener can replace it. setMiddleTitle and
 * addRightTextButton return the bar, so calls can be chained.
 */
package com.belvodex.fqtsa.basic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 默认标题栏：左侧返回，中间标题，右侧文字按钮
 */
public class BaseTitleView extends RelativeLayout {

    private final TextView mLeft;
    private final TextView mMiddle;
    private final LinearLayout mRight;

    public BaseTitleView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        setMinimumHeight(dp(48));

        mLeft = text("返回");
        mLeft.setPadding(dp(15), 0, dp(15), 0);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
        lp.addRule(ALIGN_PARENT_LEFT);
        addView(mLeft, lp);
        // Installs the default back action, so the bar works before any listener is given.
        setOnLeftClickListener(null);

        mMiddle = text("");
        mMiddle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        LayoutParams mp = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
        // Centered across the whole bar, not just the space between the left and right parts.
        mp.addRule(CENTER_HORIZONTAL);
        addView(mMiddle, mp);

        mRight = new LinearLayout(context);
        mRight.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams rp = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
        rp.addRule(ALIGN_PARENT_RIGHT);
        addView(mRight, rp);
    }

    //返回键：没有传入监听时关闭所在的Activity
    void setOnLeftClickListener(OnClickListener listener) {
        if (listener != null) {
            mLeft.setOnClickListener(listener);
            return;
        }
        mLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an Activity context is finished; with any other context the back text does
                // nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public BaseTitleView setMiddleTitle(String title) {
        mMiddle.setText(title);
        return this;
    }

    public BaseTitleView addRightTextButton(String text, OnClickListener listener) {
        TextView button = text(text);
        button.setPadding(dp(15), 0, dp(15), 0);
        button.setOnClickListener(listener);
        // Each call appends another button after the earlier ones.
        mRight.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dp(48)));
        return this;
    }

    private TextView text(String s) {
        TextView tv = new TextView(getContext());
        tv.setText(s);
        tv.setTextColor(0xFF333333);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private int dp(int v) {
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 15dp at density
        // 1.5 is 22.5 + 0.5, which gives 23 px.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }
}
