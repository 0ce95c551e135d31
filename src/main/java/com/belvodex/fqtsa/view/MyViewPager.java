/*
 * A plain ViewPager subclass with only the two standard view constructors, so it can be created in
 * code or inflated from layout XML.
 */
package com.belvodex.fqtsa.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * 首页四个 tab 的 ViewPager
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
