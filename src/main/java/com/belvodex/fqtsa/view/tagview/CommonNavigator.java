/*
 * Builds a row of titles from a CommonNavigatorAdapter, inside a horizontal scroll view, over an
 * indicator that fills the row. build creates the views. onLayout records each title's bounds and
 * hands them to the indicator. onPageScrolled uses those bounds to tell each title how much of it
 * is covered, move the indicator and, outside adjust mode, scroll the row. The last scroll
 * position and offset are stored so a relayout can replay them. Pager events come in through
 * package-private methods that MagicIndicator calls.
 */
package com.belvodex.fqtsa.view.tagview;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行标题加一个指示器，跟着 ViewPager 翻页（事件由 MagicIndicator 转过来）。
 * 标题按内容宽度排开，放不下时可以横向滚动，当前标题停在宽度的 scrollPivotX 处；
 * adjustMode 下标题平分整行宽度。指示器铺满整行，画在标题下面。
 */
public class CommonNavigator extends FrameLayout {

    /**
     * Fixed at construction. True gives every title equal weight across the row and turns off
     * auto-scrolling.
     */
    private final boolean mAdjustMode;
    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private IPagerIndicator mIndicator;
    private CommonNavigatorAdapter mAdapter;
    private final List<IPagerTitleView> mTitles = new ArrayList<>();
    /**
     * Title bounds from the last layout, in the coordinates of the title row. The same list object
     * is passed to the indicator and refilled in place.
     */
    private final List<RectF> mPositions = new ArrayList<>();
    /**
     * The fraction of the navigator width where the current title's centre is held while
     * scrolling; 0.5 keeps it centred.
     */
    private float mScrollPivotX = 0.5f;
    private int mSelected;
    private int mScrollPosition;
    private float mScrollOffset;

    public CommonNavigator(Context context) {
        this(context, false);
    }

    protected CommonNavigator(Context context, boolean adjustMode) {
        super(context);
        mAdjustMode = adjustMode;
    }

    public void setScrollPivotX(float scrollPivotX) {
        mScrollPivotX = scrollPivotX;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
        build();
    }

    /** 标题个数变了就重建，否则重新排版 */
    public void notifyDataSetChanged() {
        if (mAdapter == null) {
            return;
        }
        // When the count is unchanged a relayout is enough, and it refreshes the recorded
        // positions.
        if (mAdapter.getCount() != mTitles.size()) {
            build();
        } else {
            requestLayout();
        }
    }

    private void build() {
        // All views and cached state are cleared first, so a null adapter leaves an empty
        // navigator.
        removeAllViews();
        mTitles.clear();
        mPositions.clear();
        mIndicator = null;
        if (mAdapter == null) {
            return;
        }
        mScrollView = new HorizontalScrollView(getContext());
        mScrollView.setHorizontalScrollBarEnabled(false);
        // Fill-viewport stretches the content to at least the navigator width, which lets
        // adjust-mode weights span the whole row.
        mScrollView.setFillViewport(true);
        FrameLayout content = new FrameLayout(getContext());
        mScrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mIndicator = mAdapter.getIndicator(getContext());
        // Added before the title row so it is drawn underneath the titles. An indicator that is
        // not a View still receives positions and scroll events.
        if (mIndicator instanceof View) {
            content.addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mTitleContainer = new LinearLayout(getContext());
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(mTitleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        for (int i = 0; i < mAdapter.getCount(); i++) {
            IPagerTitleView title = mAdapter.getTitleView(getContext(), i);
            mTitles.add(title);
            LinearLayout.LayoutParams lp = mAdjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            // The cast requires every adapter title to be a View.
            mTitleContainer.addView((View) title, lp);
        }
        // Keeps the selection in range when the new adapter has fewer titles: index 5 with 3
        // titles resets to 0.
        if (mSelected >= mTitles.size()) {
            mSelected = 0;
        }
        onPageSelected(mSelected);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mTitleContainer == null) {
            return;
        }
        // Recomputed on every layout because title sizes and offsets can change.
        mPositions.clear();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View v = mTitleContainer.getChildAt(i);
            mPositions.add(new RectF(v.getLeft(), v.getTop(), v.getRight(), v.getBottom()));
        }
        if (mIndicator != null) {
            mIndicator.onTitlePositions(mPositions);
        }
        // Replays the last scroll state against the new positions, so titles, indicator and scroll
        // agree after a relayout.
        onPageScrolled(mScrollPosition, mScrollOffset);
    }

    void onPageScrolled(int position, float positionOffset) {
        mScrollPosition = position;
        mScrollOffset = positionOffset;
        // For position 2 at offset 0.25, title 2 is covered 0.75 from the right, title 3 is
        // covered 0.25 from the left, and every other title gets 0.
        for (int i = 0; i < mTitles.size(); i++) {
            if (i == position) {
                mTitles.get(i).onScrollFraction(1 - positionOffset, false);
            } else if (i == position + 1) {
                mTitles.get(i).onScrollFraction(positionOffset, true);
            } else {
                mTitles.get(i).onScrollFraction(0, false);
            }
        }
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset);
        }
        // Skipped in adjust mode, and until positions exist for the given page.
        if (!mAdjustMode && mScrollView != null && position >= 0 && position < mPositions.size()) {
            float from = mPositions.get(position).centerX();
            // On the last page the next index is clamped to the same title, so the centre stays
            // put.
            float to = mPositions.get(Math.min(position + 1, mPositions.size() - 1)).centerX();
            float center = from + (to - from) * positionOffset;
            // Centres 100 and 300 at offset 0.5 give 200; with width 360 and pivot 0.5 the scroll
            // x is 20. HorizontalScrollView clamps the value to its scroll range.
            mScrollView.scrollTo((int) (center - getWidth() * mScrollPivotX), 0);
        }
    }

    void onPageSelected(int position) {
        // Stored so build can apply the selection again to newly created titles.
        mSelected = position;
        for (int i = 0; i < mTitles.size(); i++) {
            mTitles.get(i).onSelected(i == position);
        }
    }
}
