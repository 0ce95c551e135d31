/*
 * Clips the image to the largest circle centred in the view, sized by the shorter side, then runs
 * the normal ImageView drawing inside it.
 */
package com.belvodex.fqtsa.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形 ImageView（播放页封面）
 */
public class RoundImageView2 extends ImageView {

    private final Path mClip = new Path();

    public RoundImageView2(Context context) {
        super(context);
    }

    public RoundImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mClip.reset();
        // A 200x100 view gives a circle of radius 50 at (100, 50), so the extra width stays empty.
        mClip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save and restore confine the clip to the image drawing.
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
