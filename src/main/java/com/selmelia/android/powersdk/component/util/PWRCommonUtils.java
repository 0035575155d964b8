package com.selmelia.android.powersdk.component.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Puts plain text on the system clipboard with an empty label, using the Application held by
 * PWRContextUtil, so PWRContextUtil.init must run first.
 */
public class PWRCommonUtils {

    /**
     * 复制到剪贴板
     */
    public static void copy(String text) {
        ClipboardManager cm = (ClipboardManager) PWRContextUtil.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("", text));
    }
}
