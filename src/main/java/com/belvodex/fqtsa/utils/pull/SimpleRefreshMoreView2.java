/*
 * A load-more footer identical to SimpleRefreshMoreView, except that the inflated root view gets a
 * fixed background color.
 */
package com.belvodex.fqtsa.utils.pull;

import android.content.Context;

import com.belvodex.fqtsa.R;

/**
 * 首页列表用的底部，底色和首页列表一致
 */
public class SimpleRefreshMoreView2 extends SimpleRefreshMoreView {

    public SimpleRefreshMoreView2(Context context) {
        super(context);
        mMainView.setBackgroundColor(context.getResources().getColor(R.color.pull_more2_bg));
    }
}
