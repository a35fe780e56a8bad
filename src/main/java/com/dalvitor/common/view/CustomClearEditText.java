/*
 * An edit text that shows a clear icon on its right while it has focus and holds text, and empties
 * itself when that icon is tapped. A text listener and onFocusChanged both call updateClearIcon,
 * which swaps only the right-hand compound drawable, and onTouchEvent checks taps against that
 * drawable's area.
 */
package com.dalvitor.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.dalvitor.common.R;

/**
 * 带清除按钮的输入框：有内容且获得焦点时右侧显示清除标记，点击清空
 */
public class CustomClearEditText extends AppCompatEditText {

    private Drawable mClearDrawable;

    public CustomClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Both constructors call init, since XML inflation may use either one.
        mClearDrawable = ContextCompat.getDrawable(context, R.drawable.common_ic_clear);
        int size = DensityUtils.dip2px(context, 18);
        // Bounds are required because setCompoundDrawables uses the drawable's bounds as given;
        // 18dp at density 2.75 becomes 50 by 50 pixels.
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
        // Sets the starting state for text given in XML.
        updateClearIcon();
    }

    private void updateClearIcon() {
        // Guards calls that arrive before init has set the drawable.
        if (mClearDrawable == null) {
            return;
        }
        boolean visible = hasFocus() && length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        // The other three drawables are read and passed back, so only the right one changes.
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getCompoundDrawables()[2] is set only while the icon is visible, so a hidden icon cannot
        // be tapped.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The tap must fall in the right padding strip that holds the drawable; with width
            // 600, padding 20 and a 50 pixel icon the strip runs from 530 to 580.
            int left = getWidth() - getTotalPaddingRight();
            int right = getWidth() - getPaddingRight();
            if (event.getX() >= left && event.getX() <= right) {
                // Clearing the text fires the text listener, which then hides the icon.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
