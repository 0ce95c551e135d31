/*
 * Measures the grid at the full height of all its rows, so a parent scroll container scrolls it as
 * a whole and the grid itself has nothing to scroll.
 */
package com.belvodex.fqtsa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在 ScrollView 里的 GridView：按全部内容的高度测量，自己不滚动
 */
public class GridViewToScrollView extends GridView {

    public GridViewToScrollView(Context context) {
        super(context);
    }

    public GridViewToScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a very large size makes GridView report the height of every row.
        // Integer.MAX_VALUE is shifted right by two so the value fits the spec's size bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
