/*
 * UI helpers built on system display metrics and one Handler on the main looper, which every
 * posting method shares.
 */
package com.selmelia.android.powersdk.component.util;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

/**
 * 界面相关工具类
 */
public class PWRUiUtil {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static int dp2px(float dp) {
        // Adding 0.5 before truncating rounds the result: 10dp at density 2.75 is 27.5, which
        // gives 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }

    /**
     * 已在主线程时直接执行，否则切到主线程执行
     */
    public static void runInMainThread(Runnable runnable) {
        // On the main thread the runnable runs at once instead of waiting behind messages already
        // queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            HANDLER.post(runnable);
        }
    }
}
