/*
 * Text view for a login-method tab. setSelect switches the text between the main color kept in
 * paint and grey, and onDraw adds a 2dp bar along the bottom edge only while the tab is selected.
 */
package com.selmelia.android.powersdk.component.ui.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selmelia.android.powersdk.component.R;

/**
 * 登录方式选项：选中时文字为主色并在底部画指示条
 */
public class PwrIndicatorView extends TextView {

    private final Paint paint = new Paint();
    private boolean select;

    public PwrIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.pwr_main));
        // Starts unselected, so the text is grey until a caller selects it.
        setSelect(false);
    }

    public void setSelect(boolean select) {
        this.select = select;
        setTextColor(select ? paint.getColor() : 0xFF999999);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (select) {
            // The density in pixels times 2, so a density-3 screen gets a 6px bar.
            float h = getResources().getDisplayMetrics().density * 2;
            canvas.drawRect(0, getHeight() - h, getWidth(), getHeight(), paint);
        }
    }
}
