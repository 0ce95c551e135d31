/*
 * A load-more footer with a spinner and one status line. Each state callback from the base class
 * goes through show, which toggles the spinner and sets one string. Success returns to the normal
 * prompt, while failure and no-more-data keep their own text with the spinner hidden.
 */
package com.belvodex.fqtsa.utils.pull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvodex.fqtsa.R;

/**
 * 上拉加载更多的底部：转圈 + 一行提示文字
 */
public class SimpleRefreshMoreView extends AbRefreshMoreView {

    private TextView mText;
    private ProgressBar mProgress;

    public SimpleRefreshMoreView(Context context) {
        super(context);
        mText = mMainView.findViewById(R.id.pull_more_text);
        mProgress = mMainView.findViewById(R.id.pull_more_progress);
        // The views exist only after super() has built mMainView, so the initial normal state is
        // applied here.
        onNormalState();
    }

    @Override
    protected View onCreateMainView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.simple_refresh_more_view, this, false);
    }

    private void show(boolean loading, int text) {
        mProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        mText.setText(text);
    }

    @Override
    protected void onNormalState() {
        show(false, R.string.pull_more_normal);
    }

    @Override
    protected void onLoadingMore() {
        show(true, R.string.pull_more_loading);
    }

    @Override
    protected void onResultSuccess() {
        onNormalState();
    }

    @Override
    protected void onResultFail() {
        show(false, R.string.pull_more_fail);
    }

    @Override
    protected void onNoMoreData() {
        show(false, R.string.pull_more_nodata);
    }
}
