/*
 * Shows a slider-puzzle verification dialog. The seek bar moves the puzzle piece inside
 * PwrSlideImageView, and releasing the bar asks the view whether the piece sits on its target. The
 * caller hears the result through Callback, closes the dialog itself on success, and supplies new
 * images when the refresh button is tapped.
 */
package com.selmelia.android.powersdk.component.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.SeekBar;

import com.selmelia.android.powersdk.component.R;
import com.selmelia.android.powersdk.component.ui.slideview.PwrSlideImageView;

/**
 * 滑块验证弹窗：拖动滑条把拼图块移到缺口，松手时判断是否到位
 */
public class PwrSlideUtil {

    /**
     * Each method is called from a seek bar or click listener, so it runs on the UI thread.
     */
    public interface Callback {
        /**
         * 拼图块滑到了目标位置，由调用方关闭弹窗
         */
        void onSuccess(Dialog dialog);

        /**
         * 未滑到目标位置，拼图块回到起点
         */
        void onFail();

        /**
         * 换一张：调用方取新图后 setXY、setImageBitmap、setVerifyBitmap 再 setReDraw
         */
        void changeImg(PwrSlideImageView slideImageView);
    }

    /**
     * abscissa and ordinate are in big-image pixels; ordinate sets where the piece is drawn,
     * abscissa is used only by the match test.
     */
    public static void showCommonDialog(Activity activity, int abscissa, int ordinate, Bitmap bigImage,
                                        Bitmap smallImage, final Callback callback) {
        final Dialog dialog = new Dialog(activity, R.style.pwr_dialog);
        dialog.setContentView(R.layout.pwr_dialog_slide);
        final PwrSlideImageView slideImageView = dialog.findViewById(R.id.pwr_slide_image);
        final SeekBar seekBar = dialog.findViewById(R.id.pwr_slide_bar);
        slideImageView.setXY(abscissa, ordinate);
        slideImageView.setImageBitmap(bigImage);
        slideImageView.setVerifyBitmap(smallImage);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Turns progress into a 0..1 fraction: progress 50 of max 100 gives 0.5, placing
                // the piece halfway across its free width.
                slideImageView.setSlideProgress(progress / (float) bar.getMax());
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (slideImageView.isMatched()) {
                    callback.onSuccess(dialog);
                } else {
                    callback.onFail();
                    // setProgress(0) fires onProgressChanged again, which moves the piece back to
                    // the start.
                    bar.setProgress(0);
                }
            }
        });
        dialog.findViewById(R.id.pwr_slide_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The piece goes back to the left before the caller swaps in the new images.
                seekBar.setProgress(0);
                callback.changeImg(slideImageView);
            }
        });
        dialog.show();
    }
}
