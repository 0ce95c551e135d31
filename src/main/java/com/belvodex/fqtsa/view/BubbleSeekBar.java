/*
 * A custom seek bar that draws three rounded tracks (background, buffered and played) plus a
 * pill-shaped thumb carrying text, and maps touches back to progress. Progress values run from 0
 * to mMax and are turned into a 0..1 fraction for drawing. thumbCenterX and trackTo use the same
 * span, so drawing and touch agree. mTracking is set from ACTION_DOWN until ACTION_UP or
 * ACTION_CANCEL, and while it is set, setProgress calls are ignored. The optional bubble view is
 * shown in a PopupWindow that follows the thumb during a drag.
 */
package com.belvodex.fqtsa.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.belvodex.fqtsa.R;

/**
 * 播放进度条：底色轨道、缓冲进度（second）、播放进度，滑块是一个写着时间的圆角块。
 * 拖动时 addBubbleFL 传进来的气泡 view 浮在滑块上方。
 * 代码调用 setProgress 时回调的 fromUser 为 false，只有手指拖动才是 true；拖动期间忽略 setProgress。
 */
public class BubbleSeekBar extends View {

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, float progress, boolean fromUser);

        /** 缓冲进度变化 */
        void onSecondProress(BubbleSeekBar bubbleSeekBar, float progress, boolean fromUser);

        void onStartTrackingTouch(BubbleSeekBar bubbleSeekBar);

        void onStopTrackingTouch(BubbleSeekBar bubbleSeekBar);
    }

    private OnProgressChangedListener mListener;
    private float mMax = 100;
    /**
     * Stored unclamped; fraction clamps it only when drawing.
     */
    private float mProgress;
    private float mSecondProgress;
    private String mThumbText = "";
    private boolean mTracking;

    private View mBubble;
    /**
     * Created lazily on the first drag and cleared whenever a new bubble view is set.
     */
    private PopupWindow mBubblePopup;
    private int mBubbleWidth;
    private int mBubbleHeight;
    private int mBubbleOffset;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mTrackHeight;
    private final float mThumbHeight;
    private final float mThumbPadding;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrackHeight = dp(3);
        mThumbHeight = dp(18);
        mThumbPadding = dp(8);
        mTextPaint.setTextSize(dp(10));
        mTextPaint.setColor(getResources().getColor(R.color.bubble_thumb_text));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        mListener = listener;
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    /**
     * Ignored mid-drag so that an outside update cannot pull the thumb away from the finger;
     * otherwise the listener is told with fromUser false.
     */
    public void setProgress(float progress) {
        if (mTracking) {
            return;
        }
        mProgress = progress;
        if (mListener != null) {
            mListener.onProgressChanged(this, progress, false);
        }
        invalidate();
    }

    /**
     * 缓冲进度，percent 为 0-100
     */
    public void onSectionChanged(int percent) {
        // Converts a percentage into progress units; for example, mMax 200 and percent 30 give 60.
        mSecondProgress = mMax * percent / 100f;
        if (mListener != null) {
            mListener.onSecondProress(this, mSecondProgress, false);
        }
        invalidate();
    }

    /** 滑块上显示的文字 */
    public void updateThumbText(String text) {
        mThumbText = text == null ? "" : text;
        invalidate();
    }

    /** 拖动时显示在滑块上方的气泡 */
    public void addBubbleFL(View bubble) {
        mBubble = bubble;
        mBubblePopup = null;
    }

    public void setBubbleWidth(int width) {
        mBubbleWidth = width;
    }

    public void setBubbleHeight(int height) {
        mBubbleHeight = height;
    }

    /** 气泡底边和进度条顶边之间的距离，px */
    public void setBubbleOffset(int offset) {
        mBubbleOffset = offset;
    }

    private float fraction(float value) {
        // A zero or negative max pins the fraction to 0. Otherwise value/mMax is clamped to 0..1,
        // so 150 of 100 gives 1.
        if (mMax <= 0) {
            return 0;
        }
        return Math.max(0, Math.min(1, value / mMax));
    }

    private float thumbWidth() {
        // The thumb is as wide as its text plus padding on both sides, but never narrower than its
        // height, so empty text gives a circle.
        return Math.max(mThumbHeight, mTextPaint.measureText(mThumbText) + 2 * mThumbPadding);
    }

    /** 滑块中心的 x 坐标 */
    private float thumbCenterX() {
        // The centre travels between the left padding plus half the thumb and the width minus the
        // right padding minus half the thumb, so the thumb never crosses the padding. For example,
        // width 300, no padding and a thumb 40 wide give a range of 20 to 280, and progress 50 of
        // 100 puts the centre at 150.
        float tw = thumbWidth();
        float left = getPaddingLeft() + tw / 2;
        float right = getWidth() - getPaddingRight() - tw / 2;
        return left + (right - left) * fraction(mProgress);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is the thumb plus vertical padding, resolved against the parent's spec.
        int h = (int) (mThumbHeight + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float r = mTrackHeight / 2;
        drawTrack(canvas, left, left + width, cy, r, R.color.bubble_track);
        // The buffered and played tracks are painted over the full background track in that order.
        // The played track ends at the thumb centre, so it meets the thumb.
        drawTrack(canvas, left, left + width * fraction(mSecondProgress), cy, r, R.color.bubble_second);
        float cx = thumbCenterX();
        drawTrack(canvas, left, cx, cy, r, R.color.bubble_progress);
        float tw = thumbWidth();
        mRect.set(cx - tw / 2, cy - mThumbHeight / 2, cx + tw / 2, cy + mThumbHeight / 2);
        mPaint.setColor(getResources().getColor(R.color.bubble_progress));
        canvas.drawRoundRect(mRect, mThumbHeight / 2, mThumbHeight / 2, mPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Shifting the baseline by half of ascent plus descent centres the text vertically on cy.
        canvas.drawText(mThumbText, cx, cy - (fm.ascent + fm.descent) / 2, mTextPaint);
    }

    private void drawTrack(Canvas canvas, float from, float to, float cy, float r, int color) {
        // Zero-length or reversed spans, such as progress 0, draw nothing.
        if (to <= from) {
            return;
        }
        mPaint.setColor(getResources().getColor(color));
        mRect.set(from, cy - r, to, cy + r);
        canvas.drawRoundRect(mRect, r, r, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops scrolling parents from intercepting the drag. Tracking starts before the
                // first trackTo, so setProgress calls are already blocked.
                getParent().requestDisallowInterceptTouchEvent(true);
                mTracking = true;
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                trackTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                trackTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ending the drag re-enables setProgress and hides the bubble before the listener
                // is told.
                mTracking = false;
                hideBubble();
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** 手指在 x 处，换算成进度并回调 fromUser = true */
    private void trackTo(float x) {
        float tw = thumbWidth();
        float left = getPaddingLeft() + tw / 2;
        // The inverse of thumbCenterX. With the same 20 to 280 span, x 150 gives (150-20)/260 =
        // 0.5, which is progress 50 of max 100. Touches outside the span clamp to 0 or mMax.
        float span = getWidth() - getPaddingRight() - tw / 2 - left;
        float f = span <= 0 ? 0 : Math.max(0, Math.min(1, (x - left) / span));
        mProgress = f * mMax;
        if (mListener != null) {
            mListener.onProgressChanged(this, mProgress, true);
        }
        showBubble();
        invalidate();
    }

    private void showBubble() {
        // Nothing is shown without a bubble view, or before this view is attached to a window.
        if (mBubble == null || getWindowToken() == null) {
            return;
        }
        int w = mBubbleWidth > 0 ? mBubbleWidth : (int) dp(120);
        int h = mBubbleHeight > 0 ? mBubbleHeight : (int) dp(50);
        int x = (int) (thumbCenterX() - w / 2f);
        // showAsDropDown places the popup below the anchor. Moving it up by the view height, the
        // bubble height and the offset leaves the bubble's bottom edge mBubbleOffset px above the
        // bar.
        int y = -(getHeight() + h + mBubbleOffset);
        if (mBubblePopup == null) {
            mBubblePopup = new PopupWindow(mBubble, w, h);
            // Clipping is off so the bubble may extend past the screen edge near either end of the
            // bar.
            mBubblePopup.setClippingEnabled(false);
        }
        if (mBubblePopup.isShowing()) {
            mBubblePopup.update(this, x, y, w, h);
        } else {
            mBubblePopup.showAsDropDown(this, x, y);
        }
    }

    private void hideBubble() {
        if (mBubblePopup != null && mBubblePopup.isShowing()) {
            mBubblePopup.dismiss();
        }
    }
}
