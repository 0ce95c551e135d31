/*
 * Adds a tap-to-clear icon at the right end of an EditText. The icon shows only while the clear
 * icon is enabled, the field has focus and it has text. updateClearIcon recomputes this after
 * every text change, focus change and call to setVisibleClearIcon. onTouchEvent clears the text
 * when a touch is released over the right compound-drawable area.
 */
package com.belvodex.fqtsa.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 右侧带清除按钮的输入框：有焦点且有文字时显示，点一下清空。
 * setVisibleClearIcon(false) 关掉这个按钮（页面自己有清除按钮时）。
 */
public class ClearEditText extends EditText {

    private Drawable mClearDrawable;
    private boolean mVisibleClearIcon = true;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // The icon is a square 1.2 times the text size in px, truncated: 14px text gives a 16px
        // icon.
        int size = (int) (getTextSize() * 1.2f);
        mClearDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Sets the starting state, so an empty field without focus shows no icon.
        updateClearIcon();
    }

    public void setVisibleClearIcon(boolean visible) {
        mVisibleClearIcon = visible;
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    private void updateClearIcon() {
        // Covers any call made before init has created the drawable.
        if (mClearDrawable == null) {
            return;
        }
        boolean show = mVisibleClearIcon && hasFocus() && getText().length() > 0;
        Drawable[] d = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and replaces only the right one.
        setCompoundDrawables(d[0], d[1], show ? mClearDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the right drawable, so non-null means the icon is showing. The release must
        // land right of the width minus the total right padding, which includes the icon.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            // Clearing fires onTextChanged, which hides the icon again.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
