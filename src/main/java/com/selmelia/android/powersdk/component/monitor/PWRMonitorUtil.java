package com.selmelia.android.powersdk.component.monitor;

import android.util.Log;

/**
 * 记录关键步骤，便于排查网络问题
 */
public class PWRMonitorUtil {

    private static final String TAG = "PWRMonitor";

    public static void write(String msg) {
        Log.i(TAG, msg);
    }
}
