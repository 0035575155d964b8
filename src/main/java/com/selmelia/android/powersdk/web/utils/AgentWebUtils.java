/*
 * Moves WebView work onto the main thread. loadJavascript does nothing for a null view or script;
 * otherwise it evaluates the script there and ignores the result.
 */
package com.selmelia.android.powersdk.web.utils;

import android.webkit.WebView;

import com.selmelia.android.powersdk.component.util.PWRUiUtil;

public class AgentWebUtils {

    /**
     * 在主线程执行，已在主线程时直接执行
     */
    public static void runInUiThread(Runnable runnable) {
        PWRUiUtil.runInMainThread(runnable);
    }

    /**
     * 在页面中执行js（js接口的方法不在主线程执行，这里切回主线程）
     */
    public static void loadJavascript(final WebView webView, final String js) {
        if (webView == null || js == null) {
            return;
        }
        runInUiThread(() -> webView.evaluateJavascript(js, null));
    }
}
