/*
 * Static logging front end. Every debug, info and error overload funnels into report. report
 * passes the message to the installed PWRLog, or to android.util.Log before initLog is called,
 * mapping PWRLog levels to Log priorities.
 */
package com.selmelia.android.powersdk.component.log;

import android.util.Log;

/**
 * 日志工具：装入 PWRLog 后经它记录，之前直接写 android.util.Log
 */
public class PWRLogUtil {

    private static final String TAG = "PWRLogUtil";

    /**
     * volatile, so a PWRLog installed on one thread is seen by loggers on other threads.
     */
    private static volatile PWRLog log;

    public static void initLog(PWRLog pwrLog) {
        log = pwrLog;
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        debug(tag, msg, false);
    }

    public static void debug(String tag, String msg, boolean isShortContent) {
        report(tag, msg, PWRLog.LEVEL_DEBUG, isShortContent);
    }

    public static void info(String tag, String msg) {
        report(tag, msg, PWRLog.LEVEL_INFO, false);
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        error(tag, msg, false);
    }

    public static void error(String tag, String msg, boolean isShortContent) {
        report(tag, msg, PWRLog.LEVEL_ERROR, isShortContent);
    }

    /**
     * Logs the full stack trace text at error level under the default tag.
     */
    public static void error(Throwable e) {
        error(TAG, Log.getStackTraceString(e));
    }

    private static void report(String tag, String msg, int level, boolean isShortContent) {
        // android.util.Log 不接受 null 内容
        msg = String.valueOf(msg);
        // The field is read once, so a concurrent initLog cannot change it between the null check
        // and the call.
        PWRLog current = log;
        if (current != null) {
            current.reportLog(tag, msg, level, isShortContent);
        } else {
            // Any level other than error or info is printed as DEBUG.
            Log.println(level == PWRLog.LEVEL_ERROR ? Log.ERROR : level == PWRLog.LEVEL_INFO ? Log.INFO : Log.DEBUG, tag, msg);
        }
    }
}
