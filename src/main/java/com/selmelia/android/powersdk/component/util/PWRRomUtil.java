package com.selmelia.android.powersdk.component.util;

import android.os.Build;

import java.util.Locale;

/**
 * Maps Build.MANUFACTURER, upper-cased with Locale.ROOT so the match does not depend on device
 * language, to a system skin name. Related brands share one name, so "Redmi" gives MIUI, and an
 * unlisted maker such as "samsung" comes back as "SAMSUNG".
 */
public class PWRRomUtil {

    /**
     * 按厂商给出系统名称，未知厂商返回厂商名
     */
    public static String getName() {
        String manufacturer = Build.MANUFACTURER.toUpperCase(Locale.ROOT);
        switch (manufacturer) {
            case "XIAOMI":
            case "REDMI":
                return "MIUI";
            case "HUAWEI":
            case "HONOR":
                return "EMUI";
            case "OPPO":
            case "REALME":
            case "ONEPLUS":
                return "COLOROS";
            case "VIVO":
                return "FUNTOUCH";
            case "MEIZU":
                return "FLYME";
            default:
                return manufacturer;
        }
    }
}
