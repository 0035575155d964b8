/*
 * Shows a short or long toast. Toast.makeText needs a thread with a Looper, normally the main
 * thread.
 */
package com.selmelia.android.powersdk.component.toast;

import android.content.Context;
import android.widget.Toast;

public class PWRToastUtil {

    public static void showToastShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToastLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
