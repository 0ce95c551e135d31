/*
 * An indicator that draws one rounded bar whose ends and colour follow the pager. onTitlePositions
 * supplies the title bounds. onPageScrolled moves the bar's left and right edges from the current
 * title towards the next, each through its own interpolator. It also blends between two entries of
 * the colour list and stores the result for onDraw. Setters only store values and do not redraw.
 */
package com.belvodex.fqtsa.view.tagview;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 标题下方的圆角线。默认和标题同宽，MODE_EXACTLY 时宽度固定为 lineWidth、居中于标题。
 * 翻页时左端按 startInterpolator、右端按 endInterpolator 移到下一个标题，颜色在 colors 之间渐变。
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    /** 和标题同宽 */
    public static final int MODE_MATCH_EDGE = 0;
    /** 固定宽度 lineWidth */
    public static final int MODE_EXACTLY = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLine = new RectF();
    private final ArgbEvaluator mArgb = new ArgbEvaluator();
    /**
     * Replaced by the navigator's list, which later layouts refill in place.
     */
    private List<RectF> mPositions = new ArrayList<>();
    private List<Integer> mColors = new ArrayList<>();
    private int mMode = MODE_MATCH_EDGE;
    /**
     * The default is 3dp, converted to px.
     */
    private float mLineHeight;
    private float mLineWidth;
    private float mRoundRadius;
    private float mYOffset;
    private Interpolator mStartInterpolator = new LinearInterpolator();
    private Interpolator mEndInterpolator = new LinearInterpolator();
    /**
     * This is the colour onDraw uses. It is updated only when the colour list is non-empty;
     * otherwise it keeps its previous value, which starts at 0.
     */
    private int mColor;

    public LinePagerIndicator(Context context) {
        super(context);
        mLineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
    }

    /** 线的底边离底部的距离 */
    public void setYOffset(float yOffset) {
        mYOffset = yOffset;
    }

    public void setStartInterpolator(Interpolator interpolator) {
        mStartInterpolator = interpolator;
    }

    public void setEndInterpolator(Interpolator interpolator) {
        mEndInterpolator = interpolator;
    }

    public void setColors(Integer... colors) {
        mColors = Arrays.asList(colors);
    }

    public Paint getPaint() {
        return mPaint;
    }

    @Override
    public void onTitlePositions(List<RectF> positions) {
        mPositions = positions;
    }

    private float left(RectF title) {
        // In MODE_EXACTLY the bar is lineWidth wide and centred on the title, so centre 100 with
        // width 40 gives 80 to 120. Any other mode uses the title's own edges.
        return mMode == MODE_EXACTLY ? title.centerX() - mLineWidth / 2 : title.left;
    }

    private float right(RectF title) {
        return mMode == MODE_EXACTLY ? title.centerX() + mLineWidth / 2 : title.right;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        // Nothing is computed before positions arrive or for a negative position.
        if (mPositions.isEmpty() || position < 0) {
            return;
        }
        int last = mPositions.size() - 1;
        // Both indices are clamped to the last title, so on the last page from and to are the same
        // title and the bar does not move.
        RectF from = mPositions.get(Math.min(position, last));
        RectF to = mPositions.get(Math.min(position + 1, last));
        // Separate interpolators let the two ends move at different speeds, stretching the bar
        // mid-scroll. With linear interpolators, edges 0..50 and 100..160 at offset 0.5 give
        // 50..105.
        float l = left(from) + (left(to) - left(from)) * mStartInterpolator.getInterpolation(positionOffset);
        float r = right(from) + (right(to) - right(from)) * mEndInterpolator.getInterpolation(positionOffset);
        // The bar is lineHeight tall and its bottom edge sits yOffset above the view's bottom.
        float bottom = getHeight() - mYOffset;
        mLine.set(l, bottom - mLineHeight, r, bottom);
        if (!mColors.isEmpty()) {
            // Colours repeat by page index: with two colours, page 3 blends from colours[1]
            // towards colours[0].
            int c0 = mColors.get(position % mColors.size());
            int c1 = mColors.get((position + 1) % mColors.size());
            mColor = (Integer) mArgb.evaluate(positionOffset, c0, c1);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setColor(mColor);
        canvas.drawRoundRect(mLine, mRoundRadius, mRoundRadius, mPaint);
    }
}
