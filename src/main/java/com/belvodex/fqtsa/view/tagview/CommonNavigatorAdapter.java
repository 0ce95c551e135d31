/*
 * Supplies the title count, a title view for each index and one indicator. CommonNavigator reads
 * all three whenever it rebuilds.
 */
package com.belvodex.fqtsa.view.tagview;

import android.content.Context;

/**
 * 给导航条提供标题和指示器
 */
public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
