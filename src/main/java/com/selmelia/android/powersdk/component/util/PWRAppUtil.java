package com.selmelia.android.powersdk.component.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Looks up an installed package through PackageManager with no extra flags, and turns
 * NameNotFoundException into null so callers can use the result to test whether an app is
 * installed.
 */
public class PWRAppUtil {

    /**
     * @return 未安装时返回 null
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
