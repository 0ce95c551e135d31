/*
 * A single-line, centred text title, cut with an ellipsis when too long, whose colour follows
 * selection. Subclasses that set mFlip also change colour during scrolling, based on how much of
 * the title is covered.
 */
package com.belvodex.fqtsa.view.tagview;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 文字标题：选中时用 selectedColor，否则 normalColor。
 * mFlip 为 true 的子类在翻页过半时就换颜色。
 */
public class SimplePagerTitleView extends TextView implements IPagerTitleView {

    protected int mNormalColor;
    protected int mSelectedColor;
    protected boolean mFlip;
    /**
     * Remembered so the colour setters can apply the colour for the current state again.
     */
    private boolean mSelected;

    public SimplePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
        onSelected(mSelected);
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
        onSelected(mSelected);
    }

    @Override
    public void onSelected(boolean selected) {
        mSelected = selected;
        setTextColor(selected ? mSelectedColor : mNormalColor);
    }

    @Override
    public void onScrollFraction(float fraction, boolean fromLeft) {
        if (mFlip) {
            // With flipping on, colour follows coverage instead of selection: a fraction of 0.5 or
            // more uses selectedColor. At offset 0.5, both the outgoing title (1 - 0.5) and the
            // incoming one (0.5) show selectedColor. Without flipping, scroll fractions are
            // ignored.
            setTextColor(fraction >= 0.5f ? mSelectedColor : mNormalColor);
        }
    }
}
