/*
 * SimplePagerTitleView with flipping turned on, so its colour switches once the scroll fraction
 * reaches one half.
 */
package com.belvodex.fqtsa.view.tagview;

import android.content.Context;

/**
 * 翻页过半时就在 normalColor 和 selectedColor 之间切换的标题
 */
public class ColorFlipPagerTitleView extends SimplePagerTitleView {

    public ColorFlipPagerTitleView(Context context) {
        super(context);
        mFlip = true;
    }
}
