/*
 * A frame that hosts one inner title and forwards selection and scroll-fraction events to it
 * unchanged.
 */
package com.belvodex.fqtsa.view.tagview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 包着一个标题的容器，事件原样转给里面的标题
 */
public class BadgePagerTitleView extends FrameLayout implements IPagerTitleView {

    private IPagerTitleView mInner;

    public BadgePagerTitleView(Context context) {
        super(context);
    }

    public void setInnerPagerTitleView(IPagerTitleView inner) {
        // Replaces any previous inner title. A title that is not a View still receives events but
        // is not added to the frame.
        removeAllViews();
        mInner = inner;
        if (inner instanceof View) {
            addView((View) inner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onSelected(boolean selected) {
        // Events that arrive before an inner title is set are dropped.
        if (mInner != null) {
            mInner.onSelected(selected);
        }
    }

    @Override
    public void onScrollFraction(float fraction, boolean fromLeft) {
        if (mInner != null) {
            mInner.onScrollFraction(fraction, fromLeft);
        }
    }
}
