/*
 * Builds bottom-anchored alert and confirm dialogs from one layout. Every overload funnels into
 * showMaxHeightDialog, filling in defaults: alerts hide the cancel button, auto-dismiss defaults
 * to true, and a max height of 0 means no cap. The context is cast to Activity, and the dialog is
 * returned even when it was not shown.
 */
package com.selmelia.android.powersdk.component.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.selmelia.android.powersdk.component.R;
import com.selmelia.android.powersdk.component.util.PWRUiUtil;
import com.selmelia.android.powersdk.component.widget.PwrMaxHeightView;

/**
 * 底部弹窗工具类
 *
 */
public class PwrBottomDialogUtil {

    /**
     * 显示提醒弹窗
     *
     * @param content String 内容
     */
    public static Dialog showAlert(Context context, String title, String content, String okBtnName,
                                   final View.OnClickListener listener, boolean autoDismiss) {
        // Passes confirm false with no cancel name or listener, so only the OK button appears.
        return showDialog(context, false, title, content, okBtnName, listener, null, null,
                autoDismiss);

    }


    /**
     * 显示提醒弹窗
     *
     * @param content Object 内容（可以是SpannableString类型）
     */
    public static Dialog showAlert(Context context, String title, Object content, String okBtnName,
                                   final View.OnClickListener listener) {
        return showDialog(context, false, title, content, okBtnName, listener, null, null);

    }

    /**
     * 显示提醒弹窗
     *
     * @param listener : 点击确定按钮后的事件。(直接去掉了autoDismiss参数，默认调用listener之后就执行关闭)
     */
    public static Dialog showAlert(Context context, String title, String content,
                                   final View.OnClickListener listener) {
        // A null button name falls back to the default OK text inside showMaxHeightDialog.
        return showAlert(context, title, content, null, listener);
    }

    /**
     * 显示提醒弹窗
     */
    public static Dialog showAlert(Context context, String title, String content) {
        return showAlert(context, title, content, null);
    }

    /**
     * 显示确认框 : 点击确定按钮后执行 listener
     *
     * @param okListener     : 点击确定后执行的逻辑
     * @param cancelListener : 点击取消后执行的逻辑
     * @param autohide       : 点击按钮后是否自动关闭
     */
    public static Dialog showConfirm(Context context, String title, String content,
                                     String okBtnName, final View.OnClickListener okListener, String cancelBtnName,
                                     final View.OnClickListener cancelListener, boolean autohide) {
        return showDialog(context, true, title, content, okBtnName, okListener, cancelBtnName,
                cancelListener, autohide);
    }

    /**
     * 显示确认框
     *
     * @param okListener     : 点击确定后执行的逻辑
     * @param cancelListener : 点击取消后执行的逻辑
     */
    public static Dialog showConfirm(Context context, String title, String content,
                                     String okBtnName, final View.OnClickListener okListener, String cancelBtnName,
                                     final View.OnClickListener cancelListener) {
        return showDialog(context, true, title, content, okBtnName, okListener, cancelBtnName,
                cancelListener);
    }

    /**
     * 显示确认框，使用默认按钮文字
     *
     * @param okListener     : 点击确定后执行的逻辑
     * @param cancelListener : 点击取消后执行的逻辑
     */
    public static Dialog showConfirm(Context context, String title, String content,
                                     View.OnClickListener okListener, View.OnClickListener cancelListener) {
        return showConfirm(context, title, content, null, okListener, null, cancelListener);
    }

    /**
     * 显示确认框，使用默认按钮文字，取消时无回调
     *
     * @param okListener : 点击确定后执行的逻辑
     */
    public static Dialog showConfirm(Context context, String title, String content,
                                     View.OnClickListener okListener) {
        return showConfirm(context, title, content, okListener, null);
    }


    /**
     * @param context      上下文
     * @param confirm      是否显示取消按钮 true显示 false不显示
     * @param title        显示的标题
     * @param content      显示的内容
     * @param okBtnName    确定按钮显示的文字
     * @param okListener   点击确定按钮的事件
     * @param cancelListener 点击取消按钮的事件
     */
    public static Dialog showDialog(Context context, boolean confirm, String title, Object content,
                                    String okBtnName, final View.OnClickListener okListener, String cancelBtnName,
                                    final View.OnClickListener cancelListener) {
        // A context that is not an Activity throws ClassCastException here; a max height of 0
        // leaves the height uncapped, and buttons dismiss after their listener.
        return showMaxHeightDialog((Activity) context, title, content, confirm, okBtnName, okListener, cancelBtnName, cancelListener, true, 0);
    }

