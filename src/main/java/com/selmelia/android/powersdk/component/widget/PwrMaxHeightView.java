/*
 * FrameLayout that caps its height at maxHeight by rewriting the height MeasureSpec before the
 * normal measure. maxHeight comes from android:maxHeight in the layout or from setMaxHeight, and 0
 * leaves measuring unchanged.
 */
package com.selmelia.android.powersdk.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 限制最大高度的容器，布局中用 android:maxHeight 设置，0 表示不限制
 */
public class PwrMaxHeightView extends FrameLayout {

    private int maxHeight;

    public PwrMaxHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxHeight});
        maxHeight = a.getDimensionPixelSize(0, 0);
        a.recycle();
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            int size = MeasureSpec.getSize(heightMeasureSpec);
            // With maxHeight 400, an UNSPECIFIED spec or any spec sized 600 becomes AT_MOST 400,
            // while a spec of 300 keeps its size but becomes AT_MOST.
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || size > maxHeight) {
                size = maxHeight;
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
