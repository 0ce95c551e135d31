/*
 * A title view that draws its own centred text, then redraws the part the indicator covers in a
 * second colour. The overdraw is clipped to the covered fraction, from the left or the right side.
 * The fraction and side come from onScrollFraction. Setters for text, size and typeface request a
 * new measure because they change the text size; colour setters only redraw.
 */
package com.belvodex.fqtsa.view.tagview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;

/**
 * 自己画文字的标题：文字用 textColor，被指示器盖住的那一段用 clipColor
 */
public class ClipPagerTitleView extends View implements IPagerTitleView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This is 10dp in px, added on both sides of the text width and once to the text height.
     */
    private final int mPadding;
    private String mText = "";
    private int mTextColor;
    private int mClipColor;
    private float mFraction;
    private boolean mFromLeft;

    public ClipPagerTitleView(Context context) {
        super(context);
        mPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
    }

    public void setText(String text) {
        // Null becomes empty text, so measuring and drawing never see null.
        mText = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    /** 文字大小，px */
    public void setTextSize(float size) {
        mPaint.setTextSize(size);
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        mTextColor = color;
        invalidate();
    }

    public void setClipColor(int color) {
        mClipColor = color;
        invalidate();
    }

    public void setType(Typeface typeface) {
        mPaint.setTypeface(typeface);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // With density 3 the padding is 30px, so 80px of text measures 140 wide. The height is
        // descent minus ascent plus one padding.
        int w = (int) (mPaint.measureText(mText) + 2 * mPadding);
        int h = (int) (fm.descent - fm.ascent + mPadding);
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float x = (getWidth() - mPaint.measureText(mText)) / 2;
        // Because ascent is negative, (height - ascent - descent) / 2 puts the middle of the glyph
        // box at the view's vertical centre.
        float y = (getHeight() - fm.ascent - fm.descent) / 2;
        mPaint.setColor(mTextColor);
        canvas.drawText(mText, x, y, mPaint);
        // At fraction 0 the overdraw is skipped, leaving only textColor.
        if (mFraction > 0) {
            float w = getWidth() * mFraction;
            canvas.save();
            // fromLeft recolours the first w pixels, otherwise the last w. Width 100 at fraction
            // 0.3 clips to 0..30 or 70..100.
            if (mFromLeft) {
                canvas.clipRect(0, 0, w, getHeight());
            } else {
                canvas.clipRect(getWidth() - w, 0, getWidth(), getHeight());
            }
            mPaint.setColor(mClipColor);
            canvas.drawText(mText, x, y, mPaint);
            canvas.restore();
        }
    }

    @Override
    public void onSelected(boolean selected) {
    }

    @Override
    public void onScrollFraction(float fraction, boolean fromLeft) {
        mFraction = fraction;
        mFromLeft = fromLeft;
        invalidate();
    }
}
