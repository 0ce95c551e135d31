/*
 * Forwards a ViewPager's scroll and page-selection callbacks to a MagicIndicator through one
 * listener, then pushes the pager's current page once.
 */
package com.belvodex.fqtsa.view.tagview;

import androidx.viewpager.widget.ViewPager;

/**
 * 把 ViewPager 的翻页事件交给 MagicIndicator
 */
public class ViewPagerHelper {

    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Without this push the indicator shows no page until the first change; offset zero sets
        // it exactly on the current item.
        magicIndicator.onPageSelected(viewPager.getCurrentItem());
        magicIndicator.onPageScrolled(viewPager.getCurrentItem(), 0);
    }
}
