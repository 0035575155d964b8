/*
 * Draws the background image scaled to the view width, and draws the puzzle piece at (slideX,
 * ordinate) in image pixels. setSlideProgress turns a 0..1 fraction into slideX, isMatched
 * compares slideX with the target abscissa, and setReDraw resets the piece after new bitmaps are
 * set.
 */
package com.selmelia.android.powersdk.component.ui.slideview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滑块验证图：画出背景大图，拼图块画在纵坐标 ordinate、横坐标随用户滑动的位置。
 * 坐标以大图的像素计，绘制时按控件宽度缩放
 */
public class PwrSlideImageView extends View {

    //拼图块与目标横坐标允许的误差（大图像素）
    private static final int TOLERANCE = 5;

    private Bitmap imageBitmap;
    private Bitmap verifyBitmap;
    private int abscissa;
    private int ordinate;
    /**
     * Left edge of the piece in background pixels, from 0 up to the background width minus the
     * piece width.
     */
    private float slideX;

    public PwrSlideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 拼图块的目标横坐标和纵坐标
     */
    public void setXY(int abscissa, int ordinate) {
        this.abscissa = abscissa;
        this.ordinate = ordinate;
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.imageBitmap = bitmap;
    }

    public void setVerifyBitmap(Bitmap bitmap) {
        this.verifyBitmap = bitmap;
    }

    /**
     * 拼图块回到起点，按新的图片重新绘制
     */
    public void setReDraw() {
        slideX = 0;
        // Relayout is needed because the measured height depends on the new image's aspect ratio.
        requestLayout();
        invalidate();
    }

    /**
     * 按滑动进度（0 到 1）移动拼图块
     */
    public void setSlideProgress(float progress) {
        if (imageBitmap != null && verifyBitmap != null) {
            // A 300px background and a 50px piece give a range of 250, so progress 0.4 puts the
            // piece at x = 100.
            slideX = progress * (imageBitmap.getWidth() - verifyBitmap.getWidth());
        }
        invalidate();
    }

    /**
     * 拼图块是否已滑到目标横坐标
     */
    public boolean isMatched() {
        // With TOLERANCE 5 and abscissa 100, any slideX from 95 to 105 matches.
        return Math.abs(slideX - abscissa) <= TOLERANCE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height follows the image's aspect ratio, and with no image it is half the width, so a
        // width of 600 gives a height of 300.
        int height = imageBitmap == null ? width / 2 : width * imageBitmap.getHeight() / imageBitmap.getWidth();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (imageBitmap == null) {
            return;
        }
        float scale = getWidth() / (float) imageBitmap.getWidth();
        canvas.save();
        // Scaling the canvas lets slideX, ordinate and both bitmaps stay in image pixels.
        canvas.scale(scale, scale);
        canvas.drawBitmap(imageBitmap, 0, 0, null);
        if (verifyBitmap != null) {
            canvas.drawBitmap(verifyBitmap, slideX, ordinate, null);
        }
        canvas.restore();
    }
}
