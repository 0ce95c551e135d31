/*
 * Configures one activity's status bar through a builder. with creates the builder,
 * statusBarDarkFont and barColor record settings, and init applies them to the window. Nothing
 * changes before init, and settings made after it take effect only on another init call.
 */
package com.belvodex.fqtsa.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

/**
 * 沉浸式状态栏：状态栏颜色和图标深浅；透明色时内容绘制到状态栏下面
 */
public class ImmersionBar {

    private final Activity mActivity;
    private boolean mDarkFont;
    /**
     * Defaults to fully transparent, which makes init lay content out under the status bar.
     */
    private int mColor = Color.TRANSPARENT;

    private ImmersionBar(Activity activity) {
        mActivity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        mDarkFont = isDarkFont;
        return this;
    }

    public ImmersionBar barColor(@ColorRes int colorId) {
        mColor = ContextCompat.getColor(mActivity, colorId);
        return this;
    }

    public void init() {
        // Below Lollipop, init does nothing because setStatusBarColor is not available there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = mActivity.getWindow();
        // Translucent status must be cleared and system bar backgrounds enabled, or
        // setStatusBarColor has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(mColor);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // Only alpha 0 counts as transparent; a half-transparent color keeps the content below the
        // bar.
        if (Color.alpha(mColor) == 0) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        // Dark icons need API 23; on older versions the flag is left out and the icons stay light.
        if (mDarkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    //不持有资源，无需释放
    public void destroy() {
    }
}
