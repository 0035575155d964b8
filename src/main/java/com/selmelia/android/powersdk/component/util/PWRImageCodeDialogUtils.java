/*
 * Shows an image-captcha dialog. The title names the phone number the SMS will go to, tapping the
 * image asks the listener for a new one, and cancel dismisses the dialog. OK passes the trimmed
 * input to the listener, which decides when to close the dialog.
 */
package com.selmelia.android.powersdk.component.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmelia.android.powersdk.component.R;

/**
 * 图形（数字）验证码弹窗：点图片换一张，确定时把输入交给调用方
 */
public class PWRImageCodeDialogUtils {

    /**
     * Both methods receive the same ImageView, so the caller can set a new bitmap on it directly.
     */
    public interface CallbackListener {
        /**
         * 换一张，调用方取新图后设置到 imageCode
         */
        void changeCode(ImageView imageCode);

        /**
         * 确定，inputText 为输入的验证码；弹窗由调用方关闭
         */
        void doOk(ImageView imageCode, Dialog dialog, String inputText);
    }

    /**
     * @param cancelable 能否点返回或弹窗外关闭
     * @param phone      验证码将发往的手机号，显示在标题中
     */
    public static void show(Activity activity, boolean cancelable, String phone, Bitmap bitmap,
                            final CallbackListener listener) {
        final Dialog dialog = new Dialog(activity, R.style.pwr_dialog);
        dialog.setContentView(R.layout.pwr_dialog_image_code);
        // When false, the back key and outside touches leave the dialog open, so only cancel or
        // the caller can close it.
        dialog.setCancelable(cancelable);
        ((TextView) dialog.findViewById(R.id.pwr_image_code_title)).setText("请输入图形验证码，验证后发送短信至 " + phone);
        final EditText input = dialog.findViewById(R.id.pwr_image_code_input);
        final ImageView imageCode = dialog.findViewById(R.id.pwr_image_code_img);
        imageCode.setImageBitmap(bitmap);
        imageCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.changeCode(imageCode);
            }
        });
        dialog.findViewById(R.id.pwr_image_code_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.pwr_image_code_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed but not checked, so an empty string can reach doOk.
                listener.doOk(imageCode, dialog, input.getText().toString().trim());
            }
        });
        dialog.show();
    }
}
