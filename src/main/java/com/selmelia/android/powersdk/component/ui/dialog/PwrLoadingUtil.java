/*
 * Builds a loading dialog from a fixed layout, puts the message in its tip view, shows it and
 * returns it so the caller can dismiss it when the work ends.
 */
package com.selmelia.android.powersdk.component.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.selmelia.android.powersdk.component.R;

/**
 * 加载框
 */
public class PwrLoadingUtil {

    /**
     * 显示加载框，由调用方在请求结束时 dismiss
     */
    public static Dialog showLoading(Activity activity, String msg) {
        Dialog dialog = new Dialog(activity, R.style.pwr_resource_base_dialog_no_mask);
        // Only outside touches are blocked; cancelable is left at its default, so the back key can
        // still close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.pwr_dia_loading);
        TextView tvTip = dialog.findViewById(R.id.tv_tip);
        tvTip.setVisibility(View.VISIBLE);
        tvTip.setText(msg);
        dialog.show();
        return dialog;
    }
}
