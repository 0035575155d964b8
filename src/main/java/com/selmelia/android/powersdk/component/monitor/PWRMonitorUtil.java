/*
 * Writes a message at info level under the fixed tag PWRMonitor through PWRLogUtil.
 */
package com.selmelia.android.powersdk.component.monitor;

import com.selmelia.android.powersdk.component.log.PWRLogUtil;

/**
 * 记录关键步骤，便于排查网络问题
 */
public class PWRMonitorUtil {

    private static final String TAG = "PWRMonitor";

    public static void write(String msg) {
        PWRLogUtil.info(TAG, msg);
    }
}
