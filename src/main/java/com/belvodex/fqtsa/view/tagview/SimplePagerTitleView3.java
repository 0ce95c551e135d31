/*
 * A SimplePagerTitleView subclass with no behaviour of its own, used as the base of
 * ColorFlipPagerTitleView3.
 */
package com.belvodex.fqtsa.view.tagview;

import android.content.Context;

/**
 * 首页分类标题（两行导航条各自一组）
 */
public class SimplePagerTitleView3 extends SimplePagerTitleView {

    public SimplePagerTitleView3(Context context) {
        super(context);
    }
}
