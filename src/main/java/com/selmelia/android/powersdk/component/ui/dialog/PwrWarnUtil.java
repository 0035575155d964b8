/*
 * Shows a centred, non-cancelable dialog with an icon and a tip, then dismisses it after 2 s, or 3
 * s for longer tips. The four public methods differ only in the icon they pass. Nothing appears
 * for a null context, an empty tip or a finishing Activity.
 */
package com.selmelia.android.powersdk.component.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmelia.android.powersdk.component.R;
import com.selmelia.android.powersdk.component.util.PWRUiUtil;

/**
 * 提示框工具类：显示带图标的提示框，规定时间后自动关闭
 *
 */
public class PwrWarnUtil {

    /**
     * 成功提示框
     *
     * @param context 上下文
     * @param tip     提示语，为空时不展示
     */
    public static void showSuccess(Context context, String tip) {
        showCommonDialog(context, tip, R.mipmap.pwr_img_success);
    }

    /**
     * 失败提示框
     *
     * @param context 上下文
     * @param tip     提示语
     */
    public static void showFail(Context context, String tip) {
        showCommonDialog(context, tip, R.mipmap.pwr_img_fail);
    }

    /**
     * 警告提示框
     *
     * @param context
     * @param tip
     */
    public static void showWarn(Context context, String tip) {
        showCommonDialog(context, tip, R.mipmap.pwr_img_warn);
    }

    /**
     * 错误提示框
     *
     * @param context
     * @param tip
     */
    public static void showError(Context context, String tip) {
        showCommonDialog(context, tip, R.mipmap.pwr_img_error);
    }


    /**
     * @param context
     * @param tip      提示语，为空时不展示
     * @param imgResId 提示图片
     */
    private static void showCommonDialog(Context context, String tip, int imgResId) {

        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(tip)) { //空不展示
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {//Activity已经finish
            return;
        }
        // Not cancelable by back or by an outside touch, so only the delayed dismiss below closes
        // it.
        final Dialog dialog = new Dialog(context, R.style.pwr_resource_base_dialog_no_mask);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pwr_dia_loading, null);
        dialog.setContentView(contentView);
        TextView tvTip = contentView.findViewById(R.id.tv_tip);
        // Always true here, because empty tips have already returned above.
        if (!TextUtils.isEmpty(tip)) {
            tvTip.setVisibility(View.VISIBLE);
            tvTip.setText(tip);
        }
        ImageView imgTip = contentView.findViewById(R.id.iv_img);
        if (imgResId > 0) {
            imgTip.setVisibility(View.VISIBLE);
            imgTip.setImageResource(imgResId);
        }
        // Both visible: 13 dp at the sides and 10 dp vertical spacing. Icon only: 25 dp all round.
        // With a non-empty tip, the first branch applies whenever imgResId > 0.
        if (tvTip.getVisibility() == View.VISIBLE && imgTip.getVisibility() == View.VISIBLE) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imgTip.getLayoutParams();
            layoutParams.setMargins(PWRUiUtil.dp2px(13), PWRUiUtil.dp2px(10), PWRUiUtil.dp2px(13), 0);
            LinearLayout.LayoutParams tipLayoutParams = (LinearLayout.LayoutParams) tvTip.getLayoutParams();
            tipLayoutParams.setMargins(PWRUiUtil.dp2px(13), PWRUiUtil.dp2px(10), PWRUiUtil.dp2px(13), PWRUiUtil.dp2px(10));
        } else if (tvTip.getVisibility() != View.VISIBLE && imgTip.getVisibility() == View.VISIBLE) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imgTip.getLayoutParams();
            layoutParams.setMargins(PWRUiUtil.dp2px(25), PWRUiUtil.dp2px(25), PWRUiUtil.dp2px(25), PWRUiUtil.dp2px(25));
        }
        final Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        // For a non-Activity context the dialog is built but never shown.
        if (((context instanceof Activity) && !((Activity) context).isFinishing())) {
            dialog.show();
        }

        //如果字符数大于 15，展示时长 3s, 默认 2s
        long showDuration = 2000;
        // Length counts chars: a 16-char tip stays 3000 ms, a 15-char tip 2000 ms.
        if (!TextUtils.isEmpty(tip) && tip.length() > 15) {
            showDuration = 3000;
        }

        PWRUiUtil.postDelayed(() -> {
            if (context == null || dialog == null) {
                return;
            }
            // A finishing Activity still holds the window, so only a destroyed one skips the dismiss.
            if (((context instanceof Activity) && !((Activity) context).isDestroyed())) {
                dialog.dismiss();
            }
        }, showDuration);
    }
}
