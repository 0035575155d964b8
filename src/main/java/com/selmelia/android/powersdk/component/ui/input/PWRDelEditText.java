/*
 * EditText that shows a clear icon as its right compound drawable while it has focus and holds
 * text, and empties itself when that icon is tapped. updateClearDrawable runs after each text
 * change and each focus change, so the icon follows both. Each text change is also forwarded to an
 * optional PWRInputChangeEvent.
 */
package com.selmelia.android.powersdk.component.ui.input;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.selmelia.android.powersdk.component.R;
import com.selmelia.android.powersdk.component.interfaces.PWRInputChangeEvent;

/**
 * 带清除按钮的输入框：获得焦点且有内容时右侧显示清除按钮，点击清空
 */
public class PWRDelEditText extends EditText {

    private final Drawable clearDrawable;
    /**
     * Right padding from the layout, kept so setNeedRightBound adds to the original value and
     * repeated calls do not stack.
     */
    private final int paddingRight;
    private PWRInputChangeEvent inputChangeEvent;

    public PWRDelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearDrawable = getResources().getDrawable(R.drawable.pwr_del_clear);
        // Bounds must be set by hand because setCompoundDrawables draws each drawable at the
        // bounds it already has.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        paddingRight = getPaddingRight();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearDrawable();
                if (inputChangeEvent != null) {
                    inputChangeEvent.inputChanged();
                }
            }
        });
    }

    /**
     * 右侧留出其他控件（如密码显隐按钮）的位置，清除按钮不被它挡住
     */
    public void setNeedRightBound(boolean needRightBound) {
        // Reserves 40dp: on a density-2 screen the right padding becomes the original plus 80px,
        // and false restores the original.
        int bound = needRightBound ? (int) (40 * getResources().getDisplayMetrics().density) : 0;
        setPadding(getPaddingLeft(), getPaddingTop(), paddingRight + bound, getPaddingBottom());
    }

    public void setInputChangedEvent(PWRInputChangeEvent inputChangeEvent) {
        this.inputChangeEvent = inputChangeEvent;
    }

    /**
     * 去掉首尾空白的输入内容
     */
    public String getInput() {
        return getText() == null ? "" : getText().toString().trim();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearDrawable();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getTotalPaddingRight includes the right drawable and its padding. The span between that
        // edge and the plain right padding is therefore the icon's strip, and a finger lifted
        // there counts as a clear tap.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()
                && event.getX() <= getWidth() - getPaddingRight()) {
            // Clearing runs afterTextChanged, which hides the icon and notifies the listener.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void updateClearDrawable() {
        Drawable[] drawables = getCompoundDrawables();
        // Left, top and bottom drawables are kept; only the right slot changes.
        setCompoundDrawables(drawables[0], drawables[1], hasFocus() && length() > 0 ? clearDrawable : null, drawables[3]);
    }
}
