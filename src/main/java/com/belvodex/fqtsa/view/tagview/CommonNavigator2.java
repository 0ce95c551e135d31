/*
 * A navigator in adjust mode: titles share the row width equally and the row does not auto-scroll.
 */
package com.belvodex.fqtsa.view.tagview;

import android.content.Context;

/**
 * 标题平分整行宽度的导航条（排行页的圆角分段选择）
 */
public class CommonNavigator2 extends CommonNavigator {

    public CommonNavigator2(Context context) {
        super(context, true);
    }
}
