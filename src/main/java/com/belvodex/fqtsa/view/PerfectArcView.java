/*
 * Draws a vertical-gradient shape: straight along the top, with a bottom edge that curves
 * downward. setColor changes the two gradient colours and redraws.
 */
package com.belvodex.fqtsa.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * 首页顶部的弧形背景：上面是矩形，下边缘向下鼓出一段弧，用 startColor → endColor 的竖直渐变填充
 */
public class PerfectArcView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private int mStartColor = 0xFFFFFFFF;
    private int mEndColor = 0xFFFFFFFF;

    public PerfectArcView(Context context) {
        super(context);
    }

    public PerfectArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int startColor, int endColor) {
        mStartColor = startColor;
        mEndColor = endColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // 弧高取高度的五分之一
        float arc = h / 5f;
        mPath.reset();
        mPath.moveTo(0, 0);
        mPath.lineTo(w, 0);
        mPath.lineTo(w, h - arc);
        // A quadratic curve runs from the right side back to the left, with its control point at
        // the bottom centre, arc below the view. With h = 100 the sides end at 80 and the curve's
        // lowest point is 100, half-way to the control point at 120, so the arc just touches the
        // bottom edge.
        mPath.quadTo(w / 2f, h + arc, 0, h - arc);
        mPath.close();
        // The shader is rebuilt on each draw because the gradient spans the current height.
        mPaint.setShader(new LinearGradient(0, 0, 0, h, mStartColor, mEndColor, Shader.TileMode.CLAMP));
        canvas.drawPath(mPath, mPaint);
    }
}
