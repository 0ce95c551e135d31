/*
 * SimplePagerTitleView3 with flipping turned on, switching colour at a scroll fraction of one
 * half.
 */
package com.belvodex.fqtsa.view.tagview;

import android.content.Context;

/**
 * 翻页过半时切换颜色的首页分类标题
 */
public class ColorFlipPagerTitleView3 extends SimplePagerTitleView3 {

    public ColorFlipPagerTitleView3(Context context) {
        super(context);
        mFlip = true;
    }
}
