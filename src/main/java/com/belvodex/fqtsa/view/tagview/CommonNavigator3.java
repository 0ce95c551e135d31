/*
 * A navigator without adjust mode: titles take their content width and the row scrolls to follow
 * the page.
 */
package com.belvodex.fqtsa.view.tagview;

import android.content.Context;

/**
 * 可横向滚动的导航条（首页分类的两行标题）
 */
public class CommonNavigator3 extends CommonNavigator {

    public CommonNavigator3(Context context) {
        super(context, false);
    }
}
