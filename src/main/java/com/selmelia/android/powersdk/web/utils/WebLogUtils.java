/*
 * Thin wrappers over android.util.Log; String.valueOf logs a null message as "null" instead of
 * throwing.
 */
package com.selmelia.android.powersdk.web.utils;

import android.util.Log;

/**
 * webview相关日志，只输出到logcat
 */
public class WebLogUtils {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
