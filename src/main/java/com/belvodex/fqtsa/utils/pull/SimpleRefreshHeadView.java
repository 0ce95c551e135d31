/*
 * A pull-to-refresh header that shows a spinner and one status line. The base class drives it
 * through onPulling, onRefreshing and onRefreshFinish, and each of these sets the spinner's
 * visibility and the matching string. The spinner is visible only while refreshing.
 */
package com.belvodex.fqtsa.utils.pull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvodex.fqtsa.R;

/**
 * 下拉刷新头部：转圈 + 一行提示文字
 */
public class SimpleRefreshHeadView extends AbRefreshView {

    /**
     * Protected so that subclasses can restyle the status text after construction.
     */
    protected TextView mText;
    private ProgressBar mProgress;

    public SimpleRefreshHeadView(Context context) {
        super(context);
        mText = mMainView.findViewById(R.id.pull_head_text);
        mProgress = mMainView.findViewById(R.id.pull_head_progress);
        // Starts in the pulling state that has not yet passed the threshold.
        onPulling(false);
    }

    @Override
    protected View onCreateMainView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.simple_refresh_head_view, this, false);
    }

    @Override
    protected void onPulling(boolean overThreshold) {
        mProgress.setVisibility(View.GONE);
        mText.setText(overThreshold ? R.string.pull_head_release : R.string.pull_head_pull);
    }

    @Override
    protected void onRefreshing() {
        mProgress.setVisibility(View.VISIBLE);
        mText.setText(R.string.pull_head_refreshing);
    }

    @Override
    protected void onRefreshFinish(boolean success) {
        mProgress.setVisibility(View.GONE);
        mText.setText(success ? R.string.pull_head_done : R.string.pull_head_fail);
    }
}
