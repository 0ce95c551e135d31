/*
 * A LinePagerIndicator that starts in MODE_EXACTLY, so the bar is lineWidth wide and centred on
 * each title.
 */
package com.belvodex.fqtsa.view.tagview;

import android.content.Context;

/**
 * 固定宽度、居中于选中标题的圆角块（排行页分段选择的白色底块）
 */
public class LinePagerIndicator2 extends LinePagerIndicator {

    public LinePagerIndicator2(Context context) {
        super(context);
        setMode(MODE_EXACTLY);
    }
}
