package com.belvodex.fqtsa.view.tagview;

/**
 * 导航条里的一个标题
 */
public interface IPagerTitleView {

    /** ViewPager 选中 / 不再选中这一页 */
    void onSelected(boolean selected);

    /**
     * 翻页过程中指示器盖住这个标题的比例，0 到 1。
     * fromLeft 为 true 时盖住的是标题左边那一段（指示器从左边的标题移过来），否则是右边那一段。
     */
    void onScrollFraction(float fraction, boolean fromLeft);
}
