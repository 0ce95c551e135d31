/*
 * A frame that holds one CommonNavigator, sized to fill it, and passes pager scroll and selection
 * calls on to it. The methods that pass these calls on are package-private.
 */
package com.belvodex.fqtsa.view.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 放导航条的容器；ViewPagerHelper.bind 把 ViewPager 的翻页事件交给它，再转给导航条
 */
public class MagicIndicator extends FrameLayout {

    private CommonNavigator mNavigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigator(CommonNavigator navigator) {
        // Replaces any previous navigator. Null leaves the frame empty, and later scroll and
        // selection calls do nothing.
        removeAllViews();
        mNavigator = navigator;
        if (navigator != null) {
            addView(navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    void onPageScrolled(int position, float positionOffset) {
        if (mNavigator != null) {
            mNavigator.onPageScrolled(position, positionOffset);
        }
    }

    void onPageSelected(int position) {
        if (mNavigator != null) {
            mNavigator.onPageSelected(position);
        }
    }
}