    /**
     * @param autoDismiss 点击按钮执行 listener 之后是否自动关闭
     */
    public static Dialog showDialog(Context context, boolean confirm, String title, String content,
                                    String okBtnName, final View.OnClickListener okListener, String cancelBtnName,
                                    final View.OnClickListener cancelListener, boolean autoDismiss) {
        // Same as above, but the caller chooses whether the buttons dismiss the dialog.
        return showMaxHeightDialog((Activity) context, title, content, confirm, okBtnName, okListener, cancelBtnName, cancelListener, autoDismiss, 0);
    }

    /**
     * @param context      上下文
     * @param confirm      是否显示取消按钮 true显示 false不显示
     * @param title        显示的标题
     * @param content      显示的内容
     * @param okBtnName    确定按钮显示的文字
     * @param okListener   点击确定按钮的事件
     * @param cancelListener 点击取消按钮的事件
     * @param maxHeight    : 最大高度（单位：dp）。
     */
    public static Dialog showMaxHeightDialog(Activity context, String title, Object content, boolean confirm,
                                             String okBtnName, final View.OnClickListener okListener, String cancelBtnName,
                                             final View.OnClickListener cancelListener, boolean autoDismiss, float maxHeight) {
        Dialog dialog = new Dialog(context, R.style.pwr_bottom_dialog);
        // Back or an outside tap closes the dialog without running either listener, because
        // listeners are attached only to the buttons.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.pwr_bottom_dialog);
        Window window = dialog.getWindow();
        // Full width and wrap-content height; onWindowAttributesChanged applies the change to the
        // window.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(lp);
        //设置窗口出现的位置
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }

        // maxHeight is in dp and converted to px; 0 or a negative value leaves the layout's own
        // height.
        if (maxHeight > 0) {
            PwrMaxHeightView view = dialog.findViewById(R.id.maxview);
            view.setMaxHeight(PWRUiUtil.dp2px(maxHeight));
        }

        TextView dialogTitle = dialog.findViewById(R.id.title);
        TextView dialogContent = dialog.findViewById(R.id.content);
        final View cancelDivider = dialog.findViewById(R.id.v_seqm);
        Button btnCancel = dialog.findViewById(R.id.btn_cancel);
        Button btnOk = dialog.findViewById(R.id.btn_ok);

        //设置文本-调用者不传入title时隐藏标题
        if (content instanceof SpannableString) {
            dialogContent.setText((SpannableString) content);
            dialogContent.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            dialogContent.setText((CharSequence) content);
        }

        // A transparent highlight hides the colour flash when a link span is tapped.
        dialogContent.setHighlightColor(context.getResources()
                .getColor(R.color.pwr_transparent));
        // Without a title, the content takes the title color. Once laid out, single-line content
        // is fixed at 46 dp high.
        if (TextUtils.isEmpty(title)) {
            dialogTitle.setVisibility(View.GONE);
            dialogContent.setTextColor(context.getResources().getColor(R.color.pwr_title));
            ViewTreeObserver vto = dialogContent.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(() -> {
                ViewGroup.LayoutParams params = dialogContent.getLayoutParams();
                // The height check stops each layout pass from setting the params again, since
                // that would trigger another layout.
                if (dialogContent.getLineCount() == 1 && params.height != PWRUiUtil.dp2px(46)) {
                    params.height = PWRUiUtil.dp2px(46);
                    dialogContent.setLayoutParams(params);
                }
            });
        } else {
            dialogTitle.setText(title);
        }

        // A null or empty name falls back to the built-in label.
        btnCancel.setText(
                TextUtils.isEmpty(cancelBtnName) ? "取消" : cancelBtnName);

        btnOk.setText(TextUtils.isEmpty(okBtnName) ? "确定" : okBtnName);

        //根据标记显示是否显示取消按钮

        if (confirm) {
            btnCancel.setVisibility(View.VISIBLE);
            cancelDivider.setVisibility(View.VISIBLE);
        } else {
            btnCancel.setVisibility(View.GONE);
            cancelDivider.setVisibility(View.GONE);
        }

        // The listener runs before the dismiss; with autoDismiss false, the caller must dismiss
        // the returned dialog.
        btnCancel.setOnClickListener((view) -> {
            if (cancelListener != null) {
                cancelListener.onClick(view);
            }
            if (autoDismiss) {
                dialog.dismiss();
            }
        });


        btnOk.setOnClickListener((v) -> {
            if (okListener != null) {
                okListener.onClick(v);
            }
            if (autoDismiss) {
                dialog.dismiss();
            }
        });
        // Not shown on a finishing Activity, but the unshown dialog is still returned.
        if (!context.isFinishing()) {
            dialog.show();

        }
        return dialog;
    }

}
