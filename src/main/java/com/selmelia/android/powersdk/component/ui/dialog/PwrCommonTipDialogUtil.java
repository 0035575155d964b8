/*
 * Builds a dialog from the pwr_dialog_common_tip layout, sets its text and connects the OK view to
 * the listener. The dialog is returned without being shown.
 */
package com.selmelia.android.powersdk.component.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.selmelia.android.powersdk.component.R;

/**
 * 通用提示框：提示内容和一个确定按钮，由调用方 show
 */
public class PwrCommonTipDialogUtil {

    /**
     * Receives the clicked view, the dialog and the button constant, so the listener can dismiss
     * the dialog itself.
     */
    public interface OkOnclickListener {
        void onClick(View view, DialogInterface dialog, int which);
    }

    public static Dialog getDialog(Context context, String content, final OkOnclickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.pwr_dialog);
        dialog.setContentView(R.layout.pwr_dialog_common_tip);
        ((TextView) dialog.findViewById(R.id.pwr_tip_content)).setText(content);
        // The click does not dismiss the dialog. It only calls the listener, passing
        // BUTTON_POSITIVE as which. A null listener throws on click.
        dialog.findViewById(R.id.pwr_tip_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v, dialog, DialogInterface.BUTTON_POSITIVE);
            }
        });
        return dialog;
    }
}
