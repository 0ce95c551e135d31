/*
 * Builds a page root as a vertical LinearLayout: an optional title bar on top and a FrameLayout
 * body that takes the remaining height. The page layout is inflated into the body. Loading, empty
 * and error covers are created lazily on top of it, and each starts hidden with a white
 * background. selectView shows at most one cover per code; codes that match none, such as 155567,
 * hide all of them.
 */
package com.belvodex.fqtsa.basic;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 页面根布局：可选标题栏 + 内容，内容之上可叠加 加载中/无数据/异常 三个默认view
 * selectView: 155563 加载中, 155564 无数据, 155565 无网络, 155566 异常, 155567 显示内容
 */
public class BaseDefaultView extends LinearLayout {

    /**
     * The page implements this to reload when the user taps the error cover.
     */
    public interface OnTryRefreshListener {
        void onTryAgainData();
    }

    private final FrameLayout mBody;
    private BaseTitleView mTitleView;
    private View mLoadingView;
    private TextView mNoDataView;
    private TextView mAbnormalView;
    private OnTryRefreshListener mTryRefreshListener;

    public BaseDefaultView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        mBody = new FrameLayout(context);
        // Height 0 with weight 1 lets the body fill whatever the title bar leaves, so a title
        // added later needs no layout change.
        addView(mBody, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    //页面布局作为内容
    public void setContentView(int layoutId) {
        // FrameLayout draws later children on top, so covers created after this call sit above the
        // content.
        LayoutInflater.from(getContext()).inflate(layoutId, mBody, true);
    }

    public void selectView(int index) {
        // show skips covers that were never created, so any code can be passed before the covers
        // exist.
        show(mLoadingView, index == 155563);
        show(mNoDataView, index == 155564);
        // Both codes share the one error cover.
        show(mAbnormalView, index == 155565 || index == 155566);
    }

    public void setOnTryTRefreshListener(OnTryRefreshListener listener) {
        mTryRefreshListener = listener;
    }

    /**
     * The cover is created only on the first call; later calls return the same view.
     */
    public View setAddLoadingView() {
        if (mLoadingView == null) {
            FrameLayout loading = cover();
            loading.addView(new ProgressBar(getContext()), new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            mLoadingView = loading;
        }
        return mLoadingView;
    }

    public View setAddNoDataView() {
        return setAddNoDataView(null);
    }

    public View setAddNoDataView(String msg) {
        if (mNoDataView == null) {
            mNoDataView = coverText();
        }
        // Every call overwrites the text, so a null or empty message restores the default.
        mNoDataView.setText(TextUtils.isEmpty(msg) ? "暂无数据" : msg);
        return mNoDataView;
    }

    public View setAddAbnormalView() {
        return setAddAbnormalView(null);
    }

    public View setAddAbnormalView(String msg) {
        return setAddAbnormalView(null, msg);
    }

    public View setAddAbnormalView(String errorCode, String msg) {
        if (mAbnormalView == null) {
            mAbnormalView = coverText();
            // The click handler is registered once and reads the listener field when tapped, so a
            // listener set later still takes effect.
            mAbnormalView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTryRefreshListener != null) {
                        mTryRefreshListener.onTryAgainData();
                    }
                }
            });
        }
        String text = TextUtils.isEmpty(msg) ? "加载失败" : msg;
        // For example, msg "超时" with code "500" shows "超时(500)", followed by a second line with
        // the retry hint.
        if (!TextUtils.isEmpty(errorCode)) {
            text += "(" + errorCode + ")";
        }
        mAbnormalView.setText(text + "\n点击重试");
        return mAbnormalView;
    }

    public BaseTitleView setDefaultTitle() {
        if (mTitleView == null) {
            mTitleView = new BaseTitleView(getContext());
            // Index 0 puts the bar above the body, and the null check prevents a second bar.
            addView(mTitleView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        return mTitleView;
    }

    public BaseTitleView setDefaultTitle(String title) {
        return setDefaultTitle().setMiddleTitle(title);
    }

    public BaseTitleView setDefaultTitle(String title, OnClickListener listener) {
        BaseTitleView titleView = setDefaultTitle(title);
        titleView.setOnLeftClickListener(listener);
        return titleView;
    }

    private FrameLayout cover() {
        FrameLayout view = new FrameLayout(getContext());
        view.setBackgroundColor(Color.WHITE);
        // Clickable, so taps on a visible cover do not reach the content below it.
        view.setClickable(true);
        view.setVisibility(GONE);
        mBody.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    private TextView coverText() {
        TextView view = new TextView(getContext());
        view.setBackgroundColor(Color.WHITE);
        view.setTextColor(0xFF999999);
        view.setTextSize(15);
        view.setGravity(Gravity.CENTER);
        view.setClickable(true);
        view.setVisibility(GONE);
        mBody.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    private static void show(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
