package com.belvodex.fqtsa.view.tagview;

import android.graphics.RectF;

import java.util.List;

/**
 * 画在标题下面的指示器
 */
public interface IPagerIndicator {

    /** 各个标题在导航条内容里的位置 */
    void onTitlePositions(List<RectF> positions);

    /** 和 ViewPager 的 onPageScrolled 相同 */
    void onPageScrolled(int position, float positionOffset);
}
