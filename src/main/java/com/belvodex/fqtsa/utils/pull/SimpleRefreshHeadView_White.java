/*
 * The same header as SimpleRefreshHeadView, with its status text recolored after the parent
 * constructor has found and set it up.
 */
package com.belvodex.fqtsa.utils.pull;

import android.content.Context;

import com.belvodex.fqtsa.R;

/**
 * 白色文字的下拉刷新头部，用在彩色背景的首页顶部
 */
public class SimpleRefreshHeadView_White extends SimpleRefreshHeadView {

    public SimpleRefreshHeadView_White(Context context) {
        super(context);
        mText.setTextColor(context.getResources().getColor(R.color.pull_text_white));
    }
}
