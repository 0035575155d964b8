/*
 * Reads the per-device ANDROID_ID from secure settings; the context must not be null, because its
 * content resolver is used.
 */
package com.selmelia.android.powersdk.base.util;

import android.content.Context;
import android.provider.Settings;

public class PwrDeviceUtil {

    /**
     * 设备标识：ANDROID_ID
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
