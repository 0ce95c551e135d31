/*
 * Clips the image to the view's bounds with rounded corners, then runs the normal ImageView
 * drawing. The corner radius comes from the round_image_radius dimension resource.
 */
package com.belvodex.fqtsa.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.belvodex.fqtsa.R;

/**
 * 圆角 ImageView（首页轮播图的页面根 view）
 */
public class RoundImageView3 extends ImageView {

    private final Path mClip = new Path();
    private final RectF mRect = new RectF();

    public RoundImageView3(Context context) {
        super(context);
    }

    public RoundImageView3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Read from resources on each draw, already converted to pixels for the screen.
        float radius = getResources().getDimension(R.dimen.round_image_radius);
        mRect.set(0, 0, getWidth(), getHeight());
        mClip.reset();
        mClip.addRoundRect(mRect, radius, radius, Path.Direction.CW);
        // save and restore limit the clip to this drawing, so later drawing on the same canvas is
        // not clipped.
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
