/*
 * Lays out text tags left to right with a 10dp gap, wrapping to a new line when a tag would pass
 * the available width. In single-line mode it instead hides every tag from the first one that does
 * not fit. setTag builds each tag as a styled TextView that reports its position to the click
 * listener. onMeasure and onLayout run the same wrapping walk over the children, so their line
 * breaks must stay in step.
 */
package com.belvodex.fqtsa.view.tagview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvodex.fqtsa.R;

/**
 * 一个个标签从左到右排开，一行放不下就换行（singleLine(true) 时只显示第一行）。
 * setTag(text, position) 加一个标签，点击时回调 onTagClick(position)。
 */
public class TagCloudView extends ViewGroup {

    public interface OnTagClickListener {
        void onTagClick(int position);
    }

    private OnTagClickListener mListener;
    private boolean mSingleLine;
    /**
     * This is 10dp in px, used both between tags and between lines.
     */
    private final int mGap;

    public TagCloudView(Context context) {
        this(context, null);
    }

    public TagCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGap = dp(10);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void singleLine(boolean singleLine) {
        mSingleLine = singleLine;
        requestLayout();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mListener = listener;
    }

    /** 加一个标签（不是 View.setTag） */
    public void setTag(String text, final int position) {
        // Each call adds one more tag. The position is fixed when the tag is added and is the
        // value onTagClick receives.
        TextView tag = new TextView(getContext());
        tag.setText(text);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tag.setTextColor(getResources().getColor(R.color.tag_cloud_text));
        tag.setBackgroundResource(R.drawable.tag_cloud_view_tag);
        tag.setPadding(dp(12), dp(5), dp(12), dp(5));
        tag.setSingleLine();
        tag.setEllipsize(TextUtils.TruncateAt.END);
        tag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it can be set before or after tags are
                // added.
                if (mListener != null) {
                    mListener.onTagClick(position);
                }
            }
        });
        addView(tag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The width left for tags. It is clamped at 0 when measuring children, so padding wider
        // than the view never gives a negative spec.
        int available = width - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int lineHeight = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each tag is at most the row width, so a long label is cut with an ellipsis instead
            // of running past the edge.
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, available), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // A tag wraps only when it is not first on its line, so an oversized tag still gets a
            // line to itself. x includes the gap after the previous tag: with tags of 100 and 120,
            // a 30px gap and 240 available, x becomes 130, and 130 + 120 = 250 > 240, so the
            // second tag wraps.
            if (x > 0 && x + child.getMeasuredWidth() > available) {
                if (mSingleLine) {
                    // Single-line mode stops at the first tag that would wrap, so only the first
                    // line counts toward the height.
                    break;
                }
                height += lineHeight + mGap;
                x = 0;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + mGap;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // Adds the last line, which the loop never closes. With no children the height is just the
        // vertical padding.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // The width always takes the spec's size, whatever its mode.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Computed again from the final bounds, repeating the measure walk so the lines match it.
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int lineHeight = 0;
        boolean hidden = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Once hiding starts, the check is skipped and every later tag stays hidden, even one
            // that would fit.
            if (!hidden && x > 0 && x + child.getMeasuredWidth() > available) {
                if (mSingleLine) {
                    hidden = true;
                } else {
                    y += lineHeight + mGap;
                    x = 0;
                    lineHeight = 0;
                }
            }
            // Laying a hidden tag out at zero size keeps it in the view group but gives it no
            // visible area.
            if (hidden) {
                // 单行模式下放不下的标签不显示
                child.layout(0, 0, 0, 0);
                continue;
            }
            int left = getPaddingLeft() + x;
            child.layout(left, y, left + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            // The gap follows each tag, the same way onMeasure advances x.
            x += child.getMeasuredWidth() + mGap;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
